package com.garvotor.outsdk;

import android.app.Activity;
import android.app.AlertDialog;

// The register screen's message dialog; it uses the system dialog look, so the skin tag is not needed
public final class ConfirmDialog extends AlertDialog.Builder {

    public ConfirmDialog(Activity activity, String sdkVer) {
        super(activity);
    }
}
