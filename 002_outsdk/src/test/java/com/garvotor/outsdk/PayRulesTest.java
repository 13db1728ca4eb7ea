/*
 * Robolectric tests for the native pay screen's parts: how a card-pay answer is routed to the
 * callback or a toast, the free-amount input, paged pay records with their tabs and expandable
 * rows, pay-type selection, and the no-network view inside the host. The record test reads its
 * pages from the StandInServer rule. The other tests build their views directly on a plain
 * activity. Helpers from LoginFlowTest and PayFlowTest find views by label or type, read private
 * fields and resolve string ids.
 */
package com.garvotor.outsdk;

import static com.garvotor.outsdk.LoginFlowTest.field;
import static com.garvotor.outsdk.LoginFlowTest.s;
import static com.garvotor.outsdk.LoginFlowTest.text;
import static com.garvotor.outsdk.PayFlowTest.view;
import static com.garvotor.outsdk.StringIds.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.garvotor.android.activity.GarvoTorWeb;
import com.garvotor.outsdk.pay.verticalview.PayTplView;
import com.garvotor.outsdk.pay.verticalview.PayTypeTipView;
import com.garvotor.outsdk.pay.verticalview.PayTypeView;
import com.garvotor.outsdk.pay.view.DefineMoneyView;
import com.garvotor.outsdk.pay.view.NotOpenView;
import com.garvotor.outsdk.pay.view.PayMainLayout;
import com.garvotor.outsdk.pay.view.PayRecordView;
import com.garvotor.stubs.PayRoutes;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The rules and error paths of the native pay screen. */
@RunWith(RobolectricTestRunner.class)
public class PayRulesTest {
    @Rule
    public StandInServer stub = new StandInServer();

