/*
 * Message handler bound to a Pay instance; it only reacts to what == 0, by logging.
 */
package com.garvotor.outsdk;

import android.os.Handler;
import android.os.Message;

import com.garvotor.outsdk.modules.Pay;

public final class PayMessageHandler extends Handler {

	final Pay pay;

	public PayMessageHandler(final Pay pay) {
		this.pay = pay;
	}

	@Override
	public final void handleMessage(final Message msg) {
		// Other message codes fall through and are ignored.
		switch (msg.what) {
		case 0:
			Pay.getActivity(pay);
			msg.obj.toString();
			Logger.info();
			break;
		}
	}
}
