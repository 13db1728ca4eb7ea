/*
 * Runs three seconds after a tip is shown and dismisses it only if its view is still on screen.
 */
package com.garvotor.outsdk;

final class LoginTipDismissTask implements Runnable {
    final LoginTip popup;

    LoginTipDismissTask(LoginTip loginTip) {
        this.popup = loginTip;
    }

    @Override
    public final void run() {
        if (this.popup.tipView.isShown()) {
            this.popup.dismiss();
        }
    }
}
