/*
 * Runs the login screen. run sets the screen up from the launching intent, the click listener
 * calls startLogin, and two callbacks feed the responses back into handleResponse. A login takes
 * two requests: startLogin sends the credentials with codeLoginCallback, and when that reply has
 * errno 0, handleResponse asks for the result with loginCallback. That second reply reaches
 * handleLoginResult, which either saves the account and finishes the activity with result code
 * 101, or shows an error picked by errno. The activity, intent, extras and version fields are
 * filled in run and read by every later step.
 */
package com.garvotor.outsdk;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.garvotor.outsdk.login.view.LoginView;
import com.garvotor.outsdk.pay.view.ProgressView;
import com.garvotor.sdk.protocols.ActivityControlInterface;

import java.lang.reflect.InvocationTargetException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class LoginController implements ActivityRunner {
    Activity activity;
    /**
     * Given to LoginService.login; its replies reach handleResponse with loginStep true.
     */
    HistoryCallback codeLoginCallback = new CodeLoginCallback(this);
    View.OnClickListener clickListener = new LoginClickListener(this);
    Intent intent;
    /**
     * Stays empty until a first-step reply with errno 0 carries a user with a username; once it
     * holds a name, the welcome tip is shown after the screen finishes.
     */
    String lastUsername = "";
    /**
     * Given to LoginService.requestLoginResult; its replies reach handleResponse with loginStep
     * false.
     */
    HistoryCallback loginCallback = new LoginCallback(this);
    Button loginButton;
    LoginView loginView;
    ProgressView progressView;
    Button registerButton;
    RelativeLayout rootLayout;
    private Bundle extras;
    DrawableLoader resources;
    private boolean landscape;
    StatisticsReporter statistics;
    String version;

    /**
     * A password starting with "MD5." is a stored hash and is sent without that prefix, so
     * "MD5.abc" becomes "abc"; any other password is hashed here. The captcha token and code are
     * added only when a token exists.
     */
    static LoginInfo buildLoginRequest(String username, String password, String captchaToken, String securityCodeInput) {
        Logger.debug();
        if (password.startsWith("MD5.")) {
            password = password.substring(4);
        } else {
            password = Md5Util.md5(password);
        }
        LoginInfo params = new LoginInfo();
        params.setUserName(username);
        params.setPassword(password);
        if (!TextUtils.isEmpty(captchaToken)) {
            params.setCaptchaToken(captchaToken);
            params.setSecurityCode(securityCodeInput);
        }
        params.seal();
        return params;
    }

    /**
     * Does nothing without a network. Otherwise it shows the progress view and sends the request,
     * then records one stat for LoginInfo state 1 to 4 (none for any other state) and one for the
     * network type, with "95-" as the fallback.
     */
    static void startLogin(LoginController controller) {
        if (AppUtils.checkNetwork(controller.activity, StringResolver.getString(StringIds.network_not_connected), controller.version)) {
            controller.progressView.show("正在登录中……");
            LoginInfo request = buildLoginRequest(controller.loginView.getUserName(), controller.loginView.getPassword(), controller.loginView.getCaptchaToken(), controller.loginView.getCaptcha());
            LoginService.login(controller.activity, controller.intent, request, controller.codeLoginCallback);
            StatisticsReporter stats = controller.statistics;
            String state = LoginInfo.getState();
            if ("1".equals(state)) {
                stats.addStateParam("122-");
            } else if ("2".equals(state)) {
                stats.addStateParam("123-");
            } else if ("3".equals(state)) {
                stats.addStateParam("124-");
            } else if ("4".equals(state)) {
                stats.addStateParam("125-");
            }
            stats = controller.statistics;
            int networkType = AppUtils.getNetworkType(controller.activity);
            if (1 == networkType) {
                stats.addStateParam("90-");
            } else if (3 == networkType) {
                stats.addStateParam("92-");
            } else if (2 == networkType) {
                stats.addStateParam("91-");
            } else if (5 == networkType) {
                stats.addStateParam("94-");
            } else if (4 == networkType) {
                stats.addStateParam("93-");
            } else {
                stats.addStateParam("95-");
            }
        }
    }

    // loginStep is true for the response to the login request itself
    static void handleResponse(LoginController controller, boolean loginStep, Map map) {
        // Codes 0 and 2 carry a JSON body under the "date" key, and code 3 also shows an SSL
        // toast. Every path that does not return ends in handleLoginResult(null), which shows the
        // generic failure message; this covers other codes, parse errors and missing keys.
        try {
            int code = ((Integer) map.get("http_error_code")).intValue();
            if (code == 0 || code == 2) {
                JSONObject jsonObject = new JSONObject((String) map.get("date"));
                if (loginStep) {
                    String logMessage = "json data = " + jsonObject.toString();
                    Logger.debug();
                    // Errno 0 on the first step is not the final answer: it sends the second
                    // request and returns with the progress view still showing. Any other errno is
                    // handled as the final result.
                    if (jsonObject.getInt("errno") == 0) {
                        buildLoginRequest(controller.loginView.getUserName(), controller.loginView.getPassword(), controller.loginView.getCaptchaToken(), controller.loginView.getCaptcha());
                        LoginService.requestLoginResult(controller.activity, controller.intent, controller.loginCallback);
                        JSONObject userInfo = jsonObject.getJSONObject("user");
                        // A missing user object or username throws JSONException, which is caught
                        // below.
                        if (userInfo != null && !TextUtils.isEmpty(userInfo.getString("username"))) {
                            controller.lastUsername = controller.loginView.getUserName();
                        }
                        return;
                    }
                    controller.handleLoginResult(jsonObject);
                    return;
                }
                controller.handleLoginResult(jsonObject);
                return;
            }
            if (code == 3) {
                AppUtils.showToast(controller.activity, StringResolver.getString(StringIds.ssl_error_msg));
            }
        } catch (JSONException e) {
            e.getMessage();
            Logger.error();
        } catch (NullPointerException e) {
            e.getMessage();
            Logger.error();
        } catch (Exception e) {
            e.getMessage();
            Logger.error();
        }
        controller.handleLoginResult(null);
    }

    /**
     * On errno 0 it saves the account, puts the data object (with isCode true when response_type
     * was "code") into the result under login_result_back, and finishes. Known errnos map to their
     * own messages and unknown ones to the name-or-password message. A null result shows the
     * generic failure message.
     */
    final void handleLoginResult(JSONObject resultJson) {
        if (resultJson != null) {
            try {
                int errno = resultJson.getInt("errno");
                if (errno == 0) {
                    String password = this.loginView.getPassword();
                    // Saved passwords carry the "MD5." prefix, so buildLoginRequest later sends
                    // the stored hash without hashing it again.
                    if (!password.startsWith("MD5.")) {
                        password = "MD5." + Md5Util.md5(password);
                    }
                    this.loginView.saveAccount(this.loginView.getUserName(), password);
                    boolean isCode = "code".equals(this.intent.getExtra("response_type"));
                    JSONObject userJson = resultJson.getJSONObject("data");
                    userJson.put("isCode", isCode);
                    Intent intent = new Intent();
                    intent.putExtra("login_result_back", userJson.toString());
                    this.activity.setResult(101, intent);
                    this.activity.finish();
                } else if (errno == 5007) {
                    this.loginView.setInputUserNameOrPasswordErrorMsg(StringResolver.getString(StringIds.pay_login_name_or_pwd_error));
                } else if (errno == 5008) {
                    this.loginView.setInputUserNameOrPasswordErrorMsg(StringResolver.getString(StringIds.pay_login_account_invalid));
                } else if (errno == 5009) {
                    this.loginView.setInputUserNameOrPasswordErrorMsg(StringResolver.getString(StringIds.pay_login_name_or_pwd_error));
                } else if (errno == 4010206) {
                    this.loginView.setInputUserNameOrPasswordErrorMsg(StringResolver.getString(StringIds.pay_login_name_or_pwd_error));
                } else if (errno == 4010207) {
                    this.loginView.setInputUserNameOrPasswordErrorMsg(StringResolver.getString(StringIds.pay_login_expiry));
                } else if (errno == 5025) {
                    this.loginView.setInputUserNameOrPasswordErrorMsg(StringResolver.getString(StringIds.pay_login_too_times));
                } else if (errno == 5011) {
                    this.loginView.setInputUserNameOrPasswordErrorMsg(StringResolver.getString(StringIds.pay_security_code_error));
                } else {
                    this.loginView.setInputUserNameOrPasswordErrorMsg(StringResolver.getString(StringIds.pay_login_name_or_pwd_error));
                }
            } catch (JSONException ex) {
                ex.getMessage();
                Logger.error();
            }
        } else {
            this.loginView.setInputUserNameOrPasswordErrorMsg(StringResolver.getString(StringIds.pay_login_fail));
        }
        // Reached for every final outcome, including the JSON errors caught above, so the progress
        // view is hidden after each final answer.
        this.progressView.hide();
        // isFinishing is true after the success branch calls finish. The tip is then posted one
        // second later on this thread's looper, once the screen has closed.
        if (this.activity.isFinishing() && !TextUtils.isEmpty(this.lastUsername)) {
            new Handler().postDelayed(new LastUserTipTask(this), 1000);
        }
    }

    /**
     * Returns true if the name holds any of = % < > ' " & ^; an empty name returns false.
     */
    static boolean containsSpecialChars(String username) {
        for (char ch : username.toCharArray()) {
            if (ch == '=' || ch == '%' || ch == '<' || ch == '>' || ch == '\'' || ch == '"' || ch == '&' || ch == '^') {
                return true;
            }
        }
        return false;
    }

    /**
     * Reads the version, the orientation (landscape unless screen_orientation is false) and the
     * background flag from the extras, and requests window features. Android needs these features
     * requested before any content is set. It then passes the activity a LoginActivityControl
     * through the activity's own setActivityControl, found by reflection; reflection failures are
     * only logged.
     */
    @Override
    public final void run(ActivityControlInterface activityControl, int requestCode, Intent intent) {
        this.activity = (Activity) activityControl;
        this.resources = DrawableLoader.getInstance(this.activity);
        this.intent = intent;
        this.extras = this.intent.getExtras();
        this.version = this.extras.getString("insdk_version");
        this.landscape = this.extras.getBoolean("screen_orientation", true);
        this.activity.setRequestedOrientation(this.landscape ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        this.activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.activity.getWindow().requestFeature(Window.FEATURE_PROGRESS);
        // The background image is set only when login_bg_transparent is explicitly false and the
        // image loads.
        if (!this.extras.getBoolean("login_bg_transparent", true)) {
            Drawable bgDrawable = this.resources.getDrawable("game_login_bg.png", this.version);
            if (bgDrawable != null) {
                this.activity.getWindow().setBackgroundDrawable(bgDrawable);
            }
        }
        try {
            // getDeclaredMethod finds only methods declared on the activity's own class, not
            // inherited ones.
            this.activity.getClass().getDeclaredMethod("setActivityControl", new Class[]{ActivityControlInterface.class}).invoke(this.activity, new Object[]{new LoginActivityControl(this, activityControl)});
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.getMessage();
            Logger.error();
        } catch (IllegalAccessException e) {
            e.getMessage();
            Logger.error();
        } catch (InvocationTargetException e) {
            e.getMessage();
            Logger.error();
        }
        AppUtils.checkNetwork(this.activity, StringResolver.getString(StringIds.network_not_connected), this.version);
    }
}
