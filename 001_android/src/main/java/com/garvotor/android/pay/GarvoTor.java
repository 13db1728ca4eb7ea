package com.garvotor.android.pay;

import android.app.Activity;
import android.content.Intent;

import com.garvotor.android.QiHooR;
import com.garvotor.android.activity.GarvoTorOrderInfo;
import com.garvotor.android.activity.QiHooLoginWeb;
import com.garvotor.android.info.GarvoTorInfo;
import com.garvotor.android.info.QiHooLoginInfo;

/**
 * SDK 入口：登录（请求码 101）和支付（请求码 100）。
 */
public class GarvoTor {
	private static GarvoTor instance;
	private String callbackUrl;

	public static synchronized GarvoTor getInstance() {
		if (instance == null) {
			instance = new GarvoTor();
		}
		return instance;
	}

	public void setCallbackUrl(String callbackUrl) {
		this.callbackUrl = callbackUrl;
	}

	public static void login(Activity activity, QiHooLoginInfo loginInfo) {
		QiHooR.init(activity);
		Intent intent = new Intent(activity, QiHooLoginWeb.class);
		intent.putExtra("web_url", "https://openapi.360.cn/oauth2/authorize"
				+ loginInfo.buildLoginUrl());
		activity.startActivityForResult(intent, 101);
	}

	public static void pay(Activity activity, GarvoTorInfo payInfo) {
		QiHooR.init(activity);
		Intent intent = new Intent(activity, GarvoTorOrderInfo.class);
		intent.putExtra("qihoo_payinfo", payInfo);
		activity.startActivityForResult(intent, 100);
	}
}
