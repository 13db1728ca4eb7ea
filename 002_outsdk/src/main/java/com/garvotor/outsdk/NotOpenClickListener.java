/*
 * Closes the network-off screen by asking the NotOpenView's presenter to dismiss.
 */
package com.garvotor.outsdk;

import android.view.View;

import com.garvotor.outsdk.pay.view.NotOpenView;

/**
 * 网络未开启界面的关闭点击处理。
 */
public final class NotOpenClickListener implements View.OnClickListener {
    final NotOpenView notOpenView;

    private NotOpenClickListener(NotOpenView view) {
        notOpenView = view;
    }

    /**
     * The byte argument is ignored.
     */
    public NotOpenClickListener(NotOpenView view, byte b) {
        this(view);
    }

    @Override
    public final void onClick(View v) {
        // With no presenter the click does nothing.
        if (NotOpenView.getPresenter(notOpenView) != null) {
            NotOpenView.getPresenter(notOpenView).dismiss();
        }
    }
}
