/*
 * Selects a payment method item. The soft keyboard is hidden first. Unless the tapped item is
 * already selected, every item view is then visited. The tapped one becomes the selected view, has
 * its BankCardInfo tag stored as selectedCard, is checked, and updates the shown card. All other
 * items are unchecked.
 */
package com.garvotor.outsdk;

import android.view.View;

import com.garvotor.outsdk.pay.verticalview.PayTypeView;

/**
 * 支付方式变更选中时的处理。
 * 
 */
public final class PayTypeViewClickListener implements View.OnClickListener {
    final PayTypeView payTypeView;

    private PayTypeViewClickListener(PayTypeView view) {
        payTypeView = view;
    }

    public PayTypeViewClickListener(PayTypeView view, byte b) {
        this(view);
    }

    @Override
    public final void onClick(View view) {
        AppUtils.hideSoftInput(PayTypeView.getInputView(payTypeView));

        // Tapping the selected item again only hides the keyboard.
        if (PayTypeView.getSelectedView(payTypeView) == null
                || view != PayTypeView.getSelectedView(payTypeView)) {
            for (View child : PayTypeView.getItemViews(payTypeView)) {
                // If the tapped view is not among the item views, every item ends up unchecked.
                if (child == view) {
                    // 选中操作
                    PayTypeView.setSelectedView(payTypeView, view);
                    // Each item's tag must be a BankCardInfo.
                    payTypeView.selectedCard = (BankCardInfo) view.getTag();
                    PayTypeView.setItemChecked(payTypeView, view, true);
                    PayTypeView.updateCard(payTypeView, payTypeView.selectedCard);
                } else {
                    // 其它的都进行取消
                    PayTypeView.setItemChecked(payTypeView, child, false);
                }
            }
        }
    }
}
