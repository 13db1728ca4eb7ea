/*
 * Receives the result map of a records request and passes its records list to the main layout's
 * record view. Nothing is passed on when the map is null or empty, when error_code is not 0, or
 * when the records list is missing or empty. In those cases the view keeps what it showed.
 */
package com.garvotor.outsdk;

import com.garvotor.outsdk.pay.view.PayMainLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 刷新记录后的回调
 * 
 */
public final class PayRecordsCallback implements HistoryCallback {
    final PayMainLayout payMainLayout;

    private PayRecordsCallback(PayMainLayout payMainLayout_) {
        payMainLayout = payMainLayout_;
    }

    public PayRecordsCallback(PayMainLayout payMainLayout_, byte b) {
        this(payMainLayout_);
    }

    @SuppressWarnings("unchecked")
    @Override
    public final void onResult(final Map results) {
        try {
            if (results == null || results.isEmpty()) {
                return;
            }
            // error_code must be an Integer. A missing key unboxes null, and the exception is only
            // logged.
            int errorCode = (Integer) results.get("error_code");
            if (errorCode == 0) {
                ArrayList<HashMap<String, String>> records = (ArrayList<HashMap<String, String>>) results
                        .get("records");
                if (records == null || records.size() == 0) {
                    return;
                }
                PayMainLayout.getRecordView(payMainLayout).setRecords(
                        records);
            }
        } catch (Exception e) {
            // Any failure, including a wrong type under a key, is logged and the view is left
            // unchanged.
            Logger.error();
        }
    }
}
