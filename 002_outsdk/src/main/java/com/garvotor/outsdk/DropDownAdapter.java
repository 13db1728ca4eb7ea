/*
 * Backs the login drop-down. setItems copies the saved names and records the current one, and
 * getView builds every row fresh with a name and a delete icon tagged with that name. The adapter
 * itself is the click listener of every icon; a tap hands the tag to the callback, while the list
 * changes only through remove.
 */
package com.garvotor.outsdk;

import android.app.Activity;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The saved accounts of the login screen's drop-down list. The current account's name is shown in
 * green; each row's delete icon hands its name to the callback.
 */
public final class DropDownAdapter extends BaseAdapter implements View.OnClickListener {
    private Activity activity;
    private String resourceTag;
    private DropDownCallback callback;
    /**
     * Starts empty so getCount is 0 before setItems is called.
     */
    private ArrayList items = new ArrayList();
    private String currentName;

    public DropDownAdapter(Activity activity, String resourceTag, DropDownCallback callback) {
        this.activity = activity;
        this.resourceTag = resourceTag;
        this.callback = callback;
    }

    public final void setItems(String[] names, String currentName) {
        // Copied into an ArrayList because the fixed-size list from Arrays.asList would throw on
        // the later remove calls.
        this.items = new ArrayList(Arrays.asList(names));
        this.currentName = currentName;
    }

    public final void remove(String name) {
        // Removes only the first equal name; a duplicate entry stays in the list.
        this.items.remove(name);
    }

    @Override
    public final int getCount() {
        return this.items.size();
    }

    @Override
    public final Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        String name = (String) this.items.get(position);
        // convertView is not used; a new row is built on every call.
        LinearLayout row = new LinearLayout(this.activity);
        row.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AppUtils.dipToPx(this.activity, 44.0F)));
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(AppUtils.dipToPx(this.activity, 10.0F), 0, AppUtils.dipToPx(this.activity, 8.0F), 0);
        TextView nameView = new TextView(this.activity);
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.3F);
        // The comparison uses equals on the row's name, so a null currentName colours every row
        // black.
        nameView.setTextColor(name.equals(this.currentName) ? 0xFF019A35 : Color.BLACK);
        nameView.setText(name);
        row.addView(nameView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0F));
        ImageView deleteView = new ImageView(this.activity);
        DrawableLoader.getInstance(this.activity).loadDrawable(deleteView, "del.png", this.resourceTag);
        // The name rides on the icon as its tag, so one listener can serve all rows.
        deleteView.setTag(name);
        deleteView.setOnClickListener(this);
        row.addView(deleteView, new LinearLayout.LayoutParams(AppUtils.dipToPx(this.activity, 18.0F), AppUtils.dipToPx(this.activity, 18.0F)));
        return row;
    }

    // A row's delete icon was tapped
    @Override
    public final void onClick(View v) {
        // The callback's boolean answer is not used here.
        this.callback.removeUsername((String) v.getTag());
    }
}
