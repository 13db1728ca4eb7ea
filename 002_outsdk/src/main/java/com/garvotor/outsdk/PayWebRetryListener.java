/*
 * Reloads the stored pay URL when NetworkMonitor reports that the connection changed.
 */
package com.garvotor.outsdk;

import com.garvotor.outsdk.modules.PayWeb;

public final class PayWebRetryListener implements NetworkRetryListener {

	final PayWeb web;

	private PayWebRetryListener(final PayWeb web) {
		this.web = web;
	}

	/**
	 * The byte argument is ignored; this is the public way to build the listener.
	 */
	public PayWebRetryListener(final PayWeb web, final byte marker) {
		this(web);
	}

	@Override
	public final void onRetry() {
		// Skipped when no WebView exists yet; a reload marks the page as loaded again, reversing
		// onReceivedError.
		if (PayWeb.getWebView(web) != null) {
			PayWeb.getWebView(web).loadUrl(
					PayWeb.getUrl(web));
			PayWeb.setPageLoaded(web, true);
		}
	}

}
