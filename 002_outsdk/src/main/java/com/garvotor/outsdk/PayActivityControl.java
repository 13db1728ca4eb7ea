/*
 * Lifecycle control for the pay screen, keeping all of its state in a Pay instance reached through
 * Pay's static getters and setters. onCreateControl builds a PayMainLayout, wires a type-change
 * listener and operation changes into it, and registers a back receiver that onDestroyControl
 * unregisters. The back key first closes any open popup, dialog or panel and only then falls
 * through to the base behaviour.
 */
package com.garvotor.outsdk;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.garvotor.outsdk.modules.Pay;
import com.garvotor.outsdk.pay.view.PayMainLayout;
import com.garvotor.sdk.protocols.ActivityControlInterface;

public final class PayActivityControl extends BaseActivityControl {

	final Pay pay;

	public PayActivityControl(final Pay pay,
			final ActivityControlInterface activityControlInterface) {
		super(activityControlInterface);
		this.pay = pay;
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

		// The layout must be stored before it is set as content and before the getLayout calls
		// below.
		Pay.setLayout(
				pay,
				new PayMainLayout(Pay.getActivity(pay), Pay.getIntent(pay), pay.version));
		Pay.getActivity(pay).setContentView(Pay.getLayout(pay));
		Logger.debug();
		Pay.setStatistics(
						pay,
						StatisticsReporter.getInstance());
		// Adds the "09-" state marker on every create.
		Pay.getStatistics(pay).addStateParam("09-");

		Pay.setTypeListener(
						pay,
						new PayTypeChangeListener(pay, (byte) 0));
		Pay.getLayout(pay).setPayType(
						Pay.getActivity(pay),
						Pay.getTypeListener(pay));
		Pay.getLayout(pay).setPayTplOperationChanges(
						Pay.getOperationChanges(pay));
		// Paired with unregisterBackReceiver in onDestroyControl.
		pay.registerBackReceiver(Pay.getActivity(pay));
	}

	@Override
	public final void onDestroyControl() {
		pay.unregisterBackReceiver(Pay.getActivity(pay));
		super.onDestroyControl();
	}

	@Override
	public final boolean onKeyDownControl(final int keyCode,
			final KeyEvent event) {
		// If any one overlay is shown, all three are closed and the key is consumed, so the
		// activity stays open.
		if (KeyEvent.KEYCODE_BACK == keyCode
				&& (pay.isPopupShown() || pay.isDialogShown() || pay.isPanelShown())) {
			Pay.getLayout(pay).closePopup();
			Pay.getLayout(pay).closeDialog();
			Pay.getLayout(pay).closePanel();
			Logger.debug();
			return true;
		} else {
			Logger.debug();
			return super.onKeyDownControl(keyCode, event);
		}
	}

	@Override
	public final void onPauseControl() {
		Pay.getStatistics(pay).saveStateInfo(Pay.getActivity(pay));
		super.onPauseControl();
	}
}
