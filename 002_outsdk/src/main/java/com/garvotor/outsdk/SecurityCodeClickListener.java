package com.garvotor.outsdk;

import android.view.View;

import com.garvotor.outsdk.register.view.RegisterName;

// A tap on the captcha image or its caption loads a new one
public final class SecurityCodeClickListener implements View.OnClickListener {
    final RegisterName view;

    public SecurityCodeClickListener(RegisterName view) {
        this.view = view;
    }

    @Override
    public final void onClick(View v) {
        RegisterName.fetchSecurityCode(this.view);
    }
}
