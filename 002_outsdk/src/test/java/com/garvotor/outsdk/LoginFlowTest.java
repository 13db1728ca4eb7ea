/*
 * Drives the service-1 login in a GarvoTorWeb activity built by Robolectric, with the stub rule
 * answering requests and AccountRoutes holding accounts, captchas and issued codes. Helpers reach
 * private state by reflection, from the host's control to its LoginController and views. Other
 * helpers flatten or search view trees, and some type credentials, submit them and wait for the
 * progress overlay to close. The tests cover a successful login remembered for the next launch,
 * error tips and when the captcha appears, the message for each errno or failure, the three
 * remembered accounts and their drop-down, and the remember-password and forgot-password switches.
 */
package com.garvotor.outsdk;

import static com.garvotor.outsdk.StringIds.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garvotor.android.activity.GarvoTorWeb;
import com.garvotor.outsdk.login.view.LoginView;
import com.garvotor.stubs.AccountRoutes;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Native login (service 1) through the host, and the rules it rests on. */
@RunWith(RobolectricTestRunner.class)
public class LoginFlowTest {
    @Rule
    public StandInServer stub = new StandInServer();

    /**
     * Sets every extra the host reads before starting a service, with function_code choosing the
     * service. PayFlowTest reuses this with 2.
     */
    static Intent intent(int functionCode) {
        return new Intent(RuntimeEnvironment.getApplication(), GarvoTorWeb.class)
                .putExtra("function_code", functionCode).putExtra("insdk_version", "1.0")
                .putExtra("app_key", "key1").putExtra("app_imei", "imei-1")
                .putExtra("app_channel", "ch1").putExtra("response_type", "code");
    }

    static String s(int id) {
        return StringResolver.getString(id);
    }

    static GarvoTorWeb start(Intent intent) {
        // setup runs create, start, post-create, resume and visible, so the login view is already
        // on screen when returned.
        return Robolectric.buildActivity(GarvoTorWeb.class, intent).setup().get();
    }

