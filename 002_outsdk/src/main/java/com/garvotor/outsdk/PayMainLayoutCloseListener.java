/*
 * Closes the records screen by hiding the main layout's mask view with GONE, which also frees its
 * layout space.
 */
package com.garvotor.outsdk;

import android.view.View;

import com.garvotor.outsdk.pay.view.PayMainLayout;

/**
 * 充值记录界面显示后，用户点关闭时，返回支付模版界面。
 * 
 */
public final class PayMainLayoutCloseListener implements View.OnClickListener {
    final PayMainLayout payMainLayout;

    public PayMainLayoutCloseListener(PayMainLayout layout) {
        payMainLayout = layout;
    }

    @Override
    public final void onClick(View view) {
        PayMainLayout.getMaskView(payMainLayout).setVisibility(View.GONE);
    }
}
