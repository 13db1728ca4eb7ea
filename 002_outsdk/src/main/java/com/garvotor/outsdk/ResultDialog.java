/*
 * AlertDialog that keeps the result receiver it was created for.
 */
package com.garvotor.outsdk;

import android.app.AlertDialog;
import android.content.Context;

import com.garvotor.outsdk.uppay.GarvoTorResultReceiver;

public final class ResultDialog extends AlertDialog {
	final GarvoTorResultReceiver receiver;

	public ResultDialog(final GarvoTorResultReceiver receiver,
			final Context context) {
		super(context);
		this.receiver = receiver;
	}
}
