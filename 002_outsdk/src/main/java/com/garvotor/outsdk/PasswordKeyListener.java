/*
 * On any key in the attached field, closes the saved-accounts drop-down and resets its button.
 * Returning false lets the key reach the field as usual.
 */
package com.garvotor.outsdk;

import android.view.KeyEvent;
import android.view.View;

import com.garvotor.outsdk.login.view.LoginView;

public final class PasswordKeyListener implements View.OnKeyListener {
    final LoginView view;

    public PasswordKeyListener(LoginView view) {
        this.view = view;
    }

    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        LoginView.toggleDropDown(this.view, false);
        LoginView.setDropDownShown(this.view, false);
        LoginView.refreshDropDownButton(this.view, LoginView.isDropDownShown(this.view));
        return false;
    }
}
