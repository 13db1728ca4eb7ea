/*
 * On the end of a touch on the attached view, dismisses the bank card drop-down and hides the tip
 * popup if it is showing. The touch is passed on unconsumed.
 */
package com.garvotor.outsdk;

import android.view.MotionEvent;
import android.view.View;

import com.garvotor.outsdk.pay.view.InputCardView;

/**
 * 银行卡输入的Touch监听处理，收起DropDown下拉框和提示框。
 * 
 */
public final class InputCardTouchListener implements View.OnTouchListener {
    final InputCardView inputCardView;

    public InputCardTouchListener(InputCardView view) {
        inputCardView = view;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        // 触摸屏幕其他部分时，进入抬起事件，则隐藏下拉框和提示框
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // The drop-down can be null and is checked first. The popup has no null check, so it
            // must exist.
            if (InputCardView.getDropDown(inputCardView) != null) {
                InputCardView.getDropDown(inputCardView).dismiss();
            }
            if (InputCardView.getPopup(inputCardView).isShowing()) {
                InputCardView.getPopup(inputCardView).hide();
            }
        }
        // Returning false lets the touched view still handle the event.
        return false;
    }
}
