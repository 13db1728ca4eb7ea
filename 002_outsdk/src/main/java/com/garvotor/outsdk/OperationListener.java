package com.garvotor.outsdk;

import java.util.List;

/**
 * What the register form hands to the screen that holds it: the registration request (code and
 * token are "" unless a captcha is required), and named operations such as "to_start_game"
 * ([username, password, login type]) and "to_user_contract".
 */
public interface OperationListener {
    void register(String userName, String password, String code, String token, RegisterHost host);

    void onOperation(String operation, List args);
}
