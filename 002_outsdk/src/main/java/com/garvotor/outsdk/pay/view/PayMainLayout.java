/*
 * Builds the pay screen as a frame of stacked layers: the content column, then the records mask,
 * the result alert and the progress layer, with any popup inserted just below the alert. The
 * content column holds a title bar with back and records buttons, then a body with the type list,
 * the chosen type's bar and a scrolling form. setPayType must run before showTypeSelection,
 * showTypeList or a tap on the type bar, since it creates typeView. showPayForm swaps a fresh
 * PayTplView into the form. showResult records lastSuccess and lastOrderId, which resultData turns
 * into the activity's result each time setResult is called.
 */
package com.garvotor.outsdk.pay.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.garvotor.outsdk.AppUtils;
import com.garvotor.outsdk.BankCardInfo;
import com.garvotor.outsdk.HistoryCallback;
import com.garvotor.outsdk.HistoryListTask;
import com.garvotor.outsdk.PayCallback;
import com.garvotor.outsdk.PayMainLayoutCloseListener;
import com.garvotor.outsdk.PayRecordsCallback;
import com.garvotor.outsdk.PayStatusTask;
import com.garvotor.outsdk.PayTypeListener;
import com.garvotor.outsdk.PayTypeStore;
import com.garvotor.outsdk.StringIds;
import com.garvotor.outsdk.StringResolver;
import com.garvotor.outsdk.pay.verticalview.PayTplView;
import com.garvotor.outsdk.pay.verticalview.PayTypeView;
import com.garvotor.outsdk.pay.verticalview.SubmitedOrderView;

import java.util.Map;

/**
 * The native pay screen, landscape (types left of the form) or portrait (types, then the form of
 * the chosen type with a bar to change it). Over it: a popup (network off, order confirm,
 * explanation or error), the records panel behind a mask, the result dialog and the progress.
 */
public class PayMainLayout extends FrameLayout implements View.OnClickListener {
    private Activity activity;
    private Intent intent;
    private String skin;
    private boolean landscape;
    private PayTypeListener typeListener;
    /**
     * Handed to each PayTplView that showPayForm builds; a form gets whatever value this holds
     * when it is built, so setPayTplOperationChanges has to come first.
     */
    private PayCallback operationChanges;
    private LinearLayout body;
    private PayTypeView typeView;
    private TextView typeBar;
    private ScrollView formContainer;
    private Button backButton;
    private Button recordButton;
    /**
     * At most one popup is attached at a time: showPopup removes the previous one, while
     * closePopup only hides it, so it stays attached until it is replaced.
     */
    private View popup;
    private FrameLayout mask;
    private FrameLayout recordHolder;
    private PayRecordView recordView;
    private PayOrderAlert dialog;
    private ProgressView progress;
    /**
     * lastSuccess and lastOrderId are what resultData reports; they start as false and null, so
     * finishing before any result reports a failure with no order number.
     */
    private boolean lastSuccess;
    private String lastOrderId;

