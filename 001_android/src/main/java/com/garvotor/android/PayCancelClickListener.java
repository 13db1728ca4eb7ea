package com.garvotor.android;

import android.view.View;

import com.garvotor.android.activity.GarvoTorOrderInfo;

/**
 * 取消支付：告诉应用未支付，返回应用。
 */
public class PayCancelClickListener implements View.OnClickListener {
	final GarvoTorOrderInfo owner;

	public PayCancelClickListener(GarvoTorOrderInfo owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		GarvoTorOrderInfo.setPayResult(owner, false, null);
		owner.finish();
	}
}
