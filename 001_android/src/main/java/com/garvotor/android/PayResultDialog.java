package com.garvotor.android;

import android.app.AlertDialog;
import android.content.Context;

import com.garvotor.android.activity.GarvoTorOrderInfo;

/**
 * 支付结果对话框（AlertDialog 的构造方法是 protected，所以要一个子类）。
 */
public class PayResultDialog extends AlertDialog {

	public PayResultDialog(GarvoTorOrderInfo owner, Context context) {
		super(context);
	}
}
