package com.garvotor.android;

import android.content.pm.PackageInfo;
import android.os.Message;

import com.garvotor.android.alipay.GarvoTorMobileSecurePayHelper;

/**
 * 后台检测安全支付服务版本：有新版本时下载覆盖 path，然后通知界面询问安装。
 */
public class UpdateCheckTask implements Runnable {
	final GarvoTorMobileSecurePayHelper helper;
	final String path;

	public UpdateCheckTask(GarvoTorMobileSecurePayHelper helper, String path) {
		this.helper = helper;
		this.path = path;
	}

	@Override
	public void run() {
		PackageInfo pi = GarvoTorMobileSecurePayHelper.getApkInfo(helper.context, path);
		String url = helper.checkNewUpdate(pi);
		if (url != null) {
			helper.retrieveApkFromNet(helper.context, url, path);
		}
		Message msg = new Message();
		msg.obj = path;
		GarvoTorMobileSecurePayHelper.getHandler(helper).sendMessage(msg);
	}
}
