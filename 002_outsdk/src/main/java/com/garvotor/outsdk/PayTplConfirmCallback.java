/*
 * Acts on the answer to a pay confirmation. True starts payment with "none", the intent's amount
 * extra and the view's pay method. False reports the cancellation to the view.
 */
package com.garvotor.outsdk;

import com.garvotor.outsdk.pay.verticalview.PayTplView;

/**
 * 确认支付的回调。
 * 
 * 确定：支付
 * 取消：取消支付
 */
public final class PayTplConfirmCallback implements BooleanCallback {
    final PayTplView payTplView;

    private PayTplConfirmCallback(PayTplView payTplView_) {
        payTplView = payTplView_;
    }

    public PayTplConfirmCallback(PayTplView payTplView_, byte b) {
        this(payTplView_);
    }

    @Override
    public final void onResult(final Boolean result) {
        Logger.debug();
        String.valueOf(result);
        Logger.debug();
        if (result) {
            payTplView.pay("none",
                    PayTplView.getIntent(payTplView).getStringExtra("amount"),
                    PayTplView.getPayMethod(payTplView));
        } else {
            PayTplView.onPayCancelled(payTplView);
        }
    }
}
