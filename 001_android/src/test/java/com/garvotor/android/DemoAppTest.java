/*
 * Robolectric tests that drive the demo's main activity through its child screens, plus one check
 * of how GarvoTorInfo builds and parcels its pay parameters. Each test builds a fresh main
 * activity and clicks one of its buttons. open() checks the intent started for result and builds
 * that screen from it, and back() feeds the screen's result to main as the framework would. The
 * request field links the two calls, so back() must follow an open(). Login screens are steered by
 * calling their WebViewClient directly with redirect URLs, and StandInServer.await polls for
 * results that arrive off the main thread.
 */
package com.garvotor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Parcel;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.garvotor.android.activity.GarvoTorMain;
import com.garvotor.android.activity.GarvoTorOrderInfo;
import com.garvotor.android.activity.GarvoTorWeb;
import com.garvotor.android.activity.QiHooLoginWeb;
import com.garvotor.android.info.GarvoTorInfo;
import com.garvotor.outsdk.StandInServer;
import com.garvotor.stubs.AccountRoutes;
import com.rekoo.kingdom.main.R;

import java.math.BigInteger;
import java.net.URLEncoder;
import java.security.MessageDigest;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The demo app: main screen, web login, order screen, pay result. */
@RunWith(RobolectricTestRunner.class)
public class DemoAppTest {
    /**
     * Page the login screen loads first; pressing back while it shows asks whether to leave.
     */
    private static final String AUTHORIZE = "https://openapi.360.cn/oauth2/authorize";
    /**
     * Prefix of the redirect that ends a trial login; its query carries name, id and avatar, which
     * main shows and keeps.
     */
    private static final String TRIAL = "https://openapi.360.cn/page/trial_succeed?";
    /**
     * Text line main shows each time the order screen returns without a paid order, after a cancel
     * or after any pay result dialog.
     */
    private static final String NOT_PAID = "out_trade_no=nullisSuccess=false";
    /**
     * Being a rule field, it is applied around every test in the class.
     */
    @Rule public StandInServer stub = new StandInServer();
    private GarvoTorMain main;
    /**
     * Intent of the screen last opened by open(); back() hands it to main's receiveResult, so it
     * is only set after an open().
     */
    private Intent request;

    @Before
    public void start() {
        // setup() runs create, start and resume, so the views exist and their texts are set before
        // any test reads them.
        this.main = Robolectric.buildActivity(GarvoTorMain.class).setup().get();
    }

    private static String md5(String s) throws Exception {
        // Digest of the UTF-8 bytes, so the Chinese product names hash the same as in the request
        // URL.
        byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
        // BigInteger drops leading zero bytes, and %032x pads them back, so a digest starting with
        // 0x0a still gives all 32 hex digits.
        return String.format("%032x", new BigInteger(1, d));
    }

