/*
 * Forwards the login-result response to LoginController.handleResponse with loginStep false, so a
 * parsed body goes straight to handleLoginResult.
 */
package com.garvotor.outsdk;

import java.util.Map;

final class LoginCallback implements HistoryCallback {
    final LoginController owner;

    LoginCallback(LoginController loginController) {
        this.owner = loginController;
    }

    @Override
    public final void onResult(Map map) {
        LoginController.handleResponse(this.owner, false, map);
    }
}
