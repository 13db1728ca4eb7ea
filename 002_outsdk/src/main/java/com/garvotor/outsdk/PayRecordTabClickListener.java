/*
 * Switches the records list between its all, success and fail tabs. The tapped tab sets the record
 * type, marks itself selected and the other two unselected, and records a statistics code. Then
 * the finished flag is cleared and the list refreshed.
 */
package com.garvotor.outsdk;

import android.view.View;

import com.garvotor.outsdk.pay.view.PayRecordView;

/**
 * 充值记录界面的切换页卡事件处理
 * 
 */
public final class PayRecordTabClickListener implements View.OnClickListener {
    final PayRecordView payRecordView;

    public PayRecordTabClickListener(PayRecordView view) {
        payRecordView = view;
    }

    @Override
    public final void onClick(View v) {
        // Tabs are matched by identity against the view's three tab views.
        if (v == PayRecordView.getAllTab(payRecordView)) {
            // The record type strings are "all", "succ" and "fail".
            PayRecordView.setRecordType(payRecordView, "all");
            PayRecordView.setTabSelected(payRecordView, PayRecordView.getAllTab(payRecordView), true);
            PayRecordView.setTabSelected(payRecordView, PayRecordView.getSuccessTab(payRecordView),
                    false);
            PayRecordView.setTabSelected(payRecordView, PayRecordView.getFailTab(payRecordView), false);
            // Each tab records its own code: 78- for all, 79- for success, 80- for fail.
            PayRecordView.getStatistics(payRecordView).recordCodeStat("78-");
        } else if (v == PayRecordView.getSuccessTab(payRecordView)) {
            PayRecordView.setRecordType(payRecordView, "succ");
            PayRecordView.setTabSelected(payRecordView, PayRecordView.getAllTab(payRecordView), false);
            PayRecordView.setTabSelected(payRecordView, PayRecordView.getSuccessTab(payRecordView),
                    true);
            PayRecordView.setTabSelected(payRecordView, PayRecordView.getFailTab(payRecordView), false);
            PayRecordView.getStatistics(payRecordView).recordCodeStat("79-");
        } else if (v == PayRecordView.getFailTab(payRecordView)) {
            PayRecordView.setRecordType(payRecordView, "fail");
            PayRecordView.setTabSelected(payRecordView, PayRecordView.getAllTab(payRecordView), false);
            PayRecordView.setTabSelected(payRecordView, PayRecordView.getSuccessTab(payRecordView),
                    false);
            PayRecordView.setTabSelected(payRecordView, PayRecordView.getFailTab(payRecordView), true);
            PayRecordView.getStatistics(payRecordView).recordCodeStat("80-");
        }
        // This reset and refresh also run when v matched no tab, with the record type unchanged.
        PayRecordView.setFinished(payRecordView, false);
        payRecordView.refresh();
    }
}
