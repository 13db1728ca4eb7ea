package com.garvotor.android;

import android.content.DialogInterface;

import com.garvotor.android.activity.GarvoTorOrderInfo;

/**
 * 关闭支付结果对话框，把结果交回应用（请求码 100）。结果里没有订单号，应用收到的是未支付。
 */
public class PayResultDialogListener implements DialogInterface.OnClickListener {
	final GarvoTorOrderInfo owner;

	public PayResultDialogListener(GarvoTorOrderInfo owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		GarvoTorOrderInfo.setPayResult(owner, false, null);
		owner.finish();
	}
}
