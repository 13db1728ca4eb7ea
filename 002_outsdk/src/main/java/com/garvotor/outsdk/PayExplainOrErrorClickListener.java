/*
 * Closes the error or explanation view. It may also finish the hosting activity when the intent
 * carries an order id and the view was not opened from the records list.
 */
package com.garvotor.outsdk;

import android.text.TextUtils;
import android.view.View;

import com.garvotor.outsdk.pay.view.PayExplainOrErrorView;

/**
 * 显示错误信息和充值详细说明的关闭点击处理。
 * 
 */
public final class PayExplainOrErrorClickListener implements View.OnClickListener {
    final PayExplainOrErrorView payExplainOrErrorView;

    private PayExplainOrErrorClickListener(PayExplainOrErrorView view) {
        payExplainOrErrorView = view;
    }

    public PayExplainOrErrorClickListener(PayExplainOrErrorView view, byte b) {
        this(view);
    }

    @Override
    public final void onClick(View v) {
        payExplainOrErrorView.hide();
        boolean hasOrderId = !TextUtils.isEmpty(PayExplainOrErrorView
                .getIntent(payExplainOrErrorView).getStringExtra("app_order_id"));
        // All three conditions must hold: a non-empty app_order_id extra, a non-null activity, and
        // not opened from records.
        if (hasOrderId
                && PayExplainOrErrorView.getActivity(payExplainOrErrorView) != null
                && !PayExplainOrErrorView.isFromRecords(payExplainOrErrorView)) {
            PayExplainOrErrorView.getActivity(payExplainOrErrorView).finish();
        }

        // When opened from records the view is only hidden, and the activity stays.
        if (PayExplainOrErrorView.isFromRecords(payExplainOrErrorView)) {
            payExplainOrErrorView.hide();
        }
    }

}
