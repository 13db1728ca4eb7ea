/*
 * Handles a click on the link in the pay type tip. It asks the tip presenter for the guide of the
 * tip view's bank info, then dismisses the tip view.
 */
package com.garvotor.outsdk;

import android.text.style.ClickableSpan;
import android.view.View;

import com.garvotor.outsdk.pay.verticalview.PayTypeTipView;

/**
 * 支付类型提示中链接的点击处理。
 * 
 */
public final class PayTypeTipSpan extends ClickableSpan {
    final PayTypeTipView payTypeTipView;

    public PayTypeTipSpan(PayTypeTipView payTypeTipView_) {
        payTypeTipView = payTypeTipView_;
    }

    @Override
    public final void onClick(View widget) {
        PayTypeTipView.getTipPresenter(payTypeTipView).requestGuide(
                PayTypeTipView.getBankInfo(payTypeTipView));

        String log = "onClick \u5145\u503c\u8bf4\u660e bank code = "
                + PayTypeTipView.getBankCode(payTypeTipView);
        Logger.debug();

        // Dismissal happens right after the request call returns.
        PayTypeTipView.dismiss(payTypeTipView);
    }
}
