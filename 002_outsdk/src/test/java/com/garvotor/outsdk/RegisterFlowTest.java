package com.garvotor.outsdk;

import static com.garvotor.outsdk.LoginFlowTest.controller;
import static com.garvotor.outsdk.LoginFlowTest.field;
import static com.garvotor.outsdk.LoginFlowTest.find;
import static com.garvotor.outsdk.LoginFlowTest.intent;
import static com.garvotor.outsdk.LoginFlowTest.s;
import static com.garvotor.outsdk.LoginFlowTest.start;
import static com.garvotor.outsdk.StringIds.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.garvotor.android.activity.GarvoTorWeb;
import com.garvotor.outsdk.register.view.RegisterName;
import com.garvotor.stubs.AccountRoutes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** Register (service 6) through the host, and the form's checks and answers. */
@RunWith(RobolectricTestRunner.class)
public class RegisterFlowTest {
    @Rule
    public StandInServer stub = new StandInServer();

    /**
     * Filled by plainForm's listener: one "name/pwd/code/token" entry per register call and the
     * operation name for other operations.
     */
    private final List<String> sent = new ArrayList<String>();

    private static RegisterName form(Activity host) {
        return find(host.getWindow().getDecorView(), RegisterName.class);
    }

    /**
     * The tip is the text of the first child of the private "tipLayout" frame; null means no tip
     * is on screen.
     */
    private static String tip(RegisterName form) throws Exception {
        FrameLayout frame = (FrameLayout) field(form, "tipLayout");
        return frame == null ? null : ((TextView) frame.getChildAt(0)).getText().toString();
    }

    /**
     * Types the name and password, then clicks the form's first Button, which is its submit
     * button.
     */
    private static void submit(RegisterName form, String name, String pwd) throws Exception {
        RegisterName.getNameEdit(form).setText(name);
        RegisterName.getPwdEdit(form).setText(pwd);
        find(form, Button.class).performClick();
        StandInServer.await(() -> true);
    }

    /** Submits and waits for the answer: the screen closes, or a tip or dialog shows. */
    private static void register(Activity host, String name, String pwd) throws Exception {
        // The dialog shown before submitting and a dismissed tip let the wait below tell a new
        // outcome from an old one.
        RegisterName form = form(host);
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        RegisterName.dismissTip(form);
        submit(form, name, pwd);
        StandInServer.await(() -> host.isFinishing() || tip(form) != null
                || ShadowAlertDialog.getLatestAlertDialog() != before);
    }

    private static void awaitCaptcha(RegisterName form, String oldToken) throws Exception {
        StandInServer.await(() -> !String.valueOf(oldToken).equals(field(form, "securityCode"))
                && AccountRoutes.captchas.containsKey(field(form, "securityCode")));
    }

