package com.garvotor.android;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.garvotor.android.activity.QiHooLoginWeb;

/**
 * 标题栏进度条：0-100 换算为 0-10000。
 */
public class LoginWebChromeClient extends WebChromeClient {
	final QiHooLoginWeb owner;

	public LoginWebChromeClient(QiHooLoginWeb owner) {
		this.owner = owner;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		owner.setProgress(newProgress * 100);
	}
}
