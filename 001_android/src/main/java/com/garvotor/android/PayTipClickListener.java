package com.garvotor.android;

import android.view.View;
import android.widget.Toast;

import com.garvotor.android.activity.GarvoTorOrderInfo;
import com.garvotor.outsdk.Logger;

/**
 * 支付说明：提示确认后的去向。
 */
public class PayTipClickListener implements View.OnClickListener {
	final GarvoTorOrderInfo owner;

	public PayTipClickListener(GarvoTorOrderInfo owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		Logger.debug(GarvoTorOrderInfo.getTag(owner), "tip");
		Toast.makeText(owner, "确认支付后将进入支付页面完成付款", Toast.LENGTH_LONG).show();
	}
}
