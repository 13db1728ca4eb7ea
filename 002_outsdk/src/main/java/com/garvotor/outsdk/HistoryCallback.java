/*
 * Receives the parsed history response as a map of fields.
 */
package com.garvotor.outsdk;

import java.util.Map;

public interface HistoryCallback {
	void onResult(Map result);
}
