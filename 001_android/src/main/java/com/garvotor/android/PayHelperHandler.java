package com.garvotor.android;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.garvotor.android.alipay.GarvoTorMobileSecurePayHelper;

/**
 * 在主线程关闭进度框并询问安装，msg.obj 是安装包路径。
 */
public class PayHelperHandler extends Handler {
	final GarvoTorMobileSecurePayHelper helper;

	public PayHelperHandler(GarvoTorMobileSecurePayHelper helper) {
		super(Looper.getMainLooper());
		this.helper = helper;
	}

	@Override
	public void handleMessage(Message msg) {
		helper.dismissProgress();
		helper.showInstallConfirmDialog(helper.context, (String) msg.obj);
	}
}
