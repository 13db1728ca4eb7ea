package com.garvotor.android;

import android.view.View;

import com.garvotor.android.activity.QiHooLoginWeb;

/**
 * 取消退出：只关闭对话框，留在登录页面。
 */
public class ExitCancelListener implements View.OnClickListener {
	final QiHooLoginWeb.Dialog dialog;

	public ExitCancelListener(QiHooLoginWeb owner, QiHooLoginWeb.Dialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
