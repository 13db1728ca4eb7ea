/*
 * Drives the service-2 pay through GarvoTorWeb in landscape and portrait. It reaches the
 * PayMainLayout of whichever control the host installed and finds views by their exact text. The
 * landscape test follows the type list from seeded to refreshed, a card the server reports unpaid,
 * the records panel, back handling and the saved statistics. The portrait test follows order
 * confirmation, choosing a type, the guide text, the jump to the pay web page and changing the
 * type. The last test pays a card marked paid and checks the returned order number.
 */
package com.garvotor.outsdk;

import static com.garvotor.outsdk.LoginFlowTest.field;
import static com.garvotor.outsdk.LoginFlowTest.find;
import static com.garvotor.outsdk.LoginFlowTest.s;
import static com.garvotor.outsdk.LoginFlowTest.text;
import static com.garvotor.outsdk.StringIds.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garvotor.android.activity.GarvoTorWeb;
import com.garvotor.outsdk.pay.verticalview.PayTypeView;
import com.garvotor.outsdk.pay.verticalview.PayTplView;
import com.garvotor.outsdk.pay.verticalview.ZhifuTitleView;
import com.garvotor.outsdk.pay.view.ChoiceCardMoney;
import com.garvotor.outsdk.pay.view.PayMainLayout;
import com.garvotor.outsdk.pay.view.PayOrderAlert;
import com.garvotor.outsdk.pay.view.PayRecordView;
import com.garvotor.stubs.PayRoutes;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Native pay (service 2) through the host: landscape, portrait and a paid card. */
@RunWith(RobolectricTestRunner.class)
public class PayFlowTest {
    @Rule
    public StandInServer stub = new StandInServer();

    /**
     * Adds the pay extras to the service-2 base intent. The portrait test overrides the empty
     * amount with 600.
     */
    static Intent intent() {
        return LoginFlowTest.intent(2).putExtra("private_key", "pk1").putExtra("qihoo_user_id", "u1")
                .putExtra("amount", "").putExtra("product_name", "金币").putExtra("notify_uri", "http://n.example");
    }

    static PayMainLayout layout(GarvoTorWeb host) throws Exception {
        // Landscape installs PayActivityControl and portrait installs PayVerticalActivityControl.
        // Any other control reaches the cast and throws.
        Object control = field(host, "control");
        return control instanceof PayActivityControl ? ((PayActivityControl) control).pay.layout
                : ((PayVerticalActivityControl) control).vertical.layout;
    }

    /** The first view showing exactly this text. */
    static TextView view(View root, String text) {
        // Matches the whole text only, so a label with any extra characters is not found.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            TextView found = view(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static List<String> types(PayMainLayout layout) {
        List<String> names = new ArrayList<String>();
        // Each item view is a TextView showing a pay-type name, in the order shown.
        for (View item : PayTypeView.getItemViews(find(layout, PayTypeView.class))) {
            names.add(((TextView) item).getText().toString());
        }
        return names;
    }

