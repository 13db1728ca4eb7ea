/*
 * Posted after a login to show the shared welcome tip for the controller's last username, using
 * its activity and version.
 */
package com.garvotor.outsdk;

final class LastUserTipTask implements Runnable {
    final LoginController owner;

    LastUserTipTask(LoginController loginController) {
        this.owner = loginController;
    }

    @Override
    public final void run() {
        LoginTip.getInstance(this.owner.activity, this.owner.version).show(this.owner.lastUsername);
    }
}
