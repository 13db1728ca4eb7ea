package com.garvotor.outsdk;

import android.content.DialogInterface;

import com.garvotor.outsdk.register.view.RegisterName;

// "Cancel" in the dialog that asks to approve the user contract: registration is given up
public final class CancelListener implements DialogInterface.OnClickListener {
    final RegisterName view;

    public CancelListener(RegisterName view) {
        this.view = view;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        RegisterName.getActivity(this.view).finish();
    }
}
