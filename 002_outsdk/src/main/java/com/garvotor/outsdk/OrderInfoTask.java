/*
 * Looks up order details from an OrderSource in an AsyncTask and hands them to a ResultCallback.
 * start shows a progress message through PayCallback before executing. onPostExecute delivers the
 * map, which may be null, and then hides the progress.
 */
package com.garvotor.outsdk;

import android.content.Context;
import android.os.AsyncTask;

import java.util.Map;

public final class OrderInfoTask extends AsyncTask {
	private PayCallback callback = null;
	private Context context;
	private Map orderInfo;
	private String orderId;
	private ResultCallback resultCallback;
	private OrderSource orderSource;

	public OrderInfoTask(Context context, String orderId, OrderSource orderSource,
			ResultCallback resultCallback) {
		this.context = context;
		this.orderId = orderId;
		this.resultCallback = resultCallback;
		this.orderSource = orderSource;
	}

	/**
	 * A null callback keeps the one already set, so the first call must pass a non-null callback.
	 */
	public final void start(PayCallback callback, Integer... para) {
		if (callback != null) {
			this.callback = callback;
		}
		this.callback.showProgress("请稍等正在获取订单交易信息!");
		execute(para);
	}

	@Override
	protected final Object doInBackground(final Object[] params) {
		this.orderInfo = this.orderSource.queryOrderInfo(this.orderId);
		// true means the lookup returned null. onPostExecute does not read this value and passes
		// orderInfo on directly.
		return this.orderInfo != null ? Boolean.valueOf(false) : Boolean
				.valueOf(true);
	}

	protected final void onPostExecute(final Object result) {
		super.onPostExecute(result);
		this.resultCallback.onResult(this.orderInfo);
		this.callback.hideProgress();
	}

	protected final void onPreExecute() {
	}
}
