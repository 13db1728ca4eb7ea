/*
 * Robolectric tests for the GarvoTorWeb host started with a function code. With code 3 it holds a
 * PayWebActivityControl whose PayWeb wraps a WebView, and the tests check page loading, user agent
 * and indicator, reload after a failed page when the network returns, back navigation, the
 * JavaScript bridge and URL routing. They also check the payment result receiver's dialogs, and
 * that codes 5 and 42 create no control. Static helpers start a host, reach the web view through
 * the host's private "control" field, send connectivity broadcasts, and scan sent broadcasts for
 * the back-to-game action.
 */
package com.garvotor.outsdk;

import static com.garvotor.outsdk.LoginFlowTest.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.garvotor.android.activity.GarvoTorWeb;
import com.garvotor.outsdk.modules.PayWeb;
import com.garvotor.outsdk.uppay.GarvoTorResultReceiver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Pay web (service 3) through the host, the UnionPay result receiver, and codes that start nothing. */
@RunWith(RobolectricTestRunner.class)
public class PayWebTest {
    /**
     * The percent-encoded return_uri parameter decodes to the address the routing test treats as
     * the way back to the game.
     */
    static final String URL = "https://pay.example/web?order=7&return_uri=https%3A%2F%2Fgame.example%2Fdone";

    /**
     * The "insdk_version" extra reappears in the user agent, and "function_code" chooses which
     * control the host builds.
     */
    static GarvoTorWeb start(int functionCode) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GarvoTorWeb.class)
                .putExtra("function_code", functionCode).putExtra("web_url", URL).putExtra("insdk_version", "2.1");
        return Robolectric.buildActivity(GarvoTorWeb.class, intent).setup().get();
    }

    static PayWeb web(GarvoTorWeb host) throws Exception {
        return ((PayWebActivityControl) field(host, "control")).web;
    }

    /**
     * The main looper is idled after the broadcast so the registered receiver has run before the
     * caller asserts.
     */
    static void connectivityChange(boolean noConnectivity) {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                .putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, noConnectivity));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Robolectric keeps every broadcast sent, so this looks for the "back_to_broadcast" action
     * among all of them; tests clear the list before checking a second host.
     */
    static boolean backToGameSent() {
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("back_to_broadcast".equals(i.getAction())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void pageIsLoadedWithUserAgentAndJavaScriptAndTheIndicatorFollowsIt() throws Exception {
        // Records every resumed activity, so the assertion below proves the host resumed exactly
        // once and nothing else did.
        List<Activity> resumed = new ArrayList<>();
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityResumed(Activity a) { resumed.add(a); }
            public void onActivityCreated(Activity a, Bundle b) {}
            public void onActivityStarted(Activity a) {}
            public void onActivityPaused(Activity a) {}
            public void onActivityStopped(Activity a) {}
            public void onActivitySaveInstanceState(Activity a, Bundle b) {}
            public void onActivityDestroyed(Activity a) {}
        });
        GarvoTorWeb host = start(3);
        assertEquals(Arrays.asList(host), resumed); // the host's resume runs through the control
        WebView view = PayWeb.getWebView(web(host));
        assertEquals(URL, shadowOf(view).getLastLoadedUrl());
        // The user agent is "Qhopensdk-" plus the insdk_version extra, a semicolon and the app's
        // source info: "Qhopensdk-2.1;…".
        assertEquals("Qhopensdk-2.1;" + AppUtils.getSourceInfo(host), view.getSettings().getUserAgentString());
        assertTrue(view.getSettings().getJavaScriptEnabled());

        // The loading indicator is a ProgressBar sibling of the web view in the same parent; the
        // last one found is used.
        ViewGroup layout = (ViewGroup) view.getParent();
        ProgressBar loading = null;
        for (int i = 0; i < layout.getChildCount(); i++) {
            if (layout.getChildAt(i) instanceof ProgressBar) {
                loading = (ProgressBar) layout.getChildAt(i);
            }
        }
        // Calling the client's callbacks directly stands in for real page events: page start shows
        // the indicator, page finish hides it.
        WebViewClient client = shadowOf(view).getWebViewClient();
        client.onPageStarted(view, URL, null);
        assertEquals(View.VISIBLE, loading.getVisibility());
        client.onPageFinished(view, URL);
        assertEquals(View.GONE, loading.getVisibility());
    }

    @Test
    public void connectivityChangeReloadsOnlyAFailedPage() throws Exception {
        GarvoTorWeb host = start(3);
        WebView view = PayWeb.getWebView(web(host));
        view.loadUrl("about:blank"); // any later load of URL is the reload
        // Connectivity returning with no failed page leaves the current page alone.
        connectivityChange(false);
        assertEquals("about:blank", shadowOf(view).getLastLoadedUrl());

        // A load error marks the page as failed; the report of lost connectivity that follows must
        // not reload it.
        shadowOf(view).getWebViewClient().onReceivedError(view, WebViewClient.ERROR_HOST_LOOKUP, "offline", URL);
        connectivityChange(true);
        assertEquals("about:blank", shadowOf(view).getLastLoadedUrl());
        // Only when connectivity returns after that error is the original URL loaded again.
        connectivityChange(false);
        assertEquals(URL, shadowOf(view).getLastLoadedUrl());
    }

    @Test
    public void backGoesBackInThePageHistoryBeforeItLeaves() throws Exception {
        GarvoTorWeb host = start(3);
        WebView view = PayWeb.getWebView(web(host));
        // Two history entries make going back possible, so the first back press goes back in the
        // page instead of closing.
        shadowOf(view).pushEntryToHistory(URL);
        shadowOf(view).pushEntryToHistory("https://pay.example/bank");
        pressBack(host);
        assertEquals(1, shadowOf(view).getGoBackInvocations());
        assertFalse(host.isFinishing());
        pressBack(host);
        assertTrue(host.isFinishing());
    }

    static void pressBack(Activity host) {
        // Both key-down and key-up are sent and the looper idled, so back handling has run
        // whichever event it reacts to.
        host.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        host.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pageAndReturnUriGoBackToTheGameAndOtherOriginsOpenOutside() throws Exception {
        GarvoTorWeb host = start(3);
        WebView view = PayWeb.getWebView(web(host));
        ((PayWeb.JavaScriptInterface) shadowOf(view).getJavascriptInterface("Android")).backToGameUI();
        // The page's "backToGameUI" call through the "Android" bridge sends the back-to-game
        // broadcast and closes the host.
        assertTrue(backToGameSent());
        assertTrue(host.isFinishing());

        // Cleared so the later backToGameSent check only sees broadcasts from the second host.
        shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();
        host = start(3);
        view = PayWeb.getWebView(web(host));
        // An https link on the payment site stays inside the web view.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "https://pay.example/bank");
        assertEquals("https://pay.example/bank", shadowOf(view).getLastLoadedUrl());
        // An http link is not loaded in the view; it is handed to another activity with the link
        // as its data, and the host stays open.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "http://pay.example/other");
        assertEquals("https://pay.example/bank", shadowOf(view).getLastLoadedUrl());
        assertEquals("http://pay.example/other", shadowOf(host).getNextStartedActivity().getDataString());
        assertFalse(host.isFinishing());
        // A link starting with the decoded return_uri goes back to the game and closes the host
        // without starting any activity.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "https://game.example/done?ok=1");
        assertTrue(backToGameSent());
        assertTrue(host.isFinishing());
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void unionPayResultIsShownAndTheButtonClosesIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GarvoTorResultReceiver receiver = new GarvoTorResultReceiver();
        // Each "pay_result" extra value and the message its dialog must show.
        String[][] cases = {{"success", "支付成功"}, {"fail", "支付失败"}, {"cancel", "支付取消"}};
        AlertDialog dialog = null;
        for (String[] c : cases) {
            receiver.onReceive(activity, new Intent().putExtra("pay_result", c[0]));
            dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(dialog.isShowing());
            assertEquals("支付结果", shadowOf(dialog).getTitle().toString());
            assertEquals(c[1], shadowOf(dialog).getMessage().toString());
            assertEquals("确定", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
            // The positive button closes the dialog; idling lets the dismiss finish before the
            // check.
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(dialog.isShowing());
        }
        // An unknown result shows no dialog, so the latest dialog is still the one from the last
        // case.
        receiver.onReceive(activity, new Intent().putExtra("pay_result", "other"));
        assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void serviceFiveAndUnknownCodesStartNothing() throws Exception {
        // Code 5 and an unknown code 42 both leave the host without a control, start nothing and
        // do not finish it.
        for (int code : new int[] {5, 42}) {
            GarvoTorWeb host = start(code);
            assertNull(field(host, "control"));
            assertNull(shadowOf(host).getNextStartedActivity());
            assertFalse(host.isFinishing());
        }
    }
}