    static void back(GarvoTorWeb host) {
        // Sends both halves of a key press, so back handling on either event is reached.
        host.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        host.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    static EditText input(View root, String label) {
        // A label and its input share a parent, and the first EditText under that parent is taken
        // as the input.
        return find((View) view(root, label).getParent(), EditText.class);
    }

    /** Fills and submits the shown card form, then waits for the stand-in's answer. */
    static void payCard(PayMainLayout layout) throws Exception {
        // Picks 30元, then enters a 17-digit card number and a 16-digit password.
        view(layout, "30元").performClick();
        input(layout, "卡号：").setText("12345678901234567");
        input(layout, "密码：").setText("1111222233334444");
        view(layout, "充值").performClick();
        // The order alert becoming visible marks the server's answer.
        StandInServer.await(() -> layout.getDialogVisibility() == View.VISIBLE);
    }

    static void finishedWith(GarvoTorWeb host, boolean success, String orderId) {
        assertTrue(host.isFinishing());
        assertEquals(100, shadowOf(host).getResultCode());
        Intent data = shadowOf(host).getResultIntent();
        // The default is the opposite of the expected value, so a missing extra fails the check.
        assertEquals(success, data.getBooleanExtra("pay_result_is_success", !success));
        assertEquals(orderId, data.getStringExtra("pay_result_order_number"));
    }

    @Test
    public void landscapeRefreshesTypesRefusesUnpaidCardShowsRecordsBackClosesPanelsAndSavesStats()
            throws Exception {
        // Saves whatever counts earlier tests left in the singleton reporter, then clears the
        // saved string, so only this test's counts are checked at the end.
        StatisticsReporter.getInstance().saveStateInfo(RuntimeEnvironment.getApplication());
        PrefsHelper.setStateParam(RuntimeEnvironment.getApplication(), "");
        // the pay status request waits until the seeded list has been seen
        List<Runnable> held = new ArrayList<Runnable>();
        // New tasks go into a list instead of running, so the seeded list can be read before the
        // refresh answers.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        ActivityController<GarvoTorWeb> controller = Robolectric.buildActivity(GarvoTorWeb.class, intent()).setup();
        GarvoTorWeb host = controller.get();
        PayMainLayout layout = layout(host);
        // The five seeded types in seeded order.
        assertEquals(List.of("支付宝", "充值卡", "骏网卡", "360币", "360币卡"), types(layout));
        // Later tasks run on their own threads, and the held ones are started now.
        ShadowPausedAsyncTask.overrideExecutor(r -> new Thread(r).start());
        held.forEach(r -> new Thread(r).start());
        // The refresh adds three card types, seven in all.
        StandInServer.await(() -> types(layout).size() == 7);
        assertEquals(List.of("支付宝", "神州行卡", "联通卡", "电信卡", "骏网卡", "360币", "360币卡"), types(layout));
        assertNotNull(view(layout, "去支付宝付款"));

        view(layout, "神州行卡").performClick();
        List<String> values = new ArrayList<String>();
        for (TextView v : ChoiceCardMoney.getChoices(find(layout, ChoiceCardMoney.class))) {
            values.add(v.getText().toString());
        }
        assertEquals(List.of("10元", "20元", "30元", "50元", "100元", "300元", "500元"), values);
        // Submitting with no card number shows the card-number hint.
        view(layout, "充值").performClick();
        assertTrue(view(layout, "请输入充值卡卡号").isShown());
        payCard(layout);
        String shown = text(find(layout, PayOrderAlert.class));
        // The unpaid answer gives the fail message, the card number and the server's reason.
        assertTrue(shown, shown.startsWith(s(pay_fail)) && shown.contains("12345678901234567")
                && shown.contains("账单未支付，充值失败"));
        // Back closes the alert first.
        back(host);
        assertEquals(View.GONE, layout.getDialogVisibility());

        view(layout, "充值记录").performClick();
        PayRecordView records = PayMainLayout.getRecordView(layout);
        // The first tab shows its empty view, and the fail tab then lists one record, P100001.
        StandInServer.await(() -> PayRecordView.getEmptyView(records).isShown());
        PayRecordView.getFailTab(records).performClick();
        ClickedViewState rows = PayRecordView.getAdapter(records);
        StandInServer.await(() -> rows.getCount() == 1);
        ListView list = PayRecordView.getListView(records);
        View row = rows.getView(0, null, list);
        list.performItemClick(row, 0, 0);
        // The row clicked in the list is marked in ClickedViewState.
        assertTrue(ClickedViewState.isClicked(row));
        assertNotNull(view(row, "P100001"));
        back(host);
        // Back closes the records panel and leaves the host running.
        assertEquals(View.GONE, layout.getPanelVisibility());
        assertFalse(host.isFinishing());

        // Pausing saves the statistics, which hold the one 09-, 80- and 81- count this flow
        // raised.
        controller.pause();
        assertEquals("09-1|80-1|81-1", PrefsHelper.getStateParam(host));
        // With nothing left open, back finishes the host with code 100, failure and no order id.
        back(host);
        finishedWith(host, false, null);
    }

    @Test
    public void portraitConfirmsOrderChoosesTypeShowsAndFetchesGuideGoesToPayWebAndChangesType() throws Exception {
        // screen_orientation false picks portrait, and a fixed amount of 600 with order G77 opens
        // a confirmation first.
        GarvoTorWeb host = Robolectric.buildActivity(GarvoTorWeb.class, intent().putExtra("screen_orientation", false)
                .putExtra("amount", "600").putExtra("app_order_id", "G77")).setup().get();
        PayMainLayout layout = layout(host);
        StandInServer.await(() -> text(layout).contains("订单号：G77") && types(layout).size() == 7);
        // 600 is shown as 6.0元, the amount divided by 100.
        assertTrue(text(layout), text(layout).contains("商品：金币\n金额：6.0元"));
        view(layout, "支付").performClick();
        // Confirming closes the popup and shows the type list, with no template view until a type
        // is picked.
        assertEquals(View.GONE, layout.getPopupVisibility());
        PayTypeView typeView = find(layout, PayTypeView.class);
        assertTrue(typeView.isShown());
        assertNull(find(layout, PayTplView.class));

        // Picking a type hides the list and shows the type bar and the amount 6元.
        view(typeView, "360币").performClick();
        assertFalse(typeView.isShown());
        assertTrue(view(layout, "支付方式：360币（点击更换）").isShown());
        assertTrue(view(layout, "金额：6元").isShown());
        ZhifuTitleView title = find(layout, ZhifuTitleView.class);
        TextView link = view(title, "充值说明");
        ((Spanned) link.getText()).getSpans(0, 4, ClickableSpan.class)[0].onClick(link);
        // Clicking the span fetches the guide for the selected card and stores it through
        // PayExplainDao.
        StandInServer.await(() -> PayExplainDao.queryExplain(host, typeView.selectedCard) != null
                && PayExplainDao.queryExplain(host, typeView.selectedCard).startsWith("360币充值说明："));
        ((View) link.getParent()).performClick();
        // A click on the link's parent shows the stored guide in titleHelper.
        assertTrue(title.titleHelper.isShown());
        assertTrue(title.titleHelper.getText().toString().startsWith("360币充值说明："));

        view(layout, "用360币支付").performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确认支付6元？", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StandInServer.await(() -> true);
        Intent web = shadowOf(host).getNextStartedActivity();
        assertEquals(GarvoTorWeb.class.getName(), web.getComponent().getClassName());
        // Web pay runs as service 3 in a new GarvoTorWeb, and its signed URL carries amount=600
        // and bank_code=360bi.
        assertEquals(3, web.getIntExtra("function_code", 0));
        String url = web.getStringExtra("web_url");
        assertTrue(url, url.startsWith("https://openapi.360.cn/internal/mobile_pay.json?")
                && url.contains("amount=600") && url.contains("bank_code=360bi") && url.contains("&sign="));

        TextView bar = view(layout, "支付方式：360币（点击更换）");
        // Picking the same type again returns to the unchanged bar.
        bar.performClick();
        assertTrue(typeView.isShown());
        view(typeView, "360币").performClick();
        assertTrue(bar.isShown());
        bar.performClick();
        // Choosing a card type changes the bar and brings up the card fields.
        view(typeView, "骏网卡").performClick();
        assertTrue(view(layout, "支付方式：骏网卡（点击更换）").isShown());
        assertTrue(view(layout, "卡号：").isShown());
        // 返回 finishes as a failed payment with no order id.
        view(layout, "返回").performClick();
        finishedWith(host, false, null);
    }

    @Test
    public void paidCardShowsOrderNumberAndClosingTheSuccessReturnsIt() throws Exception {
        // Makes the pay route report this order as paid.
        PayRoutes.paid = true;
        GarvoTorWeb host = Robolectric.buildActivity(GarvoTorWeb.class, intent()).setup().get();
        PayMainLayout layout = layout(host);
        StandInServer.await(() -> types(layout).size() == 7);
        view(layout, "神州行卡").performClick();
        payCard(layout);
        String shown = text(find(layout, PayOrderAlert.class));
        // Success shows the order number and clears the card number field.
        assertTrue(shown, shown.startsWith(s(pay_succeed)) && shown.contains(s(order_account) + "P100001"));
        assertEquals("", input(layout, "卡号：").getText().toString());
        // Closing the success alert finishes the host as a success with P100001.
        view(find(layout, PayOrderAlert.class), "确定").performClick();
        finishedWith(host, true, "P100001");
    }
}