    public PayMainLayout(Activity activity, Intent intent, String version) {
        super(activity);
        this.activity = activity;
        this.intent = intent;
        this.skin = version;
        // Read from the caller's intent and defaults to landscape when the extra is absent; it
        // decides the body's direction and the layout params of each pane.
        this.landscape = intent.getBooleanExtra("screen_orientation", true);

        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(0xFFF7F3ED);
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        LinearLayout titleBar = new LinearLayout(activity);
        titleBar.setGravity(Gravity.CENTER_VERTICAL);
        titleBar.setBackgroundColor(0xFFFF9900);
        this.backButton = new Button(activity);
        this.backButton.setText("返回");
        this.backButton.setOnClickListener(this);
        titleBar.addView(this.backButton);
        TextView title = new TextView(activity);
        title.setText("充值中心");
        title.setTextColor(Color.WHITE);
        title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18.0F);
        title.setGravity(Gravity.CENTER);
        titleBar.addView(title, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0F));
        this.recordButton = new Button(activity);
        this.recordButton.setText("充值记录");
        this.recordButton.setOnClickListener(this);
        titleBar.addView(this.recordButton);
        content.addView(titleBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        this.body = new LinearLayout(activity);
        this.body.setOrientation(this.landscape ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        // Zero height with weight 1 makes the body take all the height left under the title bar.
        content.addView(this.body, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0F));
        this.typeBar = new TextView(activity);
        this.typeBar.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15.0F);
        this.typeBar.setTextColor(0xFF4A4A4A);
        this.typeBar.setBackgroundColor(0xFFFFFFFF);
        int padding = AppUtils.dipToPx(activity, 12.0F);
        this.typeBar.setPadding(padding, padding, padding, padding);
        this.typeBar.setOnClickListener(this);
        // Starts hidden; only portrait's showTypeSelection(false) makes it visible.
        this.typeBar.setVisibility(View.GONE);
        this.body.addView(this.typeBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        this.formContainer = new ScrollView(activity);
        // In landscape the form shares the width with the type list that setPayType inserts later;
        // in portrait it shares the height.
        this.body.addView(this.formContainer, this.landscape
                ? new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0F)
                : new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0F));

        // the records panel behind its mask
        this.mask = new FrameLayout(activity);
        this.mask.setBackgroundColor(0x99000000);
        // A clickable mask swallows taps, so the form beneath can't be used while the records are
        // open.
        this.mask.setClickable(true);
        this.mask.setVisibility(View.GONE);
        LinearLayout panel = new LinearLayout(activity);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(0xFFF7F3ED);
        int margin = AppUtils.dipToPx(activity, 10.0F);
        LayoutParams panelParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        panelParams.setMargins(margin, margin, margin, margin);
        this.mask.addView(panel, panelParams);
        LinearLayout panelHeader = new LinearLayout(activity);
        panelHeader.setGravity(Gravity.CENTER_VERTICAL);
        TextView panelTitle = new TextView(activity);
        panelTitle.setText("充值记录");
        panelTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0F);
        panelTitle.setTextColor(0xFF4A4A4A);
        panelTitle.setPadding(margin, 0, 0, 0);
        panelHeader.addView(panelTitle, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0F));
        Button closeButton = new Button(activity);
        closeButton.setText("关闭");
        closeButton.setOnClickListener(new PayMainLayoutCloseListener(this));
        panelHeader.addView(closeButton);
        panel.addView(panelHeader);
        this.recordHolder = new FrameLayout(activity);
        panel.addView(this.recordHolder, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0F));
        // Layer order matters: the mask comes before the alert and progress, so a result alert or
        // the progress covers the records panel.
        addView(this.mask, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // The alert gets this layout as its container and starts hidden, since its own constructor
        // sets it GONE.
        this.dialog = new PayOrderAlert(activity, this);
        addView(this.dialog, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        this.progress = new ProgressView(activity, version);
        this.progress.setBackgroundColor(0x99000000);
        this.progress.setClickable(true);
        // Hidden until showProgress; being clickable, it blocks taps on everything below while
        // shown.
        this.progress.setVisibility(View.GONE);
        addView(this.progress, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Shows the stored pay types and refreshes them from the server (PayStatusTask); with the
     * network off shows NotOpenView, with a game order first asks to confirm it.
     */
    public final void setPayType(Activity activity, PayTypeListener listener) {
        this.typeListener = listener;
        this.typeView = new PayTypeView(activity, listener);
        this.typeView.setBackgroundColor(0xFFEEEEEE);
        // Inserted at index 0 so the type list comes before the type bar and the form: to the left
        // in landscape, on top in portrait, where it splits the height with the form by weight.
        this.body.addView(this.typeView, 0, this.landscape
                ? new LinearLayout.LayoutParams(AppUtils.dipToPx(activity, 150.0F), LinearLayout.LayoutParams.MATCH_PARENT)
                : new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0F));
        // Portrait opens on the type list; landscape ignores this call.
        showTypeSelection(true);
        // First fill comes from the stored types, before the server refresh below.
        showTypeList();
        // With no network, NotOpenView becomes the popup and the order check is skipped, but the
        // status task below still runs.
        if (!AppUtils.checkNetwork(activity, StringResolver.getString(StringIds.network_not_connected), this.skin)) {
            showPopup(new NotOpenView(activity, new NotOpenView.Presenter() {
                public void dismiss() {
                    closePopup();
                }
            }));
        } else if (!TextUtils.isEmpty(this.intent.getStringExtra("app_order_id"))) {
            // A non-empty app_order_id makes SubmitedOrderView the popup; its presenter hides it
            // on confirm, and on cancel records the order id and sets the result without closing
            // anything here.
            showPopup(new SubmitedOrderView(activity, this.intent, new SubmitedOrderView.Presenter() {
                public void cancelOrder(String orderId) {
                    // not paid; the order view closes the screen
                    lastOrderId = orderId;
                    // lastSuccess is left as it was, so the result carries the cancelled order id
                    // with the last success flag, which is false if no result came yet.
                    PayMainLayout.this.activity.setResult(100, resultData());
                }

                public void confirmOrder(String orderId) {
                    closePopup();
                }
            }, new PayCallback() {
                public void onStart() {
                }

                public void onError(int code, String msg) {
                }

                // Only progress is forwarded from the order view's callback; start, error, result
                // and finish do nothing here.
                public void onProgress(String msg) {
                    PayMainLayout.this.showProgress(msg);
                }

                public void onResult(boolean success, String orderId, String msg) {
                }

                public void onFinish() {
                }

                public void hideProgress() {
                    PayMainLayout.this.hideProgress();
                }
            }));
        }
        // When the task reports, the list is reloaded from PayTypeStore; the result map itself is
        // not read.
        new PayStatusTask(activity, this.intent).executeWith(new HistoryCallback() {
            public void onResult(Map result) {
                showTypeList();
            }
        });
    }

    public final void setPayTplOperationChanges(PayCallback callback) {
        this.operationChanges = callback;
    }

    /**
     * Portrait shows either the type list (selecting) or the form with the chosen type's bar;
     * landscape shows both.
     */
    public final void showTypeSelection(boolean selecting) {
        // Landscape returns unchanged, so all three panes keep the visibility they were built with
        // and the type bar stays hidden.
        if (!this.landscape) {
            this.typeView.setVisibility(selecting ? View.VISIBLE : View.GONE);
            this.typeBar.setVisibility(selecting ? View.GONE : View.VISIBLE);
            this.formContainer.setVisibility(selecting ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Reloads the stored pay types; landscape then chooses the first when none is chosen yet (once
     * the screen is up, so the form gets the result callback).
     */
    public final void showTypeList() {
        // Needs typeView, so this works only after setPayType.
        this.typeView.setPayTypes(PayTypeStore.queryPayTypes(this.activity));
        if (this.landscape) {
            // Posting defers selectFirst until after this call returns and the new list is in
            // place; each landscape call posts it again.
            post(new Runnable() {
                public void run() {
                    typeView.selectFirst();
                }
            });
        }
    }

    public final void showPayForm(BankCardInfo card, Intent intent) {
        // Writes the bank code into the given intent before the form is built, so the new
        // PayTplView receives it; the caller's intent is changed in place.
        intent.putExtra("bank_code", card.bankCode);
        this.typeBar.setText("支付方式：" + card.payTypeName + "（点击更换）");
        // Only one form exists at a time: the old form and whatever was typed into it are dropped.
        this.formContainer.removeAllViews();
        this.formContainer.addView(new PayTplView(this.activity, intent, this.skin, card, this.operationChanges));
    }

    /** Shows view as the popup, in place of the one before. */
    public final void showPopup(View view) {
        if (this.popup != null) {
            removeView(this.popup);
        }
        this.popup = view;
        // Inserted at the alert's index, which places the popup above the content and the records
        // mask but under the result alert and the progress.
        addView(view, indexOfChild(this.dialog), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public final void closePopup() {
        if (this.popup != null) {
            // Hides rather than removes; getPopupVisibility then reports GONE until showPopup adds
            // another.
            this.popup.setVisibility(View.GONE);
        }
    }

    public final void closeDialog() {
        this.dialog.setVisibility(View.GONE);
    }

    public final void closePanel() {
        this.mask.setVisibility(View.GONE);
    }

    public final int getPopupVisibility() {
        // GONE also when no popup was ever shown, so callers see "none" and "hidden" alike.
        return this.popup == null ? View.GONE : this.popup.getVisibility();
    }

    public final int getDialogVisibility() {
        return this.dialog.getVisibility();
    }

    public final int getPanelVisibility() {
        return this.mask.getVisibility();
    }

    public final void showProgress(String msg) {
        this.progress.show(msg);
    }

    public final void hideProgress() {
        this.progress.hide();
    }

    /**
     * Shows the result and makes it the screen's result for the caller; closing a success closes
     * the screen. A success brings the order id and a message (onResult), a failure its message
     * alone (onError).
     */
    public final void showResult(boolean success, String result, String text) {
        this.lastSuccess = success;
        // Only a success keeps an order id; a failure clears it, so resultData then sends null.
        this.lastOrderId = success ? result : null;
        this.activity.setResult(100, resultData());
        // On success the message is text and result is the order id; on failure result is itself
        // the message.
        String message = success ? text : result;
        // Example: success with result "A1" and text "ok" gives "ok", a newline, the order_account
        // string and "A1"; with text null it is just the label and "A1".
        if (success && !TextUtils.isEmpty(result)) {
            message = (message == null ? "" : message + "\n") + StringResolver.getString(StringIds.order_account) + result;
        }
        // success is passed as the alert's finishOnClose, and a null message is shown as an empty
        // string.
        this.dialog.show(StringResolver.getString(success ? StringIds.pay_succeed : StringIds.pay_fail),
                message == null ? "" : message, success);
    }

    /** Hands the last result to the caller (code 100) and closes the screen. */
    public final void handleFinish() {
        // Sets the result again right before finishing, so the caller gets the latest lastSuccess
        // and lastOrderId even if no result was shown.
        this.activity.setResult(100, resultData());
        this.activity.finish();
    }

    private Intent resultData() {
        // Built fresh on each call, so each setResult reports the state at that moment.
        Intent data = new Intent();
        data.putExtra("pay_result_is_success", this.lastSuccess);
        data.putExtra("pay_result_order_number", this.lastOrderId);
        return data;
    }

    /**
     * Opens the records on the success tab; opened again, it fetches the shown tab's first page
     * anew (PayRecordsCallback).
     */
    private void showRecords() {
        this.mask.setVisibility(View.VISIBLE);
        // The first open builds the record view and lets it load itself; later opens reuse it and
        // fetch page 0 of the tab it shows.
        if (this.recordView == null) {
            this.recordView = new PayRecordView(this.activity, this.intent, this.skin, getHandler());
            this.recordHolder.addView(this.recordView);
            this.recordView.refresh();
        } else {
            // This is the same intent the record view was built with, so the Type written here
            // stays in it for later requests.
            this.intent.putExtra("Type", PayRecordView.getRecordType(this.recordView));
            new HistoryListTask(this.activity, 0, this.intent).executeWith(new PayRecordsCallback(this, (byte) 0));
        }
    }

    @Override
    public void onClick(View v) {
        // Back hands over the current result and closes the screen.
        if (v == this.backButton) {
            handleFinish();
        } else if (v == this.recordButton) {
            showRecords();
        } else if (v == this.typeBar) {
            // Sends the type listener a BankCardInfo whose id is empty instead of a real pay type.
            BankCardInfo moreTypes = new BankCardInfo();
            moreTypes.id = "";
            this.typeListener.onPayTypeChanged(moreTypes);
            // the chosen type stays checked, and a tap on it shows its form again
            PayTypeView.setSelectedView(this.typeView, null);
        }
    }

    /**
     * Null until the records panel has been opened once.
     */
    public static PayRecordView getRecordView(PayMainLayout layout) {
        return layout.recordView;
    }

    public static View getMaskView(PayMainLayout layout) {
        return layout.mask;
    }
}
