package com.garvotor.android.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.garvotor.outsdk.Logger;

public class GarvoTorOrderInfo$BackToGameReceiver extends BroadcastReceiver {

		final GarvoTorOrderInfo orderInfo;

		public GarvoTorOrderInfo$BackToGameReceiver(GarvoTorOrderInfo orderInfo) {
			super();
			this.orderInfo = orderInfo;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			Logger.debug("BACK_TO_BROADCAST", action);
			try {
				if (!TextUtils.isEmpty(action)
						&& action.equals("back_to_broadcast")) {
					orderInfo.finish();
				}
			} catch (Exception ex) {
				Logger.error("BACK_TO_BROADCAST", ex.toString());
			}
		}
	}
