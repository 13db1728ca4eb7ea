/*
 * Switches the vertical pay layout between the type list and the pay form whenever a pay type is
 * chosen.
 */
package com.garvotor.outsdk;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import com.garvotor.outsdk.modules.PayVertical;

public final class PayVerticalTypeListener implements PayTypeListener {

	final PayVertical vertical;

	private PayVerticalTypeListener(final PayVertical vertical) {
		this.vertical = vertical;
	}

	/**
	 * The byte argument is ignored; this is the constructor that the vertical control calls.
	 */
	PayVerticalTypeListener(final PayVertical vertical, final byte marker) {
		this(vertical);
	}

	@Override
	public final void onPayTypeChanged(final BankCardInfo payType) {
		// An empty id means "show the type list" instead of a concrete card or type.
		if ("".equals(payType.id)) {
			this.vertical.layout.showTypeSelection(true);
			// Hides the keyboard before showing the list; the exception is swallowed if no view
			// has focus.
			try {
				final InputMethodManager imm = (InputMethodManager) this.vertical.activity
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(this.vertical.activity
						.getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			} catch (final Exception e) {
				// ignored, e.g. when no view has the focus
			}
			this.vertical.layout.showTypeList();
		} else {
			this.vertical.layout.showTypeSelection(false);
			final String message = "current pay type -> " + payType.toString();
			Logger.debug();
			// The form for the chosen type gets the launching intent.
			this.vertical.layout.showPayForm(payType, this.vertical.intent);
		}
	}
}
