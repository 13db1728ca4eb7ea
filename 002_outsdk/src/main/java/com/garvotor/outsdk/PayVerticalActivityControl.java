/*
 * Lifecycle control for the vertical pay screen; the same flow as PayActivityControl, but it
 * reaches PayVertical's fields directly. onCreateControl paints the window background, builds a
 * PayMainLayout, attaches the type listener and operation changes, and registers a receiver for
 * the "back_to_broadcast" action. onDestroyControl unregisters that receiver, the back key closes
 * open overlays before falling back to the base behaviour, and onPauseControl saves statistics, so
 * create must come before pause.
 */
package com.garvotor.outsdk;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.garvotor.outsdk.modules.PayVertical;
import com.garvotor.outsdk.modules.Pay;
import com.garvotor.outsdk.pay.view.PayMainLayout;
import com.garvotor.sdk.protocols.ActivityControlInterface;

public final class PayVerticalActivityControl extends BaseActivityControl {

	final PayVertical vertical;

	public PayVerticalActivityControl(final PayVertical vertical,
			final ActivityControlInterface activityControlInterface) {
		super(activityControlInterface);
		this.vertical = vertical;
	}

	@Override
	public final void onActivityResultControl(final int requestCode,
			final int resultCode, final Intent data) {
		super.onActivityResultControl(requestCode, resultCode, data);
		Logger.debug();
	}

	@Override
	public final void onCreateControl(final Bundle savedInstanceState) {
		super.onCreateControl(savedInstanceState);

		// An opaque colour (alpha FF) is set on the decor view, so it shows around and behind the
		// layout.
		this.vertical.activity.getWindow().getDecorView().setBackgroundColor(0xFFF7F3ED);

		this.vertical.layout = new PayMainLayout(this.vertical.activity,
				this.vertical.intent, this.vertical.version);
		this.vertical.activity.setContentView(this.vertical.layout);
		Logger.debug();
		this.vertical.statistics = StatisticsReporter.getInstance();
		this.vertical.statistics.addStateParam("09-");

		// Built with the byte-marker constructor, the only one visible outside its class.
		this.vertical.typeListener = new PayVerticalTypeListener(this.vertical, (byte) 0);
		this.vertical.layout.setPayType(this.vertical.activity,
				this.vertical.typeListener);
		this.vertical.layout.setPayTplOperationChanges(this.vertical.operationChanges);

		// Listen for the "back to game" broadcast
		final PayVertical receiverOwner = this.vertical;
		final Context context = this.vertical.activity;
		// An earlier receiver is unregistered first, so a second create does not leave two
		// registered.
		if (receiverOwner.backReceiver != null) {
			receiverOwner.unregisterBackReceiver(context);
		}
		// The receiver comes from Pay but is bound to this PayVertical instance.
		receiverOwner.backReceiver = new Pay.BackToGameReceiver(receiverOwner);
		receiverOwner.backFilter = new IntentFilter();
		receiverOwner.backFilter.addAction("back_to_broadcast");
		// Only broadcasts with this action reach the receiver; onDestroyControl undoes the
		// registration.
		context.registerReceiver(receiverOwner.backReceiver, receiverOwner.backFilter);
	}

	@Override
	public final void onDestroyControl() {
		this.vertical.unregisterBackReceiver(this.vertical.activity);
		super.onDestroyControl();
	}

	@Override
	public final boolean onKeyDownControl(final int keyCode,
			final KeyEvent event) {
		// Visibility is read straight from the layout, and the key is consumed if any one of the
		// three is VISIBLE.
		if (KeyEvent.KEYCODE_BACK == keyCode
				&& (this.vertical.layout.getPopupVisibility() == View.VISIBLE
						|| this.vertical.layout.getDialogVisibility() == View.VISIBLE
						|| this.vertical.layout.getPanelVisibility() == View.VISIBLE)) {
			this.vertical.layout.closePopup();
			this.vertical.layout.closeDialog();
			this.vertical.layout.closePanel();
			Logger.debug();
			return true;
		} else {
			Logger.debug();
			return super.onKeyDownControl(keyCode, event);
		}
	}

	@Override
	public final void onPauseControl() {
		// Throws if onCreateControl has not yet set statistics.
		this.vertical.statistics.saveStateInfo(this.vertical.activity);
		super.onPauseControl();
	}
}
