package com.garvotor.android.activity;

import android.content.Context;
import android.widget.Toast;

public class QiHooLoginWeb$JavaScriptInterface {
		final QiHooLoginWeb loginWeb;
		Context context;

		QiHooLoginWeb$JavaScriptInterface(QiHooLoginWeb loginWeb, Context context) {
			this.loginWeb = loginWeb;
			this.context = context;
		}

		public void backToGameUI() {
			loginWeb.finish();
		}

		public void backToPayUI() {
			loginWeb.finish();
		}

		public void showToast(String msg) {
			Toast.makeText(loginWeb, msg, Toast.LENGTH_LONG).show();
		}
	}
