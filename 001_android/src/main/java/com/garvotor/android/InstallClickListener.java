package com.garvotor.android;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.garvotor.android.alipay.GarvoTorMobileSecurePayHelper;

import java.io.File;

/**
 * 安装缓存目录中的安装包：先让安装程序可读，再打开安装界面。
 */
public class InstallClickListener implements DialogInterface.OnClickListener {
	final String path;
	final Context context;

	public InstallClickListener(GarvoTorMobileSecurePayHelper helper, String path, Context context) {
		this.path = path;
		this.context = context;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		File file = new File(path);
		file.setReadable(true, false);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		context.startActivity(intent);
	}
}
