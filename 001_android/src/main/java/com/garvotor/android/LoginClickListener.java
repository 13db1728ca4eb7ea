package com.garvotor.android;

import android.view.View;

import com.garvotor.android.activity.GarvoTorMain;

public class LoginClickListener implements View.OnClickListener {
	final GarvoTorMain owner;

	public LoginClickListener(GarvoTorMain owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		GarvoTorMain.callLogin(owner);
	}
}
