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
		fill(context, id.class, "id");
		fill(context, layout.class, "layout");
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

	/**
	 * 界面控件 id，由 QiHooR.init 填写。
	 */
	public static class id {
		public static int qihoo_pay_order_btn_commit;
		public static int qihoo_pay_order_btn_cancel;
		public static int qihoo_pay_order_txt_order_number;
		public static int qihoo_pay_order_txt_payment_description;
		public static int qihoo_pay_order_txt_payment_name;
		public static int payment_txt_tip;
		public static int btn_payment_detail;
		public static int payment_txt_price_num;
		public static int content;
		public static int tv_dialog_message;
		public static int btn_determine;
		public static int btn_cancle;
	}

	/**
	 * 布局 id，由 QiHooR.init 填写。
	 */
	public static class layout {
		public static int qihoo_pay_order_info;
		public static int qihoo_login_web;
		public static int qihoo_login_dialog;
	}
}
