/*
 * Builds a signed query string for one page of history records, and fetches it from the history
 * list endpoint. The constructor picks the page from the number of records already loaded and adds
 * app key, user id, an optional type and a timestamp. It then signs the raw string with the
 * private key, encodes it through AppUtils.encode and appends the signature. doRequest merges the
 * HTTP error code into the parsed JSON map, and doInBackground only delegates to it.
 */
package com.garvotor.outsdk;

import android.content.Context;
import android.content.Intent;

import java.util.Map;

public final class HistoryListTask extends BaseRequestTask {
	private int page;
	private int pageSize;
	private StringBuffer queryParams;

	public HistoryListTask(final Context context, int count,
			final Intent intent) {
		super(context, intent);
		this.page = 1;
		this.pageSize = 20;
		this.queryParams = new StringBuffer();
		int nextPage;
		// Rounds count up to whole pages, then the step below moves one past them. count 40 gives
		// page 3 and count 45 gives page 4.
		if (count % this.pageSize == 0) {
			nextPage = count / this.pageSize;
		} else {
			nextPage = count / this.pageSize + 1;
		}
		// nothing loaded yet starts at page 1, otherwise request the page after the loaded ones
		if (count == 0) {
			nextPage = 1;
		} else {
			nextPage++;
		}
		this.page = nextPage;
		this.queryParams.append("page=" + this.page);
		this.queryParams.append("&page_size=" + this.pageSize);
		this.queryParams
				.append("&app_key=" + intent.getStringExtra("app_key"));
		this.queryParams.append("&user_id="
				+ intent.getStringExtra("qihoo_user_id"));
		String type = intent.getStringExtra("Type");
		// The type "all" sends no type filter.
		if (!type.equals("all"))
			this.queryParams.append("&type=" + type);
		this.queryParams.append("&t=" + System.currentTimeMillis());
		new StringBuilder("param = ").append(this.queryParams.toString());
		Logger.info();
		// The signature covers the unencoded parameters, and is appended after encoding so it is
		// not itself part of the signed text.
		String sign = AppUtils.sign(this.queryParams.toString(),
				intent.getStringExtra("private_key"));
		this.queryParams = AppUtils.encode(this.queryParams.toString());
		this.queryParams.append("&sign=" + sign);
		new StringBuilder("count = ").append(count);
		Logger.info();
		new StringBuilder("page = ").append(this.page);
		Logger.info();
	}

	@Override
	protected final Map doRequest() {
		Map response = JsonHttpClient.request(
				"https://openapi.360.cn/page/history_list.json?"
						+ this.queryParams.toString());
		// The body string stored in the response map is parsed as JSON.
		Map result = JsonParser.parse((String) response.get("date"));
		result.put("http_error_code", response.get("http_error_code"));
		return result;
	}

	@Override
	protected final Object doInBackground(final Object[] params) {
		return doRequest();
	}
}
