/*
 * Maps pay-progress callbacks onto the PayVertical layout, toggling progress and showing results.
 */
package com.garvotor.outsdk;

import com.garvotor.outsdk.modules.PayVertical;

public final class PayVerticalResultCallback implements PayCallback {

	final PayVertical vertical;

	public PayVerticalResultCallback(final PayVertical vertical) {
		this.vertical = vertical;
	}

	@Override
	public final void onStart() {
		this.vertical.layout.closeDialog();
	}

	@Override
	public final void onError(final int errNo, final String errMsg) {
		// The spinner is hidden before any result text is shown.
		this.vertical.layout.hideProgress();
		// 4009909: the order was already submitted
		if (4009909 == errNo) {
			this.vertical.layout.showResult(false,
					StringResolver.getString(StringIds.pay_fail_repeate_order),
					null);
			// The "47-" statistics marker is recorded only for the repeated-order code.
			this.vertical.statistics.addStateParam("47-");
		} else {
			this.vertical.layout.showResult(false, errMsg, null);
		}
	}

	@Override
	public final void onProgress(final String msg) {
		// A null progress message falls back to the default waiting text.
		if (null == msg) {
			this.vertical.layout.showProgress(StringResolver.getString(StringIds.waiting_for_recharge));
		} else {
			this.vertical.layout.showProgress(msg);
		}
	}

	@Override
	public final void onResult(final boolean isSuccess, final String result, final String text) {
		// Every result shown here is a final state, so progress is hidden first.
		this.vertical.layout.hideProgress();
		this.vertical.layout.showResult(isSuccess, result, text);
	}

	@Override
	public final void onFinish() {
		this.vertical.layout.handleFinish();
	}

}
