/*
 * Turns the payment extras carried in an Intent into a signed query string, and buildPayUrl puts
 * the fixed endpoint in front of it. Parameters are appended through AppUtils.appendParam in a
 * fixed order. pay_mode, platform_id, sign_type and sign_attr are constants, and src joins the SDK
 * version extra with AppUtils.getSourceInfo. The joined string is signed with the private_key
 * extra and encoded by AppUtils.encode. The URL-encoded sign is appended last.
 */
package com.garvotor.outsdk;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

/**
 * 支付请求地址的拼接
 */
public final class PayUrlBuilder {

	/**
	 * 构造支付请求地址
	 * @param context 用于获取来源信息
	 * @param intent 携带支付参数
	 * @return 带签名的请求地址
	 */
	public static String buildPayUrl(Context context, Intent intent) { 
		return "https://openapi.360.cn/internal/mobile_pay.json?" + buildQueryString(context, intent);
	}

	/**
	 * Several parameter names differ from the extra keys they read: app_uid comes from
	 * app_user_id, app_ext1 from app_ext_1, and user_id from qihoo_user_id.
	 */
	public static String buildQueryString(Context context, Intent intent){
		StringBuffer requestParaSB = new StringBuffer();
		AppUtils.appendParam(requestParaSB, "access_token", 
										 intent.getStringExtra("access_token"));
		AppUtils.appendParam(requestParaSB, "amount", 
										 intent.getStringExtra("amount"));
		AppUtils.appendParam(requestParaSB, "app_ext1",
										 intent.getStringExtra("app_ext_1"));
		AppUtils.appendParam(requestParaSB, "app_ext2", 
										 intent.getStringExtra("app_ext_2"));
		AppUtils.appendParam(requestParaSB, "app_key", 
										 intent.getStringExtra("app_key"));
		AppUtils.appendParam(requestParaSB, "app_order_id",
										 intent.getStringExtra("app_order_id"));
		AppUtils.appendParam(requestParaSB, "app_uid", 
										 intent.getStringExtra("app_user_id"));
		AppUtils.appendParam(requestParaSB, "app_uname", 
										 intent.getStringExtra("app_user_name"));
		AppUtils.appendParam(requestParaSB, "bank_code", 
										 intent.getStringExtra("bank_code"));
		AppUtils.appendParam(requestParaSB, "pay_mode", "21");
		AppUtils.appendParam(requestParaSB, "notify_uri", 
										 intent.getStringExtra("notify_uri"));
		// return_uri is the one optional parameter; a null or empty extra leaves it out entirely.
		String returnUrl = intent.getStringExtra("return_uri");
		if (!TextUtils.isEmpty(returnUrl)) {
			AppUtils.appendParam(requestParaSB, "return_uri", returnUrl);
		}
		AppUtils.appendParam(requestParaSB, "platform_id", "2");
		AppUtils.appendParam(requestParaSB, "product_id", 
										 intent.getStringExtra("product_id"));		
		AppUtils.appendParam(requestParaSB, "product_name", 
										 intent.getStringExtra("product_name"));
		AppUtils.appendParam(requestParaSB, "sign_type", "md5");
		AppUtils.appendParam(requestParaSB, "user_id", 
										 intent.getStringExtra("qihoo_user_id"));
		// Example: with insdk_version "2.1" the value becomes "Qhopensdk-2.1;" followed by the
		// source info.
		AppUtils.appendParam(requestParaSB, "src", 
										 "Qhopensdk" + "-" + 
										 intent.getStringExtra("insdk_version") +
										 ";" +
										 AppUtils.getSourceInfo(context));								
		AppUtils.appendParam(requestParaSB, "sign_attr", "1");

		//计算sign
		String privateKey = intent.getStringExtra("private_key");
		String requestParaStr = requestParaSB.toString();
		// The signature covers the joined parameter string before AppUtils.encode runs, and
		// the sign parameter itself is not part of that input.
		String sign = AppUtils.sign(requestParaStr, privateKey);
		StringBuffer signUriSB = AppUtils.encode(requestParaStr);
		
		// A null or empty sign returns the encoded string unsigned. Otherwise the separator is "?"
		// only when the encoded string is empty (giving "?sign=…") and "&" in every other case.
		if(sign != null && !sign.equals("")){		
			if(signUriSB.length() == 0){
				signUriSB.append("?");
			} else {
				signUriSB.append("&");
			}
		} else {
			return signUriSB.toString();
		}

		signUriSB.append("sign").append("=").append(UrlEncoder.encode(sign));

		return signUriSB.toString();
	}
	
}
