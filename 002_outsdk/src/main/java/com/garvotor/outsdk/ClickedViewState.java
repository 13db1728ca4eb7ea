/*
 * Pay record adapter in which getView binds each row with the last item time and expands only the
 * row at selectedPosition, collapsing any other. The expanded state therefore follows the position
 * rather than a recycled view. setSelectedView and setSelectedPosition choose that row, reset
 * clears the choice, and clear drops the records so the adapter counts zero.
 */
package com.garvotor.outsdk;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.garvotor.outsdk.pay.view.PayRecordListItemView;

import java.util.ArrayList;

/**
 * The pay record list's adapter: one PayRecordListItemView per PayRecord, the selected row
 * expanded. Its statics tell and clear the expanded state of a row.
 */
public class ClickedViewState extends BaseAdapter {
    private Context context;
    private Intent intent;
    private String resourcePackage;
    /**
     * The list that getCount and getItem read; null until setData, and null again after clear.
     */
    private ArrayList records;
    /**
     * -1 means no row is expanded; getView compares each position against it.
     */
    private int selectedPosition = -1;
    /**
     * The row last expanded, either by setSelectedView or by getView rebinding the selected
     * position; kept until reset or the next expansion.
     */
    private View selectedView;
    /**
     * Handed unchanged to each row's bind call in getView.
     */
    private long lastItemTime;

    public ClickedViewState(Context context, Intent intent, String resourcePackage) {
        this.context = context;
        this.intent = intent;
        this.resourcePackage = resourcePackage;
    }

    /**
     * PayRecordView passes the list of the shown record type (twice, as data and as the list it
     * shows).
     */
    public final void setData(ArrayList data, ArrayList shown) {
        // Either list may be null: shown wins when given, otherwise data is used; both null leaves
        // the adapter empty.
        this.records = shown != null ? shown : data;
    }

    public final void setLastItemTime(long time) {
        this.lastItemTime = time;
    }

    public final void reset() {
        this.selectedPosition = -1;
        this.selectedView = null;
    }

    public final void clear() {
        this.records = null;
    }

    public final void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }

    public final View getSelectedView() {
        return this.selectedView;
    }

    /**
     * Expands the row and marks its record as seen; a tap on the list footer is ignored.
     */
    public final void setSelectedView(View view, int position) {
        // A position at or past getCount, such as 5 in a list of 5 records, is the footer row; it
        // and any non-record view leave the selection unchanged.
        if (!(view instanceof PayRecordListItemView) || position >= getCount()) {
            return;
        }
        PayRecord record = (PayRecord) getItem(position);
        this.selectedView = view;
        this.selectedPosition = position;
        ((PayRecordListItemView) view).expand(record);
        // The flag is set on the record itself, so it survives the row being recycled and rebound.
        record.clicked = true;
    }

    public static boolean isClicked(View view) {
        return view instanceof PayRecordListItemView && ((PayRecordListItemView) view).isExpanded();
    }

    public static void clear(View view) {
        if (view instanceof PayRecordListItemView) {
            ((PayRecordListItemView) view).collapse();
        }
    }

    @Override
    public int getCount() {
        // Null records count as empty, so a cleared adapter shows no rows.
        return this.records == null ? 0 : this.records.size();
    }

    @Override
    public Object getItem(int position) {
        return this.records.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across setData calls.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The recycled view is reused only when it is a record row; any other view type gets a new
        // row.
        PayRecordListItemView row = convertView instanceof PayRecordListItemView
                ? (PayRecordListItemView) convertView
                : new PayRecordListItemView(this.context, this.intent, this.resourcePackage);
        PayRecord record = (PayRecord) getItem(position);
        row.bind(record, this.lastItemTime);
        // Expansion is decided by position on every bind, because a recycled row may still be
        // expanded from the record it showed before.
        if (position == this.selectedPosition) {
            row.expand(record);
            this.selectedView = row;
        } else {
            row.collapse();
        }
        return row;
    }
}
