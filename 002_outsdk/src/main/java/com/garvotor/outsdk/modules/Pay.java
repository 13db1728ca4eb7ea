/*
 * Holds the state a native pay screen shares with its control and callbacks, and starts that
 * screen. run creates the result callback and the message handler, then start records the intent
 * data, fixes the orientation and installs the control into the host activity by reflection.
 * PayVertical overrides run with its portrait parts and reuses start. The layout, statistics and
 * type listener are filled in through the static setters, and the is…Shown checks read that
 * layout. A receiver for the back-to-game broadcast is registered and unregistered as a pair.
 */
package com.garvotor.outsdk.modules;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.view.View;
import android.view.Window;

import com.garvotor.outsdk.ActivityRunner;
import com.garvotor.outsdk.Logger;
import com.garvotor.outsdk.PayActivityControl;
import com.garvotor.outsdk.PayCallback;
import com.garvotor.outsdk.PayMessageHandler;
import com.garvotor.outsdk.PayResultCallback;
import com.garvotor.outsdk.PayTypeListener;
import com.garvotor.outsdk.StatisticsReporter;
import com.garvotor.outsdk.pay.view.PayMainLayout;
import com.garvotor.sdk.protocols.ActivityControlInterface;

/**
 * Native pay (service 2), landscape. Its control builds the screen; this runner keeps what the
 * control and the callbacks share. PayVertical is the same screen in portrait.
 */
public class Pay implements ActivityRunner {
    public Activity activity;
    public Intent intent;
    public String version;
    public PayMainLayout layout;
    public StatisticsReporter statistics;
    public PayTypeListener typeListener;
    public PayCallback operationChanges;
    public Handler handler;
    public BroadcastReceiver backReceiver;
    public IntentFilter backFilter;

    @Override
    public void run(ActivityControlInterface activityControl, int requestCode, Intent data) {
        // Both are in place before the control, which receives this runner, is created.
        this.operationChanges = new PayResultCallback(this);
        this.handler = new PayMessageHandler(this);
        // true asks for landscape.
        start(activityControl, data, true, new PayActivityControl(this, activityControl));
    }

    /**
     * Keeps the activity, intent and skin version, sets the orientation and installs the control
     * into the host activity, as LoginController.run does.
     */
    protected final void start(ActivityControlInterface activityControl, Intent data, boolean landscape,
            ActivityControlInterface control) {
        this.activity = (Activity) activityControl;
        this.intent = data;
        this.version = data.getStringExtra("insdk_version");
        this.activity.setRequestedOrientation(landscape ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Android requires window features to be requested before any content is set, so this
        // comes before the control is installed.
        this.activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
        try {
            // getDeclaredMethod looks only at the activity's own class, not at its superclasses.
            // If the lookup or the call fails, the error is only logged and start returns
            // normally.
            this.activity.getClass().getDeclaredMethod("setActivityControl", new Class[]{ActivityControlInterface.class})
                    .invoke(this.activity, new Object[]{control});
        } catch (Exception e) {
            Logger.error();
        }
    }

    public final void registerBackReceiver(Context context) {
        // Unregistering any earlier receiver first keeps at most one registered, so a repeated
        // call does not leave the old one behind.
        if (this.backReceiver != null) {
            unregisterBackReceiver(context);
        }
        this.backReceiver = new BackToGameReceiver(this);
        this.backFilter = new IntentFilter();
        // This is the action that PayWeb.backToGame broadcasts.
        this.backFilter.addAction("back_to_broadcast");
        context.registerReceiver(this.backReceiver, this.backFilter);
    }

    public final void unregisterBackReceiver(Context context) {
        // The null check makes a second call harmless; Android throws IllegalArgumentException
        // when asked to unregister a receiver that is not registered.
        if (this.backReceiver != null) {
            context.unregisterReceiver(this.backReceiver);
            this.backReceiver = null;
            this.backFilter = null;
        }
    }

    /**
     * These read the layout, which stays null until setLayout is called.
     */
    public final boolean isPopupShown() {
        return this.layout.getPopupVisibility() == View.VISIBLE;
    }

    public final boolean isDialogShown() {
        return this.layout.getDialogVisibility() == View.VISIBLE;
    }

    public final boolean isPanelShown() {
        return this.layout.getPanelVisibility() == View.VISIBLE;
    }

    public static Activity getActivity(Pay pay) {
        return pay.activity;
    }

    public static Intent getIntent(Pay pay) {
        return pay.intent;
    }

    public static PayMainLayout getLayout(Pay pay) {
        return pay.layout;
    }

    public static void setLayout(Pay pay, PayMainLayout layout) {
        pay.layout = layout;
    }

    public static StatisticsReporter getStatistics(Pay pay) {
        return pay.statistics;
    }

    public static void setStatistics(Pay pay, StatisticsReporter statistics) {
        pay.statistics = statistics;
    }

    public static PayTypeListener getTypeListener(Pay pay) {
        return pay.typeListener;
    }

    public static void setTypeListener(Pay pay, PayTypeListener listener) {
        pay.typeListener = listener;
    }

    public static PayCallback getOperationChanges(Pay pay) {
        return pay.operationChanges;
    }

    /**
     * Closes the pay screen on the "back_to_broadcast" broadcast (back to the game).
     */
    public static class BackToGameReceiver extends BroadcastReceiver {
        final Pay pay;

        public BackToGameReceiver(Pay pay) {
            this.pay = pay;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Checks the action again before finishing the activity that start recorded.
            if ("back_to_broadcast".equals(intent.getAction())) {
                Logger.debug("BACK_TO_BROADCAST", intent.getAction());
                this.pay.activity.finish();
            }
        }
    }
}
