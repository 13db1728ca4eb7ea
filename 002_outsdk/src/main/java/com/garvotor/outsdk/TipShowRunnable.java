package com.garvotor.outsdk;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.garvotor.outsdk.register.view.RegisterName;

// Places a register tip (tipText, inside tipFrame) at the right end of its row, just above it.
// It runs once the tip has been laid out, so its height is known.
public final class TipShowRunnable implements Runnable {
    final RegisterName view;
    final int top;
    final TextView tipText;

    public TipShowRunnable(RegisterName view, FrameLayout tipFrame, int top, TextView tipText) {
        this.view = view;
        this.top = top;
        this.tipText = tipText;
    }

    @Override
    public final void run() {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) this.tipText.getLayoutParams();
        params.gravity = Gravity.RIGHT | Gravity.TOP;
        params.topMargin = Math.max(0, this.top - this.tipText.getHeight());
        params.rightMargin = AppUtils.dipToPx(RegisterName.getActivity(this.view), 30.0F);
        this.tipText.setLayoutParams(params);
        this.tipText.setVisibility(View.VISIBLE);
    }
}