    /**
     * String.valueOf turns a missing message into "null" rather than throwing.
     */
    private static String message() {
        return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    @Test
    public void registerFromTheLoginScreenReturnsTheAccountAndTheLoginScreenLogsItIn() throws Exception {
        // Service 1 is the login screen; its register button opens the register screen for a
        // result with request code 102.
        GarvoTorWeb login = start(intent(1));
        controller(login).registerButton.performClick();
        ShadowActivity.IntentForResult started = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(102, started.requestCode);

        // The register screen is started from the very intent the login screen sent.
        GarvoTorWeb reg = start(started.intent);
        register(reg, "dave01", "secret12");
        assertTrue(reg.isFinishing());
        assertEquals(Md5Util.md5("secret12"), AccountRoutes.accounts.get("dave01"));
        assertEquals("1", shadowOf(reg).getResultIntent().getStringExtra("login_type"));

        // Handing the register result back makes the login screen log the new account in and
        // finish with result code 101.
        shadowOf(login).receiveResult(started.intent, shadowOf(reg).getResultCode(), shadowOf(reg).getResultIntent());
        StandInServer.await(login::isFinishing);
        assertEquals(101, shadowOf(login).getResultCode());
        JSONObject back = new JSONObject(shadowOf(login).getResultIntent().getStringExtra("login_result_back"));
        assertEquals("dave01", AccountRoutes.codes.get(back.getString("code")));
    }

    @Test
    public void takenNameIsClearedAndFromTheSecondRegistrationTheCaptchaIsAskedAndChecked() throws Exception {
        // A pre-existing account, so the first attempt hits the "account used" answer.
        AccountRoutes.accounts.put("taken1", Md5Util.md5("secret12"));
        GarvoTorWeb first = start(intent(6));
        RegisterName form = form(first);
        register(first, "taken1", "secret12");
        assertEquals(s(reg_account_used), tip(form));
        // The taken name is cleared so the user types a new one.
        assertEquals("", RegisterName.getNameEdit(form).getText().toString());
        register(first, "first1", "secret12");
        assertTrue(first.isFinishing());

        GarvoTorWeb second = start(intent(6));
        form = form(second);
        // The previous registration succeeded in this test, so this one is answered by asking for
        // a captcha and the row becomes visible.
        register(second, "second1", "secret12");
        assertEquals(s(reg_verify_need), tip(form));
        assertEquals(View.VISIBLE, RegisterName.getSecurityRow(form).getVisibility());
        awaitCaptcha(form, null);
        assertTrue(RegisterName.getSecurityImage(form).getDrawable() instanceof BitmapDrawable);

        String token = (String) field(form, "securityCode");
        String digits = AccountRoutes.captchas.get(token);
        // Picks digits that surely differ from the real code: "1111" when the code is "0000",
        // otherwise "0000".
        RegisterName.getSecurityEdit(form).setText("0000".equals(digits) ? "1111" : "0000");
        register(second, "second1", "secret12");
        // A wrong code clears the code field and fetches a new captcha with a new token.
        assertEquals(s(reg_verify_error), tip(form));
        assertEquals("", RegisterName.getSecurityEdit(form).getText().toString());
        awaitCaptcha(form, token);

        RegisterName.getSecurityEdit(form).setText(AccountRoutes.captchas.get(field(form, "securityCode")));
        register(second, "second1", "secret12");
        assertTrue(second.isFinishing());
        assertEquals("second1", shadowOf(second).getResultIntent().getStringExtra("login_name"));
    }

    /**
     * A form on a plain activity whose listener only records calls, so the checks run without any
     * network.
     */
    private RegisterName plainForm() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RegisterName form = new RegisterName(activity, "1.0");
        activity.setContentView(form);
        form.setOperationListener(new OperationListener() {
            public void register(String name, String pwd, String code, String token, RegisterHost host) {
                sent.add(name + "/" + pwd + "/" + code + "/" + token);
            }

            public void onOperation(String operation, List args) {
                sent.add(operation);
            }
        });
        return form;
    }

    @Test
    public void submitShowsTheTipOfTheFirstFailedCheckAndAsksToApproveTheContract() throws Exception {
        RegisterName form = plainForm();
        // Each case fails exactly one check, at its first failing rule: empty name, empty
        // password, a 2-character name, a 5-character password, an all-digit name, a name starting
        // with "360u", and a name with an underscore.
        Object[][] cases = {
            {"", "secret12", reg_name_empty},
            {"abcd1", "", reg_pwd_empty},
            {"ab", "secret12", reg_name_too_short},
            {"abcd1", "12345", reg_pwd_too_short},
            {"12345", "secret12", reg_name_only_digit},
            {"360uabc", "secret12", reg_name_start_360U},
            {"ab_cd", "secret12", reg_name_with_special},
        };
        for (Object[] k : cases) {
            submit(form, (String) k[0], (String) k[1]);
            assertEquals(k[0] + "/" + k[1], s((Integer) k[2]), tip(form));
        }
        // No failed check ever reaches the listener.
        assertTrue(sent.isEmpty());

        // The private "showPwdCheckBox" field is the contract box; it starts checked, so one click
        // unchecks it.
        View contractBox = (View) field(form, "showPwdCheckBox");
        contractBox.performClick();
        submit(form, "abcd1", "secret12");
        // With the box unchecked, submitting shows a dialog asking to approve the contract and
        // sends nothing.
        assertEquals(s(reg_approve_contract), message());
        assertTrue(sent.isEmpty());
        contractBox.performClick();
        submit(form, "abcd1", "secret12");
        // Once re-checked, the listener gets name and password with an empty code and token.
        assertEquals("[abcd1/secret12//]", sent.toString());

        // Once the security code is on, an empty code is stopped with the hint tip; after that,
        // the typed code and the token are passed along.
        RegisterName.enableSecurityCode(form);
        submit(form, "abcd1", "secret12");
        assertEquals(s(pay_security_code_hint_tip), tip(form));
        RegisterName.getSecurityEdit(form).setText("1234");
        RegisterName.setSecurityCode(form, "tok");
        submit(form, "abcd1", "secret12");
        assertEquals("abcd1/secret12/1234/tok", sent.get(1));

        contractBox.performClick();
        submit(form, "abcd1", "secret12");
        // Declining the approval dialog closes the activity.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        StandInServer.await(RegisterName.getActivity(form)::isFinishing);
    }