    private static String enc(String s) throws Exception {
        // Form encoding (a space becomes "+"), used to build the expected query strings.
        return URLEncoder.encode(s, "UTF-8");
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Clicks a main-screen button and opens the screen it asked for. */
    private <T extends Activity> T open(int button, int requestCode, Class<T> screen) {
        // The click must start exactly one activity for result; if it started none, the shadow
        // returns null and reading requestCode throws.
        this.main.findViewById(button).performClick();
        IntentForResult started = shadowOf(this.main).getNextStartedActivityForResult();
        assertEquals(requestCode, started.requestCode);
        assertEquals(screen.getName(), started.intent.getComponent().getClassName());
        // Kept so back() can deliver the result against the same request.
        this.request = started.intent;
        // Built from the started intent, so the child reads the same extras main put on it.
        return Robolectric.buildActivity(screen, started.intent).setup().get();
    }

    private void back(Activity screen, int resultCode) {
        // The screen must already have called finish(); only then is its result code final.
        assertTrue(screen.isFinishing());
        assertEquals(resultCode, shadowOf(screen).getResultCode());
        // Result code and intent go to main's onActivityResult, which is what updates main's text
        // line.
        shadowOf(this.main).receiveResult(this.request, resultCode, shadowOf(screen).getResultIntent());
    }

    private static boolean pressBack(Activity a) {
        // Calls onKeyDown directly; the return value tells whether the screen consumed the back
        // key.
        return a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    private boolean redirect(QiHooLoginWeb login, String url) {
        WebView web = (WebView) login.findViewById(QiHooR.id.content);
        // Acts as if the page navigated to url: true means the screen handled it itself, false
        // lets the WebView load it.
        return shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
    }

    private String nextPayUserId() {
        // Clicks pay without building the order screen and reads only the user id that main put
        // into the order it passes on.
        this.main.findViewById(R.id.garvoTor).performClick();
        GarvoTorInfo info = shadowOf(this.main).getNextStartedActivityForResult().intent
                .getParcelableExtra("qihoo_payinfo");
        return info.getQiHooUserId();
    }

    private void login(String returnUrl) {
        QiHooLoginWeb login = open(R.id.qihooLogin, 101, QiHooLoginWeb.class);
        // The redirect must be consumed, and the login screen must finish with result code 101,
        // the same as the request code.
        assertTrue(redirect(login, returnUrl));
        back(login, 101);
    }

    @Test
    public void d1_startsWithLoginButtonPayButtonAndTextLine() {
        assertEquals("帐号登录", text(this.main, R.id.qihooLogin));
        assertEquals("支付", text(this.main, R.id.garvoTor));
        assertEquals("请先登录", text(this.main, R.id.tvShow));
        for (int id : new int[] {R.id.qihooLogin, R.id.garvoTor, R.id.tvShow}) {
            // isShown() is true only when the view and every ancestor are visible.
            assertTrue(this.main.findViewById(id).isShown());
        }
    }

    @Test
    public void d2_trialLoginBringsNameIdAndAvatarBack() throws Exception {
        QiHooLoginWeb login = open(R.id.qihooLogin, 101, QiHooLoginWeb.class);
        // The client id, response type, state, display, redirect_uri=oob and scope all come from
        // main's request.
        assertEquals(AUTHORIZE + "?client_id=YOUR_APP_KEY&response_type=token&state=state"
                + "&display=mobile.pay_v2&redirect_uri=oob&scope=basic",
                shadowOf((WebView) login.findViewById(QiHooR.id.content)).getLastLoadedUrl());
        assertTrue(redirect(login, TRIAL + "name=" + enc("试玩") + "&id=T42&avatar=" + enc("http://a.cn/1.png")));
        back(login, 101);
        // The query values come back decoded and joined as "key=value" with ";" between them.
        assertEquals("name=试玩;id=T42;avatar=http://a.cn/1.png", text(this.main, R.id.tvShow));
        // The trial id becomes the user id of the next order.
        assertEquals("T42", nextPayUserId());
    }

    @Test
    public void d3_authCodeLoginFetchesTheUserAndKeepsItsIdForPay() throws Exception {
        // Makes the server answer code C1 with the user alice.
        AccountRoutes.codes.put("C1", "alice");
        login("https://openapi.360.cn/page/oob?state=s1&code=C1");
        // The text line shows state and code run together, with nothing between them.
        assertEquals("state=s1code=C1", text(this.main, R.id.tvShow));
        // The user lookup finishes off the main thread, so await polls until an order carries
        // alice.
        StandInServer.await(() -> "alice".equals(nextPayUserId()));
    }

    @Test
    public void unknownAuthCodeDropsTheIdOfTheEarlierLogin() throws Exception {
        Throwable[] crash = new Throwable[1];
        // Catches any exception thrown on a background thread, so a lookup that fails with an
        // unknown code is seen here.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> crash[0] = e);
        login(TRIAL + "name=t&id=T42&avatar=a");
        login("https://openapi.360.cn/page/oob?state=s1&code=NOPE");
        assertEquals("state=s1code=NOPE", text(this.main, R.id.tvShow));
        // Gives the failing lookup time to end before the check.
        Thread.sleep(500);
        // Reset before asserting, so a failed assert leaves no handler behind for later tests.
        Thread.setDefaultUncaughtExceptionHandler(null);
        assertNull(crash[0]);
        // Not T42 from the first login but 17003135, the user id that the order in d5 is signed
        // with.
        assertEquals("17003135", nextPayUserId());
    }

    @Test
    public void loginPageLoadsOtherPagesAndReturnsOnlyWithCodeAndState() {
        QiHooLoginWeb login = open(R.id.qihooLogin, 101, QiHooLoginWeb.class);
        // The authorize page and an oob URL without state both return false, so the WebView loads
        // them and the screen stays open.
        assertFalse(redirect(login, AUTHORIZE + "?client_id=k&state=state"));
        assertFalse(redirect(login, "https://openapi.360.cn/page/oob?code=C1"));
        assertFalse(login.isFinishing());
        // Another host is consumed and handed on as a view intent carrying the same URL.
        assertTrue(redirect(login, "https://other.example/help"));
        assertEquals("https://other.example/help", shadowOf(login).getNextStartedActivity().getDataString());
    }

    @Test
    public void d4_backOnAuthorizePageAsksToLeave() {
        QiHooLoginWeb login = open(R.id.qihooLogin, 101, QiHooLoginWeb.class);
        // Cancel must come first: it closes the dialog and keeps the screen, while determine also
        // finishes the screen, which would end the loop.
        for (int button : new int[] {QiHooR.id.btn_cancle, QiHooR.id.btn_determine}) {
            assertTrue(pressBack(login));
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertEquals("您确认要退出登录?",
                    ((TextView) dialog.findViewById(QiHooR.id.tv_dialog_message)).getText().toString());
            dialog.findViewById(button).performClick();
            assertFalse(dialog.isShowing());
            assertEquals(button == QiHooR.id.btn_determine, login.isFinishing());
        }
    }

    @Test
    public void exitDialogOnlyOnTheAuthorizePageWithNoHistory() {
        QiHooLoginWeb login = open(R.id.qihooLogin, 101, QiHooLoginWeb.class);
        WebView web = (WebView) login.findViewById(QiHooR.id.content);
        // With history the back key calls goBack once instead of asking to leave.
        shadowOf(web).setCanGoBack(true);
        pressBack(login);
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        // Same request, but it loads another page, so back there has no authorize page to guard.
        QiHooLoginWeb other = Robolectric.buildActivity(QiHooLoginWeb.class,
                new Intent(this.request).putExtra("web_url", "https://openapi.360.cn/page/help.html")).setup().get();
        pressBack(other);
        // getLatestDialog stays null, so neither back press in this test showed the exit dialog.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void d5_orderScreenShowsTheOrderConfirmOpensSignedPayWebCancelReturnsNotPaid() throws Exception {
        GarvoTorOrderInfo order = open(R.id.garvoTor, 100, GarvoTorOrderInfo.class);
        // The order number, name and price come from main's fixed order; the price 0.1 is the
        // amount 10 divided by 100.
        assertEquals("qihooo360-1234567338", text(order, QiHooR.id.qihoo_pay_order_txt_order_number));
        assertEquals("元宝购买", text(order, QiHooR.id.qihoo_pay_order_txt_payment_name));
        assertEquals("0.1", text(order, QiHooR.id.payment_txt_price_num));
        // The tip stays hidden because 0.1 is not a whole number (see the next test).
        assertEquals(View.GONE, order.findViewById(QiHooR.id.payment_txt_tip).getVisibility());

        order.findViewById(QiHooR.id.qihoo_pay_order_btn_commit).performClick();
        // The pay web screen is started without a request code, so it is read with
        // getNextStartedActivity.
        Intent web = shadowOf(order).getNextStartedActivity();
        assertEquals(GarvoTorWeb.class.getName(), web.getComponent().getClassName());
        assertEquals(3, web.getIntExtra("function_code", 0));
        assertEquals("1.0", web.getStringExtra("insdk_version"));
        String notify = "http://openapi.360.cn/status.html";
        // The signature is md5 of the non-empty values in key-name order (amount, app_key,
        // app_uid, app_uname, notify_uri, pay_mode, platform_id, product_id, product_name,
        // sign_attr, sign_type, user_id), joined with "#", with md5 of secret#key last.
        String sign = md5("10#YOUR_APP_KEY#1888#qihooo360-1234567338#" + notify + "#21#2#100#元宝购买#1#md5#17003135#"
                + md5("YOUR_APP_SECRET#YOUR_APP_KEY"));
        // The query keeps a different order from the signed one, with sign_attr after user_id, and
        // only notify_uri and product_name are encoded.
        assertEquals("https://openapi.360.cn/internal/mobile_pay.json?amount=10&app_key=YOUR_APP_KEY&app_uid=1888"
                + "&app_uname=qihooo360-1234567338&pay_mode=21&notify_uri=" + enc(notify) + "&platform_id=2"
                + "&product_id=100&product_name=" + enc("元宝购买") + "&sign_type=md5&user_id=17003135&sign_attr=1"
                + "&sign=" + sign, web.getStringExtra("web_url"));
        // Confirm leaves the order screen open under the pay web screen.
        assertFalse(order.isFinishing());

        order.findViewById(QiHooR.id.qihoo_pay_order_btn_cancel).performClick();
        back(order, 100);
        assertEquals(NOT_PAID, text(this.main, R.id.tvShow));
    }

    private GarvoTorOrderInfo order(String amount, String userId) {
        // Builds an order screen straight from a GarvoTorInfo, so the amount and user id can vary
        // without going through main.
        GarvoTorInfo info = new GarvoTorInfo("元宝购买", amount);
        info.setQiHooUserId(userId);
        return Robolectric.buildActivity(GarvoTorOrderInfo.class,
                new Intent(this.main, GarvoTorOrderInfo.class).putExtra("qihoo_payinfo", info)).setup().get();
    }

    @Test
    public void tipAndDetailLinksOnlyForAWholeYuanPriceWithAUserId() {
        // 200 becomes "2.0", a whole number, and with a user id both the tip and the detail button
        // show.
        GarvoTorOrderInfo whole = order("200", "17003135");
        assertEquals("2.0", text(whole, QiHooR.id.payment_txt_price_num));
        assertEquals(View.VISIBLE, whole.findViewById(QiHooR.id.payment_txt_tip).getVisibility());
        whole.findViewById(QiHooR.id.btn_payment_detail).performClick();
        assertEquals("商品名称：元宝购买\n金额：2.0元\n用户：17003135",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // 150 gives 1.5, not whole, and "" is an empty user id; either one hides both views.
        for (GarvoTorOrderInfo o : new GarvoTorOrderInfo[] {order("150", "17003135"), order("200", "")}) {
            assertEquals(View.GONE, o.findViewById(QiHooR.id.payment_txt_tip).getVisibility());
            assertEquals(View.GONE, o.findViewById(QiHooR.id.btn_payment_detail).getVisibility());
        }
    }

    @Test
    public void d6_unionPayResultShowsTheDialogWhoseButtonReturnsToMain() {
        GarvoTorOrderInfo canceled = open(R.id.garvoTor, 100, GarvoTorOrderInfo.class);
        // Request code 1 with RESULT_CANCELED shows no dialog at all.
        shadowOf(canceled).callOnActivityResult(1, Activity.RESULT_CANCELED, null);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        for (String[] r : new String[][] {{"success", "支付成功"}, {"fail", "支付失败"}, {"cancel", "支付取消"}}) {
            GarvoTorOrderInfo order = open(R.id.garvoTor, 100, GarvoTorOrderInfo.class);
            // Each pay_result value gets its own message; the order screen shown was opened fresh
            // for this round.
            shadowOf(order).callOnActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("pay_result", r[0]));
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(r[1], shadowOf(dialog).getMessage().toString());
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // The dismissal is posted, so the looper must run before the dialog is gone and the
            // screen has finished.
            ShadowLooper.idleMainLooper();
            assertFalse(dialog.isShowing());
            back(order, 100);
            assertEquals(NOT_PAID, text(this.main, R.id.tvShow));
        }
    }

    @Test
    public void payParamsSkipEmptyValuesEncodeTheQuerySignTrimmedValuesAndSurviveTheParcel() throws Exception {
        // The product name carries spaces at both ends to show the trim.
        GarvoTorInfo info = new GarvoTorInfo(" 元宝 ", "100");
        // An empty value is left out of both the query and the signature.
        info.setAppExt1("");
        info.setAppExt2("a&b");
        info.setBankCode("zfb");
        info.setQiHooUserId("7");
        info.setPrivate_key("K");
        String params = info.buildPayParams();
        // Keys are sorted; "a&b" is encoded as a%26b in the query but signed raw; " 元宝 " is
        // trimmed in both; the private key K is appended as the last signed value.
        assertEquals("?amount=100&app_ext2=a%26b&bank_code=zfb&pay_mode=21&platform_id=2&product_name=" + enc("元宝")
                + "&sign_type=md5&user_id=7&sign=" + md5("100#a&b#zfb#21#2#元宝#md5#7#K"), params);
        Parcel parcel = Parcel.obtain();
        info.writeToParcel(parcel, 0);
        // Rewinds the parcel so reading starts where writing began.
        parcel.setDataPosition(0);
        // Equal output means every field that buildPayParams reads survives the parcel.
        assertEquals(params, GarvoTorInfo.CREATOR.createFromParcel(parcel).buildPayParams());
    }
}
