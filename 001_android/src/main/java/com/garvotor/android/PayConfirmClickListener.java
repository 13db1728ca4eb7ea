package com.garvotor.android;

import android.view.View;

import com.garvotor.android.activity.GarvoTorOrderInfo;

/**
 * 确认支付：打开支付页面。
 */
public class PayConfirmClickListener implements View.OnClickListener {
	final GarvoTorOrderInfo owner;

	public PayConfirmClickListener(GarvoTorOrderInfo owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		GarvoTorOrderInfo.startPayWeb(owner);
	}
}
