/*
 * Opens or closes the detail of a tapped record row. The adapter's selected position is set first,
 * and then the previously selected view decides the outcome. Tapping the open row again clears its
 * clicked state and sets the position to -1. Tapping another row clears the old one. The new row
 * is then marked selected and scrolled into view.
 */
package com.garvotor.outsdk;

import android.view.View;
import android.widget.AdapterView;

import com.garvotor.outsdk.pay.view.PayRecordView;

/**
 * 订单记录Item处理
 * 
 * 展示订单的详情，如果已经有了订单详情，则将其隐藏
 * 
 */
public final class PayRecordItemClickListener implements AdapterView.OnItemClickListener {
    final PayRecordView payRecordView;

    private PayRecordItemClickListener(PayRecordView view) {
        payRecordView = view;
    }

    public PayRecordItemClickListener(PayRecordView view, byte b) {
        this(view);
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, final View view,
            final int position, long id) {
        String fmt = " view=" + view + " position=" + position + " id=" + id;
        Logger.debug();
        PayRecordView.getAdapter(payRecordView).setSelectedPosition(position);

        View last = PayRecordView.getAdapter(payRecordView).getSelectedView();
        fmt = " view=" + view + " position=" + position + " id=" + id;
        Logger.debug();
        fmt = " lastClickedView=" + last;
        Logger.debug();
        // If no view was selected before, the tapped row is simply selected.
        if (last != null) {
            // 清除上一次的点击

            if (view == last) {
                // A second tap on an open row closes it and returns early, so it is not reselected
                // or scrolled. The same view that is not marked clicked falls through and is
                // selected again.
                if (ClickedViewState.isClicked(last)) {
                    ClickedViewState.clear(last);
                    // -1 leaves the adapter with no valid selected position.
                    PayRecordView.getAdapter(payRecordView).setSelectedPosition(-1);
                    return;
                }
            } else {
                ClickedViewState.clear(last);
            }
        }

        PayRecordView.getAdapter(payRecordView).setSelectedView(view, position);
        payRecordView.scrollIntoView(view, position);
    }
}
