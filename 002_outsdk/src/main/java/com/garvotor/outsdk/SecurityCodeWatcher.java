/*
 * Calls RegisterName.dismissTip from onTextChanged; the other two callbacks are empty.
 */
package com.garvotor.outsdk;

import android.text.Editable;
import android.text.TextWatcher;

import com.garvotor.outsdk.register.view.RegisterName;

// Typing a code takes away the tip that asked for it
public final class SecurityCodeWatcher implements TextWatcher {
    final RegisterName view;

    public SecurityCodeWatcher(RegisterName view) {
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
        // This runs on any change, including deletions and text set by code, so the tip goes away
        // even when the field ends up empty.
        RegisterName.dismissTip(this.view);
    }
}
