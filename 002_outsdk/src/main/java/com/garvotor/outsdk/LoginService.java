package com.garvotor.outsdk;

import android.app.Activity;
import android.content.Intent;

/**
 * The two steps of a native login: the login request itself, then the authorize request that the
 * login's session cookie opens.
 */
public final class LoginService {

    public static void login(Activity activity, Intent intent, LoginInfo info, HistoryCallback callback) {
        new LoginTask(activity, intent, info).executeWith(callback);
    }

    public static void requestLoginResult(Activity activity, Intent intent, HistoryCallback callback) {
        new AuthorizeTask(activity, intent).executeWith(callback);
    }
}
