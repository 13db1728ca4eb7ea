/*
 * Reacts when the user picks a pay type in the Pay layout, switching between the type list and the
 * pay form for that type.
 */
package com.garvotor.outsdk;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import com.garvotor.outsdk.modules.Pay;

public final class PayTypeChangeListener implements PayTypeListener {

	final Pay pay;

	private PayTypeChangeListener(final Pay pay) {
		this.pay = pay;
	}

	/**
	 * The byte argument is ignored and only delegates; it is the constructor used from
	 * PayActivityControl.
	 */
	PayTypeChangeListener(final Pay pay, final byte marker) {
		this(pay);
	}

	@Override
	public final void onPayTypeChanged(final BankCardInfo payType) {
		// An empty id stands for the "choose type" entry and opens the list instead of a form; a
		// null id also reaches the else branch.
		if ("".equals(payType.id)) {
			Pay.getLayout(pay).showTypeSelection(true);
			// The keyboard is hidden before the list opens; any failure here is swallowed.
			try {
				final InputMethodManager imm = (InputMethodManager) Pay.getActivity(
						pay).getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(Pay.getActivity(pay)
						.getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			} catch (final Exception e) {
				// ignored, e.g. when no view has the focus
			}
			Pay.getLayout(pay).showTypeList();
		} else {
			Pay.getLayout(pay).showTypeSelection(false);
			final String message = "current pay type -> " + payType.toString();
			Logger.debug();
			// The form gets the launching intent so it can read the order's parameters.
			Pay.getLayout(pay).showPayForm(payType,
					Pay.getIntent(pay));
		}
	}
}
