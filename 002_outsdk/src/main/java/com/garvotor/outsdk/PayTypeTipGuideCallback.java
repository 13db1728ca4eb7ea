/*
 * Stores the guide text returned by a guide request. When the result's guide is non-empty, a
 * BankCardInfo is built from the tip view's bank code and pay type name plus the guide, and
 * inserted through PayExplainDao. Empty guides are skipped, and any exception, including one from
 * a null map, is only logged.
 */
package com.garvotor.outsdk;

import android.text.TextUtils;

import com.garvotor.outsdk.pay.verticalview.PayTypeTipView;

import java.util.Map;

/**
 * 支付类型提示中的充值指南回调。
 * 
 */
public final class PayTypeTipGuideCallback implements HistoryCallback {
    final PayTypeTipView payTypeTipView;

    public PayTypeTipGuideCallback(PayTypeTipView payTypeTipView_) {
        payTypeTipView = payTypeTipView_;
    }

    @Override
    public final void onResult(final Map result) {
        try {
            String guide = (String) result.get("guide");
            if (!TextUtils.isEmpty(guide)) {
                BankCardInfo info = new BankCardInfo(
                        PayTypeTipView.getBankInfo(payTypeTipView).bankCode,
                        PayTypeTipView.getBankInfo(payTypeTipView).payTypeName, guide);

                PayExplainDao.insertExplain(PayTypeTipView.getContext(payTypeTipView), info);
            }
        } catch (Exception e) {
            Logger.error();
        }
    }
}