    /**
     * Walks up from the runtime class until a field with this name is declared, which reaches
     * superclass fields. A name found nowhere ends with c set to null and a NullPointerException.
     */
    static Object field(Object owner, String name) throws Exception {
        Class<?> c = owner.getClass();
        while (true) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(owner);
            } catch (NoSuchFieldException e) {
                c = c.getSuperclass();
            }
        }
    }

    static LoginController controller(Activity host) throws Exception {
        // For service 1 the host's control field must hold a LoginActivityControl, or the cast
        // throws.
        return ((LoginActivityControl) field(host, "control")).controller;
    }

    /**
     * Joins the text of every TextView leaf depth-first, with a space after each child, so tests
     * can use contains on a whole layout.
     */
    static String text(View v) {
        if (v instanceof ViewGroup) {
            StringBuilder s = new StringBuilder();
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                s.append(text(((ViewGroup) v).getChildAt(i))).append(' ');
            }
            return s.toString();
        }
        return v instanceof TextView ? ((TextView) v).getText().toString() : "";
    }

    /**
     * Depth-first and in child order, v itself first, returning the first instance of the type, or
     * null when there is none.
     */
    static <T> T find(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = find(((ViewGroup) v).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Gives the tip text only while the tip is visible, so a hidden old message counts as no tip.
     */
    private static String tip(LoginView v) {
        TextView tip = v.findViewById(1000010);
        return tip.getVisibility() == View.VISIBLE ? tip.getText().toString() : null;
    }

    private static void login(LoginController c, String name, String password) throws Exception {
        c.loginView.setUserName(name);
        c.loginView.setPassword(password);
        // The click starts the request with the progress overlay showing.
        c.loginButton.performClick();
        // Waiting for the overlay to leave VISIBLE marks the answer as handled.
        StandInServer.await(() -> c.progressView.getVisibility() != View.VISIBLE);
    }

    private static String stored(String plain) {
        // The form in which a remembered password is saved: the prefix MD5. followed by the digest
        // of the plain text.
        return "MD5." + Md5Util.md5(plain);
    }

    @Test
    public void registeredAccountGets101WithAuthCodeSeesWelcomeAndIsRememberedForNextLogin() throws Exception {
        // Accounts are stored by name with the MD5 digest of the password.
        AccountRoutes.accounts.put("alice", Md5Util.md5("secret1"));
        GarvoTorWeb host = start(intent(1));
        login(controller(host), "alice", "secret1");
        assertTrue(host.isFinishing());
        // 101 is the login result code, and the result JSON is in the login_result_back extra.
        assertEquals(101, shadowOf(host).getResultCode());
        JSONObject back = new JSONObject(shadowOf(host).getResultIntent().getStringExtra("login_result_back"));
        // The returned code must be one the route issued for alice, which maps back to her name in
        // AccountRoutes.codes.
        assertEquals("alice", AccountRoutes.codes.get(back.getString("code")));
        assertEquals("test_state111", back.getString("state"));
        assertFalse(back.getBoolean("trials_mode"));
        assertTrue(back.getBoolean("isCode"));
        // Runs the main looper one second ahead before reading the welcome toast.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(text(ShadowToast.getLatestToast().getView()).contains("alice"));
        assertEquals("alice", PrefsHelper.getMemoryUsername(host));
        assertEquals(stored("secret1"), PrefsHelper.getMemoryPassword(host));

        // A second launch fills in the remembered name and stored password, so a click without
        // typing logs in again.
        GarvoTorWeb next = start(intent(1));
        LoginController c = controller(next);
        assertEquals("alice", c.loginView.getUserName());
        c.loginButton.performClick();
        StandInServer.await(next::isFinishing);
        assertEquals(101, shadowOf(next).getResultCode());
    }

    @Test
    public void errorsShowTheirMessageAndFromTheFourthTheCaptchaIsShownAndSent() throws Exception {
        AccountRoutes.accounts.put("bob", Md5Util.md5("secret2"));
        GarvoTorWeb host = start(intent(1));
        LoginController c = controller(host);
        LoginView v = c.loginView;
        login(c, "bob", "");
        assertEquals(s(pay_username_or_password_null), tip(v));
        login(c, "b=ob", "secret2");
        assertEquals(s(reg_name_with_special), tip(v));
        login(c, "bob", "wrong");
        assertEquals(s(pay_login_name_or_pwd_error), tip(v));
        // Three errors so far, and the captcha is still hidden.
        assertFalse(v.isCaptchaVisible());

        // The fourth error brings up the captcha. The field shows and a token is fetched whose
        // digits AccountRoutes keeps.
        login(c, "nobody", "secret2");
        assertEquals(s(pay_login_name_or_pwd_error), tip(v));
        assertTrue(v.isCaptchaVisible());
        StandInServer.await(() -> AccountRoutes.captchas.containsKey(v.getCaptchaToken()));
        assertTrue(LoginView.getCaptchaImage(v).getDrawable() instanceof BitmapDrawable);
        // A separate CaptchaTask on the same host must also run to completion.
        CaptchaTask task = new CaptchaTask(host, intent(1));
        task.executeWith(null);
        StandInServer.await(() -> task.getStatus() == AsyncTask.Status.FINISHED);

        String first = v.getCaptchaToken();
        // With the captcha showing, an empty code gives the security-code tip and a new token is
        // loaded.
        login(c, "bob", "secret2");
        assertEquals(s(security_code_tip), tip(v));
        StandInServer.await(() -> !first.equals(v.getCaptchaToken()));
        String digits = AccountRoutes.captchas.get(v.getCaptchaToken());
        EditText code = find(v.findViewById(1000019), EditText.class);
        // Chooses digits sure to differ from the real ones, so the wrong-code path runs whatever
        // digits were drawn.
        code.setText("0000".equals(digits) ? "1111" : "0000");
        String second = v.getCaptchaToken();
        login(c, "bob", "secret2");
        assertEquals(s(pay_security_code_error), tip(v));
        // Each failed attempt replaces the token, so the correct code must be read for the new one
        // once it is stored.
        StandInServer.await(() -> !second.equals(v.getCaptchaToken())
                && AccountRoutes.captchas.containsKey(v.getCaptchaToken()));
        code.setText(AccountRoutes.captchas.get(v.getCaptchaToken()));
        login(c, "bob", "secret2");
        assertEquals(101, shadowOf(host).getResultCode());
    }

    @Test
    public void answersShowTheMessageOfTheirErrnoAndFailuresSayLoginFailed() throws Exception {
        GarvoTorWeb host = start(intent(1));
        LoginController c = controller(host);
        // Each row holds the http_error_code, the body put under the date key, the boolean passed
        // to handleResponse, and the expected tip id. The unknown errno 777 falls back to the
        // name-or-password tip, and a body that is not JSON or is empty gives the login-failed
        // tip.
        Object[][] cases = {
            {0, "{\"errno\":5008}", true, pay_login_account_invalid},
            {0, "{\"errno\":4010206}", true, pay_login_name_or_pwd_error},
            {0, "{\"errno\":4010207}", false, pay_login_expiry},
            {2, "{\"errno\":5025}", true, pay_login_too_times},
            {0, "{\"errno\":5011}", false, pay_security_code_error},
            {0, "{\"errno\":777}", true, pay_login_name_or_pwd_error},
            {0, "<html>", true, pay_login_fail},
            {1, "", false, pay_login_fail},
            {3, "", true, pay_login_fail},
        };
        for (Object[] k : cases) {
            Map map = new HashMap();
            map.put("http_error_code", k[0]);
            map.put("date", k[1]);
            // Shows the overlay before each case, so the check below proves handleResponse hides
            // it on every path.
            c.progressView.show("…");
            LoginController.handleResponse(c, (Boolean) k[2], map);
            assertEquals(k[1].toString(), s((Integer) k[3]), tip(c.loginView));
            assertEquals(View.GONE, c.progressView.getVisibility());
        }
        // After the loop the latest toast is the SSL error message, raised by one of the failure
        // rows.
        assertEquals(s(ssl_error_msg), ShadowToast.getTextOfLatestToast());
        // No row finishes the host, so after any of these answers the user stays on the form.
        assertFalse(host.isFinishing());
    }

    @Test
    public void savedAccountsKeepTheNewestThreeLastAndTheDropDownOffersAndRemovesThem() throws Exception {
        LoginView v = controller(start(intent(1))).loginView;
        // Five saves with u2 twice. u1, u2, u3 fill the list, u4 pushes out u1, and the repeated
        // u2 moves to the end, leaving u3, u4, u2 from oldest to newest.
        for (String name : new String[] {"u1", "u2", "u3", "u4", "u2"}) {
            v.saveAccount(name, stored(name));
        }
        Activity host = start(intent(1));
        assertEquals("u3|u4|u2", PrefsHelper.getMemoryUsername(host));
        LoginView w = controller(host).loginView;
        // The newest entry is the one filled in on start, with its stored password.
        assertEquals("u2", w.getUserName());
        assertEquals(stored("u2"), w.getPassword());
        w.setUserName("u9");
        // For a name that is not remembered, getPassword returns whatever the password field
        // holds.
        assertEquals(LoginView.getPasswordEdit(w).getText().toString(), w.getPassword());
        w.setUserName("u2");

        LoginView.getDropDownButton(w).performClick();
        ListView list = find(w, ListView.class);
        assertEquals(View.VISIBLE, ((View) list.getParent()).getVisibility());
        DropDownAdapter items = LoginView.getDropDownAdapter(w);
        // The drop-down lists accounts in stored order.
        assertEquals("u3 u4 u2", items.getItem(0) + " " + items.getItem(1) + " " + items.getItem(2));
        list.performItemClick(null, 0, 0);
        assertEquals("u3", w.getUserName());
        assertEquals(stored("u3"), w.getPassword());

        ((ViewGroup) items.getView(0, null, list)).getChildAt(1).performClick();
        // Deleting row 0 through its second child removes u3 and clears both fields.
        assertEquals("u4|u2", PrefsHelper.getMemoryUsername(host));
        assertEquals("", w.getUserName());
        assertEquals("", LoginView.getPasswordEdit(w).getText().toString());
        ((ViewGroup) items.getView(0, null, list)).getChildAt(1).performClick();
        ((ViewGroup) items.getView(0, null, list)).getChildAt(1).performClick();
        // Once all three are removed the stored names are empty and the drop-down button is
        // hidden.
        assertEquals("", PrefsHelper.getMemoryUsername(host));
        assertEquals(View.GONE, LoginView.getDropDownButton(w).getVisibility());
    }

    @Test
    public void rememberPasswordIsKeptOffDropsThePasswordAndForgotPasswordShowsHelpUntilIKnow() throws Exception {
        Activity host = start(intent(1));
        LoginView v = controller(host).loginView;
        // The remember box starts on, and one click turns it off and saves that setting.
        LoginView.getRememberPasswordView(v).performClick();
        assertFalse(PrefsHelper.isMemoryPasswordEnabled(host));
        v.saveAccount("carol", stored("pw"));
        // With remembering off, the literal none is saved in place of the password.
        assertEquals("none", PrefsHelper.getMemoryPassword(host));

        LoginView w = controller(start(intent(1))).loginView;
        assertFalse(LoginView.isRememberPassword(w));
        assertEquals("carol", w.getUserName());
        // The name is restored but the password field starts empty.
        assertEquals("", LoginView.getPasswordEdit(w).getText().toString());
        LoginView.getRememberPasswordView(w).performClick();
        assertTrue(PrefsHelper.isMemoryPasswordEnabled(host));

        View help = LoginView.getIKnowButton(w);
        View form = LoginView.getLoginLayout(w);
        // Forgot-password swaps the form for a help page, and its I-know button swaps back.
        LoginView.getForgetPasswordView(w).performClick();
        assertTrue(help.isShown() && !form.isShown());
        help.performClick();
        assertTrue(form.isShown() && !help.isShown());
    }
}
