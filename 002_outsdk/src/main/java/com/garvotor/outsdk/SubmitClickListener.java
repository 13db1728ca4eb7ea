/*
 * Forwards a tap on the view it is set on to RegisterName.submit, for the form it was built with.
 */
package com.garvotor.outsdk;

import android.view.View;

import com.garvotor.outsdk.register.view.RegisterName;

public final class SubmitClickListener implements View.OnClickListener {
    final RegisterName view;

    public SubmitClickListener(RegisterName view) {
        this.view = view;
    }

    @Override
    public final void onClick(View v) {
        RegisterName.submit(this.view);
    }
}
