package com.garvotor.outsdk;

import android.view.View;

import com.garvotor.outsdk.pay.view.PayRecordView;

import java.util.ArrayList;
import java.util.Map;

/**
 * Takes a page of the history list into the record view: the rows of its record type, the end of
 * paging when fewer than 20 came, the empty view when there are none.
 */
public final class RecordLoadCallback implements HistoryCallback {
    final PayRecordView recordView;

    private RecordLoadCallback(PayRecordView view) {
        this.recordView = view;
    }

    public RecordLoadCallback(PayRecordView view, byte b) {
        this(view);
    }

    @Override
    public final void onResult(Map result) {
        PayRecordView view = this.recordView;
        PayRecordView.hideLoading(view);
        PayRecordView.clearLoadingFlag(view);
        String type = PayRecordView.getRecordType(view);
        Object errorCode = result.get("error_code");
        if (Integer.valueOf(0).equals(errorCode)) {
            ArrayList records = PayRecord.fromMaps((ArrayList) result.get("records"));
            PayRecordView.appendRecords(view, records, type);
            PayRecordView.setFinished(view, records.size() < 20);
            // records seen now are not highlighted next time
            long newest = PrefsHelper.getLastItemTime(PayRecordView.contextOf(view));
            for (Object record : records) {
                newest = Math.max(newest, ((PayRecord) record).time);
            }
            PrefsHelper.setLastItemTime(PayRecordView.contextOf(view), newest);
        }
        PayRecordView.applyRecordType(view, type);
        ClickedViewState adapter = PayRecordView.getAdapter(view);
        adapter.setLastItemTime(PayRecordView.getLastItemTime(view));
        adapter.notifyDataSetChanged();
        boolean empty = adapter.getCount() == 0;
        PayRecordView.getEmptyView(view).setVisibility(empty ? View.VISIBLE : View.GONE);
        PayRecordView.getListView(view).setVisibility(empty ? View.GONE : View.VISIBLE);
    }
}
