/*
 * Clears only the register form's password field on a tap, leaving the typed name as it is.
 */
package com.garvotor.outsdk;

import android.view.View;

import com.garvotor.outsdk.register.view.RegisterName;

public final class ClearPwdClickListener implements View.OnClickListener {
    final RegisterName view;

    public ClearPwdClickListener(RegisterName view) {
        this.view = view;
    }

    @Override
    public final void onClick(View v) {
        RegisterName.getPwdEdit(this.view).setText("");
    }
}
