package com.garvotor.android;

import android.content.DialogInterface;

import com.garvotor.android.alipay.GarvoTorMobileSecurePayHelper;

public class CancelClickListener implements DialogInterface.OnClickListener {

	public CancelClickListener(GarvoTorMobileSecurePayHelper helper) {
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
