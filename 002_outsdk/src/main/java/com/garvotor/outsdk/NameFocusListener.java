package com.garvotor.outsdk;

import android.view.View;

import com.garvotor.outsdk.register.view.RegisterName;

// A register field that takes the focus takes away the tip shown for another row
public class NameFocusListener implements View.OnFocusChangeListener {
    final RegisterName view;

    public NameFocusListener(RegisterName view) {
        this.view = view;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            RegisterName.dismissTip(this.view);
        }
    }
}
