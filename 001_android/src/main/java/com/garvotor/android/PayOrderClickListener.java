package com.garvotor.android;

import android.view.View;

import com.garvotor.android.activity.GarvoTorOrderInfo;

/**
 * 支付订单：打开支付页面。
 */
public class PayOrderClickListener implements View.OnClickListener {
	final GarvoTorOrderInfo owner;

	public PayOrderClickListener(GarvoTorOrderInfo owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		GarvoTorOrderInfo.startPayWeb(owner);
	}
}
