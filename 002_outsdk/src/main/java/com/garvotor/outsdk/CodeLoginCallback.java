/*
 * Forwards the response of the credential request to LoginController.handleResponse with loginStep
 * true, marking it as the first of the two login steps.
 */
package com.garvotor.outsdk;

import java.util.Map;

final class CodeLoginCallback implements HistoryCallback {
    final LoginController owner;

    CodeLoginCallback(LoginController loginController) {
        this.owner = loginController;
    }

    @Override
    public final void onResult(Map map) {
        LoginController.handleResponse(this.owner, true, map);
    }
}
