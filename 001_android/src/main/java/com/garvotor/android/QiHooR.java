package com.garvotor.android;

import android.content.Context;
import android.content.res.Resources;

import java.lang.reflect.Field;

/**
 * 资源 id 表：init 按字段名从应用包中取出对应的资源 id。
 */
public class QiHooR {

	public static class string {
		public static int install_title;
		public static int install_message;
		public static int install_confirm;
		public static int install_cancel;
	}

	public static class drawable {
		public static int dialog_icon;
	}

	public static void init(Context context) {
		fill(context, QiHooR$id.class, "id");
		fill(context, QiHooR$layout.class, "layout");
		fill(context, string.class, "string");
		fill(context, drawable.class, "drawable");
	}

	private static void fill(Context context, Class holder, String type) {
		Resources res = context.getResources();
		String packageName = context.getPackageName();
		for (Field field : holder.getFields()) {
			try {
				field.setInt(null, res.getIdentifier(field.getName(), type, packageName));
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
	}
}
