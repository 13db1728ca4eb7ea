/*
 * Maps pay-progress callbacks onto the Pay layout, showing or hiding progress and result views.
 */
package com.garvotor.outsdk;

import com.garvotor.outsdk.modules.Pay;

public final class PayResultCallback implements PayCallback {

	final Pay pay;

	public PayResultCallback(final Pay pay) {
		this.pay = pay;
	}

	@Override
	public final void onStart() {
		Pay.getLayout(pay).closeDialog();
	}

	@Override
	public final void onError(final int errNo, final String errMsg) {
		// The spinner is hidden before any result is shown.
		Pay.getLayout(pay).hideProgress();
		// 4009909: the order was already submitted
		if (4009909 == errNo) {
			Pay.getLayout(pay).showResult(
					false,
					StringResolver.getString(StringIds.pay_fail_repeate_order),
					null);
			// The "47-" state marker is recorded only for this error code.
			Pay.getStatistics(pay).addStateParam("47-");
		} else {
			Pay.getLayout(pay).showResult(false, errMsg, null);
		}
	}

	@Override
	public final void onProgress(final String msg) {
		// A null message falls back to the default waiting text.
		if (null == msg) {
			Pay.getLayout(pay).showProgress(
					StringResolver.getString(StringIds.waiting_for_recharge));
		} else {
			Pay.getLayout(pay).showProgress(msg);
		}
	}

	@Override
	public final void onResult(final boolean isSuccess, final String result,
			final String text) {
		Pay.getLayout(pay).hideProgress();
		Pay.getLayout(pay).showResult(isSuccess, result, text);
	}

	@Override
	public final void onFinish() {
		// The layout decides what finishing means.
		Pay.getLayout(pay).handleFinish();
	}

}
