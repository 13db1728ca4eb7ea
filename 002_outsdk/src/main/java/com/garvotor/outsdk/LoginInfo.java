package com.garvotor.outsdk;

/**
 * One login request: the name, the password's md5 hex and, when the captcha row is in use, its
 * token ("sc") and the typed code ("uc"). LoginTask reads it to build the login URL.
 */
public final class LoginInfo {
    // How the account reached the login: "1" just registered, "2" password typed (or none saved),
    // "3" remembered password filled in. The statistics count it and the authorize call sends it as
    // oauth2_login_type, so state and login type are one value.
    private static String loginState = "2";
    private String userName;
    private String password;
    private String sc;
    private String uc;

    public static void setLoginState(String state) {
        loginState = state;
    }

    public static void recordAction(String state) {
        loginState = state;
    }

    public static String getState() {
        return loginState;
    }

    public static void setLoginType(String type) {
        loginState = type;
    }

    public static String getLoginType() {
        return loginState;
    }

    public final void setUserName(String userName) {
        this.userName = userName;
    }

    public final String getUsername() {
        return this.userName;
    }

    public final void setPassword(String password) {
        this.password = password;
    }

    public final String getPassword() {
        return this.password;
    }

    public final void setCaptchaToken(String sc) {
        this.sc = sc;
    }

    public final String getSc() {
        return this.sc;
    }

    public final void setSecurityCode(String uc) {
        this.uc = uc;
    }

    public final String getUc() {
        return this.uc;
    }

    // The request is complete once built; nothing is left to close.
    public final void seal() {
    }

    // The SDK never asks the server to keep the session alive.
    public final boolean isKeepAlive() {
        return false;
    }
}
