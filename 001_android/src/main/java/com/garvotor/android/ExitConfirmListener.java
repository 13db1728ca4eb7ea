package com.garvotor.android;

import android.view.View;

import com.garvotor.android.activity.QiHooLoginWeb;

/**
 * 确认退出登录：关闭对话框和登录页面。
 */
public class ExitConfirmListener implements View.OnClickListener {
	final QiHooLoginWeb owner;
	final QiHooLoginWeb.Dialog dialog;

	public ExitConfirmListener(QiHooLoginWeb owner, QiHooLoginWeb.Dialog dialog) {
		this.owner = owner;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		owner.finish();
	}
}
