/*
 * Hides the custom-amount tip popup when a touch on the attached view ends with ACTION_UP.
 * Returning false leaves the touch unconsumed, so the view still handles it as usual.
 */
package com.garvotor.outsdk;

import android.view.MotionEvent;
import android.view.View;

import com.garvotor.outsdk.pay.view.DefineMoneyView;

/**
 * 输入自定义金额下，触摸屏幕时，隐藏当前浮层。
 * 
 */
public final class DefineMoneyTouchListener implements View.OnTouchListener {
    final DefineMoneyView defineMoneyView;

    public DefineMoneyTouchListener(DefineMoneyView view) {
        defineMoneyView = view;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (DefineMoneyView.getPopup(defineMoneyView).isShowing()) {
                DefineMoneyView.getPopup(defineMoneyView).hide();
            }
        }
        return false;
    }
}
