package com.garvotor.android.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.garvotor.android.QiHooR$id;
import com.garvotor.android.QiHooR$layout;

public class QiHooLoginWeb$Dialog extends AlertDialog {

		private ImageButton cancle_btn;
		private ImageButton determine_btn;
		final QiHooLoginWeb loginWeb;
		private boolean isShowBtn;
		private String message;

		public QiHooLoginWeb$Dialog(QiHooLoginWeb loginWeb, Context context, int theme) {
			super(context, theme);
			this.loginWeb = loginWeb;
		}

		public QiHooLoginWeb$Dialog(QiHooLoginWeb loginWeb, Context context, String message, boolean isShowBtn) {
			super(context);
			this.loginWeb = loginWeb;
			this.isShowBtn = isShowBtn;
			this.message = message;
		}

		public ImageButton getCancle_btn() {
			return cancle_btn;
		}

		public ImageButton getDetermine_btn() {
			return determine_btn;
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(QiHooR$layout.qihoo_login_dialog);
			TextView tv_dialog_message = (TextView) findViewById(QiHooR$id.tv_dialog_message);
			tv_dialog_message.setText(message);
			View cancleView = findViewById(QiHooR$id.btn_cancle);
			cancleView.setVisibility(isShowBtn ? View.VISIBLE : View.GONE);
			determine_btn = (ImageButton) findViewById(QiHooR$id.btn_determine);
			cancle_btn = (ImageButton) findViewById(QiHooR$id.btn_cancle);
		}
	}
