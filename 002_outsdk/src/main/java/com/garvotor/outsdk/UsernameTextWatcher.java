/*
 * On each text change, mirrors the text into the view's hidden text view and records action "2" in
 * LoginInfo. It also shows the password clear control only while the text is non-empty, and marks
 * the password as edited.
 */
package com.garvotor.outsdk;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.garvotor.outsdk.login.view.LoginView;

public final class UsernameTextWatcher implements TextWatcher {
    final LoginView view;

    public UsernameTextWatcher(LoginView view) {
        this.view = view;
    }

    @Override
    public final void afterTextChanged(Editable s) {
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        LoginView.getHiddenTextView(this.view).setText(s);
        LoginInfo.recordAction("2");
        // Null or zero-length text hides the clear control.
        if (!TextUtils.isEmpty(s)) {
            LoginView.getPasswordClearView(this.view).setVisibility(View.VISIBLE);
        } else {
            LoginView.getPasswordClearView(this.view).setVisibility(View.GONE);
        }
        LoginView.setPasswordEdited(this.view, true);
    }
}