    /**
     * Mimics the task answer: HTTP code 0 and the raw body under "date".
     */
    private static Map answer(String body) {
        Map map = new HashMap();
        map.put("http_error_code", 0);
        map.put("date", body);
        return map;
    }

    @Test
    public void eachErrnoShowsItsTipAndClearsItsFieldOthersShowTheNetworkError() throws Exception {
        // No listener is set; only onRegisterResult is driven directly.
        RegisterName form = new RegisterName(Robolectric.buildActivity(Activity.class).setup().get(), "1.0");
        // errno, tip, the field it clears (n name, p password, - none)
        Object[][] cases = {
            {1250, reg_req_source, "-"}, {1251, reg_encryption_invalid, "-"},
            {1252, reg_mid_invalid, "-"}, {1070, reg_pwd_security, "p"},
            {1060, reg_pwd_invalid, "p"}, {1037, reg_account_used, "n"},
            {1035, reg_account_invalid, "n"}, {1034, reg_account_length, "n"},
            {1033, reg_account_type, "n"}, {215, reg_name_vacant, "n"},
            {1030, reg_account_vacant, "n"}, {225, reg_name_invalid, "n"},
            {213, reg_name_used, "n"}, {232, reg_mail_format, "n"},
        };
        // Each errno shows its own tip; 1070 and 1060 clear the password, 1250 to 1252 clear
        // nothing, and every other listed code clears the name.
        for (Object[] k : cases) {
            RegisterName.getNameEdit(form).setText("abcd1");
            RegisterName.getPwdEdit(form).setText("secret12");
            form.onRegisterResult(answer("{\"errno\":" + k[0] + ",\"errmsg\":\"e\"}"));
            assertEquals(k[0].toString(), s((Integer) k[1]), tip(form));
            assertEquals(k[0].toString(), "n".equals(k[2]) ? "" : "abcd1", RegisterName.getNameEdit(form).getText().toString());
            assertEquals(k[0].toString(), "p".equals(k[2]) ? "" : "secret12", RegisterName.getPwdEdit(form).getText().toString());
        }
        String networkError = s(reg_network_error);
        RegisterName.getNameEdit(form).setText("abcd1");
        // An unlisted errno such as 999 shows the network-error dialog and keeps the name.
        form.onRegisterResult(answer("{\"errno\":999,\"errmsg\":\"e\"}"));
        assertEquals(networkError, message());
        assertEquals("abcd1", RegisterName.getNameEdit(form).getText().toString());
        // A body that is not JSON also shows the network-error dialog, but clears the name and
        // leaves no tip.
        form.onRegisterResult(answer("<html>"));
        assertEquals(networkError, message());
        assertEquals("", RegisterName.getNameEdit(form).getText().toString());
        assertNull(tip(form));

        form.onRegisterResult(answer("{\"errno\":0,\"errmsg\":\"\",\"data\":{\"username\":\"eve01\"}}"));
        String success = message();
        // The success dialog must name the registered user, with no literal "XXXX" left in it.
        assertTrue(success, success.contains("eve01") && !success.contains("XXXX"));
    }
}
