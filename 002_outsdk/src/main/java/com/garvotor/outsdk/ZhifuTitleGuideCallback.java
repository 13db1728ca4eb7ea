/*
 * Stores the guide text returned for the title view. A non-empty guide is combined with the title
 * view's bank code and pay type name into a BankCardInfo and inserted through PayExplainDao. Empty
 * guides are skipped, and any exception is only logged.
 */
package com.garvotor.outsdk;

import android.text.TextUtils;

import com.garvotor.outsdk.pay.verticalview.ZhifuTitleView;

import java.util.Map;

/**
 * 充值指南回调
 * 
 */
public final class ZhifuTitleGuideCallback implements HistoryCallback {
    final ZhifuTitleView zhifuTitleView;

    public ZhifuTitleGuideCallback(ZhifuTitleView view) {
        zhifuTitleView = view;
    }

    @Override
    public final void onResult(final Map result) {
        try {
            String guide = (String) result.get("guide");
            if (!TextUtils.isEmpty(guide)) {
                BankCardInfo info = new BankCardInfo(ZhifuTitleView
                        .getBankInfo(zhifuTitleView).bankCode,
                        ZhifuTitleView.getBankInfo(zhifuTitleView).payTypeName, guide);

                PayExplainDao.insertExplain(ZhifuTitleView.getContext(zhifuTitleView), info);
            }
        } catch (Exception e) {
            Logger.error();
        }
    }
}
