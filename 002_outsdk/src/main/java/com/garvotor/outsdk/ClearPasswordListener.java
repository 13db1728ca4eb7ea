package com.garvotor.outsdk;

import android.view.View;

import com.garvotor.outsdk.login.view.LoginView;

// The user name's visible clear icon: the name goes, and the password that belonged to it
public final class ClearPasswordListener implements View.OnClickListener {
    final LoginView view;

    public ClearPasswordListener(LoginView view) {
        this.view = view;
    }

    @Override
    public final void onClick(View v) {
        LoginView.getUserNameEdit(this.view).setText("");
        LoginView.getPasswordEdit(this.view).setText("");
    }
}
