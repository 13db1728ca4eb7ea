/*
 * Clears the register form's name field when its clear control is tapped; the password field keeps
 * its text.
 */
package com.garvotor.outsdk;

import android.view.View;

import com.garvotor.outsdk.register.view.RegisterName;

public final class ClearNameClickListener implements View.OnClickListener {
    final RegisterName view;

    public ClearNameClickListener(RegisterName view) {
        this.view = view;
    }

    @Override
    public final void onClick(View v) {
        RegisterName.getNameEdit(this.view).setText("");
    }
}
