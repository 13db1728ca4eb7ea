package com.garvotor.outsdk.modules;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.garvotor.outsdk.Logger;

/**
 * Closes the pay screen on the "back_to_broadcast" broadcast (back to the game).
 */
public class PayVertical$BackToGameReceiver extends BroadcastReceiver {
    final Pay pay;

    public PayVertical$BackToGameReceiver(Pay pay) {
        this.pay = pay;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("back_to_broadcast".equals(intent.getAction())) {
            Logger.debug("BACK_TO_BROADCAST", intent.getAction());
            this.pay.activity.finish();
        }
    }
}
