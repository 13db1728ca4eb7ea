/*
 * Hides the bank card tip popup when a touch on the attached view ends. The touch is not consumed,
 * so the view still processes it.
 */
package com.garvotor.outsdk;

import android.view.MotionEvent;
import android.view.View;

import com.garvotor.outsdk.pay.view.InputCardView;

/**
 * 银行卡输入的Touch监听处理，收起提示框。
 * 
 */
public final class InputCardDismissTouchListener implements View.OnTouchListener {
    final InputCardView inputCardView;

    public InputCardDismissTouchListener(InputCardView view) {
        inputCardView = view;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        // 触摸屏幕其他部分时，进入抬起事件，则隐藏提示框
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // hide is called only while the popup is showing.
            if (InputCardView.getPopup(inputCardView).isShowing()) {
                InputCardView.getPopup(inputCardView).hide();
            }
        }
        // Returning false lets the touched view keep its normal touch handling.
        return false;
    }
}
