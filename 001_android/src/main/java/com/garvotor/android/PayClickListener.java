package com.garvotor.android;

import android.view.View;

import com.garvotor.android.activity.GarvoTorMain;

public class PayClickListener implements View.OnClickListener {
	final GarvoTorMain owner;

	public PayClickListener(GarvoTorMain owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		GarvoTorMain.callPay(owner);
	}
}
