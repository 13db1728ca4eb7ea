package com.garvotor.outsdk.modules;

import android.content.Intent;

import com.garvotor.outsdk.PayVerticalActivityControl;
import com.garvotor.outsdk.PayVerticalMessageHandler;
import com.garvotor.outsdk.PayVerticalResultCallback;
import com.garvotor.sdk.protocols.ActivityControlInterface;

/**
 * Native pay (service 2) in portrait, chosen when screen_orientation is false. Same screen and
 * fields as Pay; its control and callbacks reach them directly.
 */
public class PayVertical extends Pay {

    @Override
    public void run(ActivityControlInterface activityControl, int requestCode, Intent data) {
        this.operationChanges = new PayVerticalResultCallback(this);
        this.handler = new PayVerticalMessageHandler(this);
        start(activityControl, data, false, new PayVerticalActivityControl(this, activityControl));
    }
}
