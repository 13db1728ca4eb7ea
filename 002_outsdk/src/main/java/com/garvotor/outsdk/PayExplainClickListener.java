/*
 * Closes the pay explanation view on click by calling its hide method; nothing else changes.
 */
package com.garvotor.outsdk;

import android.view.View;

import com.garvotor.outsdk.pay.view.PayExplainOrErrorView;

/**
 * 显示充值详细说明事件的点击处理
 * 
 * 点击后页面关闭
 * 
 */
public final class PayExplainClickListener implements View.OnClickListener {
    final PayExplainOrErrorView payExplainOrErrorView;

    public PayExplainClickListener(PayExplainOrErrorView view) {
        payExplainOrErrorView = view;
    }

    @Override
    public final void onClick(View v) {
        payExplainOrErrorView.hide();
    }

}
