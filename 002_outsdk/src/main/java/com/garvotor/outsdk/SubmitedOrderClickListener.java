/*
 * Handles the two buttons of the submitted order view, matched by identity. Back asks the
 * presenter to cancel the order by its id and finishes the activity. Pay asks it to confirm the
 * order and then resets the order object. Other views are ignored.
 */
package com.garvotor.outsdk;

import android.view.View;

import com.garvotor.outsdk.pay.verticalview.SubmitedOrderView;

/**
 * 提交订单界面的点击事件
 * 
 * 取消：取消订单，并finish这个Activity
 * 支付：确认订单
 * 
 */
public final class SubmitedOrderClickListener implements View.OnClickListener {
    final SubmitedOrderView submitedOrderView;

    private SubmitedOrderClickListener(SubmitedOrderView view) {
        submitedOrderView = view;
    }

    public SubmitedOrderClickListener(SubmitedOrderView view, byte b) {
        this(view);
    }

    @Override
    public final void onClick(View view) {
        if (view == SubmitedOrderView.getBackButton(submitedOrderView)) {
            // 点击返回按钮，需要发出取消订单请求
            SubmitedOrderView.getPresenter(submitedOrderView).cancelOrder(
                    SubmitedOrderView.getOrder(submitedOrderView).orderId);
            // The activity is finished right after the cancel request is issued.
            SubmitedOrderView
                    .getActivity(submitedOrderView)
                    .finish();
        } else if (view == SubmitedOrderView.getPayButton(submitedOrderView)) {
            SubmitedOrderView.getPresenter(submitedOrderView).confirmOrder(
                    SubmitedOrderView.getOrder(submitedOrderView).orderId);
            // The reset comes after confirmOrder has been given the orderId, so the id is read
            // before it is cleared.
            SubmitedOrderView.getOrder(submitedOrderView).reset();
        }
    }
}
