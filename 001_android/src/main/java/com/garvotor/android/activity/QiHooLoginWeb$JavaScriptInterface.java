package com.garvotor.android.activity;

import android.content.Context;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

public class QiHooLoginWeb$JavaScriptInterface {
		final QiHooLoginWeb loginWeb;
		Context context;

		QiHooLoginWeb$JavaScriptInterface(QiHooLoginWeb loginWeb, Context context) {
			this.loginWeb = loginWeb;
			this.context = context;
		}

		@JavascriptInterface
		public void backToGameUI() {
			loginWeb.finish();
		}

		@JavascriptInterface
		public void backToPayUI() {
			loginWeb.finish();
		}

		@JavascriptInterface
		public void showToast(String msg) {
			Toast.makeText(loginWeb, msg, Toast.LENGTH_LONG).show();
		}
	}
