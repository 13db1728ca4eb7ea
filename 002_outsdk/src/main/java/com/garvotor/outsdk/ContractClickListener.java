/*
 * Tapping the user contract link asks the register view's operation listener for the
 * "to_user_contract" operation with no data; with no listener set, the tap does nothing.
 */
package com.garvotor.outsdk;

import android.view.View;

import com.garvotor.outsdk.register.view.RegisterName;

public final class ContractClickListener implements View.OnClickListener {
    final RegisterName view;

    public ContractClickListener(RegisterName view) {
        this.view = view;
    }

    @Override
    public final void onClick(View v) {
        OperationListener listener = RegisterName.getOperationListener(this.view);
        if (listener != null) {
            listener.onOperation("to_user_contract", null);
        }
    }
}
