/*
 * Acts only in onTextChanged, looking up the clear view through LoginView.getUserNameClearView on
 * each edit instead of keeping a reference to it.
 */
package com.garvotor.outsdk;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.garvotor.outsdk.login.view.LoginView;

// Shows the user name's clear icon while the field holds text
public final class UserNameWatcher implements TextWatcher {
    final LoginView view;

    public UserNameWatcher(LoginView view) {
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
        // Null or zero-length text hides the view with GONE, so it takes no room; any character
        // shows it again.
        LoginView.getUserNameClearView(this.view).setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
    }
}
