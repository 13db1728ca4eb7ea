/*
 * Message handler bound to a PayVertical instance; it acts only on messages whose what is 0, by
 * logging.
 */
package com.garvotor.outsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.garvotor.outsdk.modules.PayVertical;

public final class PayVerticalMessageHandler extends Handler {

	final PayVertical payV;

	public PayVerticalMessageHandler(final PayVertical payV) {
		this.payV = payV;
	}

	@Override
	public final void handleMessage(final Message msg) {
		// Any other what value matches no case and is ignored.
		switch (msg.what) {
		case 0:
			final Activity activity = payV.activity;
			msg.obj.toString();
			Logger.info();
			break;
		}
	}
}
