/*
 * Handles a click on the general order alert. Depending on the alert's finish-on-close flag, it
 * either finishes the activity or only hides the alert.
 */
package com.garvotor.outsdk;

import android.view.View;

import com.garvotor.outsdk.pay.view.PayOrderAlert;

/**
 * <pre>
 * 通用提示点击处理
 * </pre>
 * 
 * 
 */
public final class PayOrderAlertClickListener implements View.OnClickListener {
    final PayOrderAlert payOrderAlert;

    private PayOrderAlertClickListener(PayOrderAlert alert) {
        payOrderAlert = alert;
    }

    public PayOrderAlertClickListener(PayOrderAlert alert, byte b) {
        this(alert);
    }

    @Override
    public final void onClick(View v) {
        // With the flag set, nothing happens if there is no activity.
        if (PayOrderAlert.isFinishOnClose(payOrderAlert)) {
            if (PayOrderAlert.getActivity(payOrderAlert) != null) {
                PayOrderAlert.getActivity(payOrderAlert).finish();
            }
        } else {
            // The alert is hidden only when it has a container; otherwise the click does nothing.
            if (PayOrderAlert.getContainer(payOrderAlert) != null) {
                payOrderAlert.setVisibility(View.GONE);
            }
        }
    }
}
