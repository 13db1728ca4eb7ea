/*
 * Empties only the login screen's user name field on a tap; unlike ClearPasswordListener, the
 * password field keeps its text.
 */
package com.garvotor.outsdk;

import android.view.View;

import com.garvotor.outsdk.login.view.LoginView;

public final class ClearUserNameListener implements View.OnClickListener {
    final LoginView view;

    public ClearUserNameListener(LoginView view) {
        this.view = view;
    }

    @Override
    public final void onClick(View v) {
        LoginView.getUserNameEdit(this.view).setText("");
    }
}
