/*
 * Dialog button handler that closes the dialog whose button was pressed. The result receiver given
 * to the constructor is kept in a field.
 */
package com.garvotor.outsdk;

import android.content.DialogInterface;

import com.garvotor.outsdk.uppay.GarvoTorResultReceiver;

public final class DismissClickListener implements DialogInterface.OnClickListener {
	final GarvoTorResultReceiver receiver;

	public DismissClickListener(final GarvoTorResultReceiver receiver) {
		this.receiver = receiver;
	}

	@Override
	public final void onClick(final DialogInterface dialog,
			final int which) {
		dialog.dismiss();
	}
}