    /**
     * Built once per test instance; the views under test are constructed against this activity
     * without any host screen.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Returns null when no toast was shown, otherwise the latest toast's text: read from its
     * custom view through text() and trimmed when it has one, else the shadow's plain text.
     */
    private static String toast() {
        Toast t = ShadowToast.getLatestToast();
        return t == null ? null : t.getView() != null ? text(t.getView()).trim() : ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void cardAnswerShowsResultErrorOrToastByErrorCodeAndAlwaysEndsTheLoading() {
        // Each onError or onResult call becomes one line ("code msg" or "success orderId"), so a
        // case's expected outcome is one string whichever callback fires.
        List<String> calls = new ArrayList<String>();
        PayCallback callback = new PayCallback() {
            public void onStart() {
            }

            public void onError(int code, String msg) {
                calls.add(code + " " + msg);
            }

            public void onProgress(String msg) {
            }

            public void onResult(boolean success, String orderId, String msg) {
                calls.add(success + " " + orderId);
            }

            public void onFinish() {
            }
        };
        BankCardInfo card = new BankCardInfo("SZX_CARD", "神州行卡", 0, 50000, "", "充值", "CARD", new String[] {"1000"});
        PayTplView form = new PayTplView(this.activity, new Intent(), "1.0", card, callback);
        View submit = view(form, "充值");
        // Expected message prefix: the card type name and card number taken from the results map
        // below ("神州行卡" and "123").
        String card123 = "神州行卡（卡号：123）";
        // http_error_code, body, error_code as CardPayTask keeps it, what shows
        Object[][] cases = {
            {0, "{\"error_code\":0,\"order_id\":\"P9\"}", "0", "true P9"},
            {0, "{\"error_code\":18,\"error\":\"未支付\"}", "18", "18 " + card123 + "未支付"},
            {0, "{\"error_code\":\"16\"}", "16", "16 " + card123 + s(pay_errorcode_16)},
            {0, "{\"error_code\":15}", "15", "15 " + card123 + s(pay_errorcode_15)},
            {0, "{\"error_code\":104}", "104", "104 " + card123 + s(pay_errorcode_104)},
            {0, "{\"error_code\":7,\"error\":\"维护中\"}", "7", "7 维护中"},
            {0, "{\"error_code\":19}", "19", "toast " + card123 + s(pay_errorcode_19)},
            {0, "{\"error_code\":\"17\"}", "17", "toast " + card123 + s(pay_errorcode_17)},
            {3, "", null, "toast " + s(ssl_error_msg)},
            {1, "", null, "none"},
            {0, "<html>", null, "none"},
        };
        // Calls and toasts are reset on each pass, so a case only sees what its own answer
        // produced.
        for (Object[] k : cases) {
            calls.clear();
            ShadowToast.reset();
            Map results = new HashMap();
            results.put("http_error_code", k[0]);
            results.put("date", k[1]);
            results.put("error_code", k[2]);
            results.put("order_id", "P9");
            results.put("error", "未支付");
            results.put("card_type_name", "神州行卡");
            results.put("card_number", "123");
            // The button is disabled before each answer, so the final assertion proves every path
            // re-enables it, including those that show nothing.
            submit.setEnabled(false);
            new PayTplResponseCallback(form, (byte) 0).onResult(results);
            // A callback call takes priority over a toast, and "none" means neither happened; this
            // matches the last column of each case.
            String shown = calls.isEmpty() ? (toast() == null ? "none" : "toast " + toast()) : calls.get(0);
            // The body is the assertion message, so a failure names the case that broke.
            assertEquals(k[1].toString(), k[3], shown);
            // One answer must never produce more than one callback call.
            assertTrue(calls.size() <= 1);
            assertTrue(submit.isEnabled());
        }
    }

    @Test
    public void freeAmountKeepsBetweenOneAndMaximumWithTipsAndEmptyRestoresTheDefault() {
        Intent intent = new Intent();
        // The maximum 10000000 is in hundredths of a yuan, i.e. 100000 yuan, and the first listed
        // amount "500" is the default.
        BankCardInfo card = new BankCardInfo("zfb", "支付宝", 0, 10000000, "", "去支付", "360bi", new String[] {"500", "1000"});
        DefineMoneyView money = new DefineMoneyView(this.activity, intent, "1.0", card);
        // The default amount is already in the intent right after construction, before anything is
        // typed.
        assertEquals("500", intent.getStringExtra("amount"));
        EditText input = DefineMoneyView.getEditText(money);
        PayTypeTipView tip = DefineMoneyView.getPopup(money);
        // Setting text runs the view's watcher; 0 is below the one-yuan minimum, so the min tip
        // appears and the check fails.
        input.setText("0");
        assertEquals(s(min_amount) + "1元", tip.getText().toString());
        assertFalse(money.checkMoney());
        // Typed yuan are stored as hundredths: 88 becomes "8800".
        input.setText("88");
        assertEquals("8800", intent.getStringExtra("amount"));
        assertTrue(money.checkMoney());
        // 100001 yuan is one over 10000000 / 100 = 100000, so the max tip pops up.
        input.setText("100001");
        assertTrue(tip.isShowing());
        assertEquals(s(max_amount) + "100000元", tip.getText().toString());
        assertFalse(money.checkMoney());
        // Clearing the field writes the default "500" back and the check passes again.
        input.setText("");
        assertEquals("500", intent.getStringExtra("amount"));
        assertTrue(money.checkMoney());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void recordsStartOnSuccessTabPageInTwentiesUntilFewerComeAndExpandOneRowAtATime() throws Exception {
        Field stored = PayRoutes.class.getDeclaredField("attempts");
        stored.setAccessible(true);
        List<Map<String, String>> attempts = (List<Map<String, String>>) stored.get(null);
        // Seeds 26 records: index 0 has status "0", 1 to 24 status "1", and index 25 belongs to
        // "u2"; the counts below (1 success, 24 failed, 25 in all) only add up if that last record
        // is left out.
        for (int i = 0; i < 26; i++) {
            attempts.add(Map.of("order_id", "P" + i, "user_id", i == 25 ? "u2" : "u1", "amount", "1000",
                    "status", i == 0 ? "0" : "1", "time", String.valueOf(1000 + i), "pay_type", "神州行卡",
                    "title", "金币", "description", "失败"));
        }
        PayRecordView records = new PayRecordView(this.activity, PayFlowTest.intent(), "1.0", null);
        records.refresh();
        ClickedViewState rows = PayRecordView.getAdapter(records);
        // The success tab is selected first and shows the one status-"0" record.
        StandInServer.await(() -> rows.getCount() == 1);
        assertEquals(Color.WHITE, PayRecordView.getSuccessTab(records).getCurrentTextColor());

        // The selected tab is the one with white text; clicking the fail tab moves that colour
        // from the success tab.
        PayRecordView.getFailTab(records).performClick();
        assertEquals(Color.WHITE, PayRecordView.getFailTab(records).getCurrentTextColor());
        assertNotEquals(Color.WHITE, PayRecordView.getSuccessTab(records).getCurrentTextColor());
        // Failed records come in pages of 20, so the first page is full.
        StandInServer.await(() -> rows.getCount() == 20);
        int[] last = {20};
        // A list whose last visible position the test controls, so onScroll sees the end of the
        // list without any real layout.
        ListView end = new ListView(this.activity) {
            @Override
            public int getLastVisiblePosition() {
                return last[0];
            }
        };
        // With 21 items and the last visible index 20, the list is at its end; the idle state (0)
        // then asks for the next page.
        records.onScroll(end, 0, 21, 21);
        records.onScrollStateChanged(end, 0);
        // The second page brings the remaining 4 of the 24 failed records.
        StandInServer.await(() -> rows.getCount() == 24);
        // Because fewer than 20 came back, scrolling to the end again loads nothing more and the
        // loading footer stays hidden.
        last[0] = 24;
        records.onScroll(end, 0, 25, 25);
        records.onScrollStateChanged(end, 0);
        assertEquals(View.GONE, ((View) field(records, "loadingFooter")).getVisibility());

        // The all tab restarts paging, so 20 of the 25 records show.
        PayRecordView.getAllTab(records).performClick();
        StandInServer.await(() -> rows.getCount() == 20);
        ListView list = PayRecordView.getListView(records);
        View first = rows.getView(0, null, list);
        View second = rows.getView(1, null, list);
        // Tapping a row expands it; tapping another collapses the first, and tapping an expanded
        // row again collapses it, so at most one row is open.
        list.performItemClick(first, 0, 0);
        assertTrue(ClickedViewState.isClicked(first));
        list.performItemClick(second, 1, 1);
        assertFalse(ClickedViewState.isClicked(first));
        assertTrue(ClickedViewState.isClicked(second));
        list.performItemClick(second, 1, 1);
        assertFalse(ClickedViewState.isClicked(second));
    }

    @Test
    public void aTypeTapChecksOnlyThatTypeAndTellsTheListenerOnce() {
        List<String> told = new ArrayList<String>();
        // The listener records the bank code of every type it is told about.
        PayTypeView types = new PayTypeView(this.activity, card -> told.add(card.bankCode));
        // In the stored types, index 0 is "zfb" and index 2 is "JCARD", as the assertions below
        // rely on.
        ArrayList stored = PayTypeStore.queryPayTypes(this.activity);
        types.setPayTypes(stored);
        List<View> items = PayTypeView.getItemViews(types);
        items.get(2).performClick();
        // A second tap on the already checked type does not tell the listener again.
        items.get(2).performClick();
        assertEquals(List.of("JCARD"), told);
        // Across the tap on the first item, the reload and selectFirst, "zfb" is reported exactly
        // once.
        items.get(0).performClick();
        types.setPayTypes(stored);
        types.selectFirst();
        assertEquals(List.of("JCARD", "zfb"), told);
        // Item views are fetched again after setPayTypes; only the first item has white (checked)
        // text, and every other item has 0xFF4A4A4A.
        for (int i = 0; i < items.size(); i++) {
            assertEquals(i == 0 ? Color.WHITE : 0xFF4A4A4A,
                    ((TextView) PayTypeView.getItemViews(types).get(i)).getCurrentTextColor());
        }
    }

    @Test
    public void withoutNetworkTheNotOpenViewTogglesWifiRefusesDataInAirplaneModeAndBackClosesIt() throws Exception {
        Context app = this.activity.getApplicationContext();
        // With no active network, the pay layout shows the not-open view instead of the pay form.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(true);
        // Airplane mode is on, so the mobile-data toggle must refuse with a toast.
        Settings.System.putString(app.getContentResolver(), "airplane_mode_on", "1");
        GarvoTorWeb host = Robolectric.buildActivity(GarvoTorWeb.class, PayFlowTest.intent()).setup().get();
        PayMainLayout layout = PayFlowTest.layout(host);
        NotOpenView notOpen = LoginFlowTest.find(layout, NotOpenView.class);
        assertTrue(notOpen.isShown());
        // The Wi-Fi row's label reflects the current state; tapping it turns Wi-Fi off, shows the
        // waiting toast and relabels the row.
        view(notOpen, "WLAN：已开启").performClick();
        assertEquals(String.format(s(wait_for_wifi_opt), s(turn_off)), ShadowToast.getTextOfLatestToast());
        assertFalse(((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).isWifiEnabled());
        assertNotNull(view(notOpen, "WLAN：已关闭"));
        view(notOpen, "移动数据：已关闭").performClick();
        assertEquals(s(flight_mode_forbid_data), ShadowToast.getTextOfLatestToast());
        // Back only hides the popup; the host activity stays open.
        PayFlowTest.back(host);
        assertEquals(View.GONE, layout.getPopupVisibility());
        assertFalse(host.isFinishing());
    }
}
