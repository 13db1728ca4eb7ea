/*
 * Hosts a paged payment-history screen: a three-tab bar above a ListView of record rows, plus an
 * empty-state message that starts hidden. Each record type ("succ", "fail", "all") keeps its own
 * list, and switchList points currentList and the adapter at the list for recordType. loadRecords
 * starts a HistoryListTask for that type, and its result goes to recordCallback. A load starts at
 * offset 0 from refresh, which clears the list first, or from the scroll listener at the adapter's
 * count. loadingInProgress blocks overlapping loads until clearLoadingFlag runs, and finished
 * stops paging.
 */
package com.garvotor.outsdk.pay.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvotor.outsdk.AppUtils;
import com.garvotor.outsdk.ClickedViewState;
import com.garvotor.outsdk.DrawableLoader;
import com.garvotor.outsdk.HistoryListTask;
import com.garvotor.outsdk.Logger;
import com.garvotor.outsdk.PayRecordItemClickListener;
import com.garvotor.outsdk.PayRecordTabClickListener;
import com.garvotor.outsdk.StatisticsReporter;
import com.garvotor.outsdk.RecordLoadCallback;
import com.garvotor.outsdk.StringIds;
import com.garvotor.outsdk.StringResolver;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;

public class PayRecordView extends RelativeLayout implements AbsListView.OnScrollListener
{
	/**
	 * Once setFinished stores true, reaching the end of the list no longer starts another page.
	 */
	private boolean finished = false;
	/**
	 * Set by loadRecords and cleared only through clearLoadingFlag; while it is true every load
	 * request is ignored.
	 */
	private boolean loadingInProgress = false;
	/**
	 * Starts as "succ", matching the success tab the constructor draws as selected; only "succ",
	 * "fail" and "all" select a list.
	 */
	private String recordType = "succ";
	
	private RelativeLayout tabBar;
	private ListView listView;
	
	private TextView allTab;
	private TextView successTab;
	private TextView failTab;
	private TextView emptyText;
	private TextView loadingFooter;
	
	private LinearLayout emptyView;
	
	private Intent intent;
	
	private ClickedViewState adapter;
	private ArrayList successList;
	private ArrayList allList;
	private ArrayList failList;
	/**
	 * An alias of whichever of the three lists switchList last chose, not a copy, so changes to
	 * that list show through it.
	 */
	private ArrayList currentList;
	
	private DrawableLoader drawables;
	private Context context;
	
	private String resourcePackage;
	private StatisticsReporter statistics;
	private boolean portrait;
	
	/**
	 * Builds no children and leaves the lists, widgets and intent null; only the four-argument
	 * constructor produces a working view.
	 */
	public PayRecordView(Context context) {
		super(context);
	}

	private String pendingFilter = "";
	private long lastItemTime=0;
	private View.OnClickListener tabClickListener = new PayRecordTabClickListener(this);
	/**
	 * The adapter position whose visibility triggers the next page; onScroll moves it to the last
	 * position, which is the loading footer.
	 */
	private int loadTriggerPosition = 1;
	private RecordLoadCallback recordCallback=new RecordLoadCallback(this, (byte) 0);
	private PayRecordItemClickListener itemClickListener=new PayRecordItemClickListener(this, (byte) 0);

	public PayRecordView(Context context, Intent intent, String resourcePackage, Handler handler)
	{
		super(context);
		this.context = context;
		this.resourcePackage=resourcePackage;
		this.intent = intent;
		drawables = DrawableLoader.getInstance(context);
		statistics = StatisticsReporter.getInstance();
		portrait = intent.getBooleanExtra("screen_orientation", true);

		// 成员
		successList = new ArrayList();
		failList = new ArrayList();
		allList = new ArrayList();
		
		// 设置屏幕
		RelativeLayout.LayoutParams screenParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		setLayoutParams(screenParams);

		{// 设置tab
			RelativeLayout.LayoutParams tabBarParams;
			if (this.portrait) {
				// Portrait uses a fixed 257x30dp bar with a small top gap; landscape uses a
				// full-width 36dp bar. In both cases the bar is centered horizontally.
				tabBarParams = new RelativeLayout.LayoutParams(AppUtils.dipToPx(context, 257.0F), AppUtils.dipToPx(context, 30.0F));
				tabBarParams.topMargin = AppUtils.dipToPx(context, 5.0F);
			} else {
				tabBarParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, AppUtils.dipToPx(context, 36.0F));
			}

			tabBarParams.bottomMargin = AppUtils.dipToPx(context, 4.0F);
			tabBarParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);

			tabBar = new RelativeLayout(context);
			// The list's BELOW rule refers to this same id, so the two values must stay equal.
			tabBar.setId(1000010);
			tabBar.setLayoutParams(tabBarParams);
			String tabBackground = "tab_bg_h.9.png";
			if (!this.portrait)
				tabBackground = "tab_bg_v.9.png";
			drawables.loadDrawable(tabBar, tabBackground, resourcePackage);
			addView(tabBar);
		}

		{// 设置列表
			RelativeLayout.LayoutParams listParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			listParams.addRule(RelativeLayout.BELOW, 1000010);
			listParams.leftMargin = AppUtils.dipToPx(context, 10.0f);
			listParams.rightMargin = AppUtils.dipToPx(context, 10.0f);
			listView = new ListView(context);
			listView.setLayoutParams(listParams);
			listView.setScrollingCacheEnabled(false);
			listView.setFadingEdgeLength(0);
			listView.setCacheColorHint(Color.TRANSPARENT);
			listView.setBackgroundColor(Color.TRANSPARENT);
			listView.setDividerHeight(0);

			// Landscape rows draw no card background of their own, so in landscape the list
			// provides one.
			if (!portrait) {
				drawables.loadDrawable(listView, "qihoo_listitem_bg_v.9.png", resourcePackage);
			}
			addView(listView);
		}

		{// Tab栏设置
			LinearLayout.LayoutParams tabParams;
			LinearLayout.LayoutParams tabRowParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			tabRowParams.gravity = Gravity.CENTER;
			LinearLayout tabRow = new LinearLayout(context);
			tabRow.setLayoutParams(tabRowParams);
			tabBar.addView(tabRow);
			// All three tabs share this one params object; weight 1 on each splits the row evenly.
			tabParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AppUtils.dipToPx(context, 26.0F));
			tabParams.gravity = Gravity.CENTER;
			tabParams.weight = 1.0F;
			tabParams.leftMargin = AppUtils.dipToPx(context, 2.0F);
			tabParams.rightMargin = AppUtils.dipToPx(context, 2.0F);
			allTab = new TextView(context);
			allTab.setLayoutParams(tabParams);
			allTab.setTextColor(-11909573);
			allTab.setTextSize(1, 13.3F);
			allTab.setText(StringResolver.getString(StringIds.pay_all_record));
			allTab.setGravity(Gravity.CENTER);
			allTab.setBackgroundColor(Color.TRANSPARENT);
			allTab.setOnClickListener(tabClickListener);
			tabRow.addView(allTab);
			successTab = new TextView(context);
			successTab.setLayoutParams(tabParams);
			// The success tab starts selected to match the initial "succ" type; setTabSelected
			// applies the same two styles later.
			successTab.setTextColor(Color.WHITE);
			successTab.setTextSize(1, 13.3F);
			successTab.setText(StringResolver.getString(StringIds.pay_success_record));
			successTab.setGravity(Gravity.CENTER);
			successTab.setBackgroundDrawable(drawables.getDrawable("vertical_radiobuttonon.9.png", this.resourcePackage));
			successTab.setOnClickListener(tabClickListener);
			tabRow.addView(successTab);
			failTab = new TextView(context);
			failTab.setLayoutParams(tabParams);
			failTab.setTextColor(-11909573);
			failTab.setTextSize(1, 13.3F);
			failTab.setText(StringResolver.getString(StringIds.pay_fail_record));
			failTab.setGravity(Gravity.CENTER);
			failTab.setBackgroundColor(Color.TRANSPARENT);
			failTab.setOnClickListener(tabClickListener);
			tabRow.addView(failTab);
		}

		emptyView = new LinearLayout(context);
		// This shares the screen-filling params object with the view itself. With no rules, the
		// empty view covers the tab bar and list, and since it is added after them it draws above
		// them when shown.
		emptyView.setLayoutParams(screenParams);
		emptyView.setGravity(Gravity.CENTER);
		// The empty view starts hidden.
		emptyView.setVisibility(View.GONE);
		addView(emptyView);

		loadingFooter = new TextView(context);
		loadingFooter.setText(StringResolver.getString(StringIds.loading));
		loadingFooter.setTextSize(1, 14.0F);
		loadingFooter.setTextColor(-11842745);
		// The footer is added before setAdapter, which ListView requires for footers before API
		// 19. It doubles as the loading indicator that setLoading shows and hides.
		listView.addFooterView(loadingFooter);
		listView.setOnScrollListener(this);
		adapter = new ClickedViewState(context, intent, resourcePackage);
		listView.setAdapter(this.adapter);
		listView.setOnItemClickListener(itemClickListener);
		drawables.setBackgroundSelector(listView, "qihoo_listitem_bg.9.png", "qihoo_listitem_bg.9.png", null, resourcePackage);

		emptyText = new TextView(context);
		emptyText.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		emptyText.setCompoundDrawablePadding(AppUtils.dipToPx(context, 15.0F));
		
		if(AppUtils.isMdpi(context)){
			drawables.setCompoundDrawables(emptyText, null, "Mdpi/qihoo_inficon.png", null, resourcePackage);
		}else{
			drawables.setCompoundDrawables(emptyText, null, "qihoo_inficon.png", null, resourcePackage);
		}
		emptyText.setText(StringResolver.getString(StringIds.no_recharge_record));
		emptyText.setTextSize(1, 24.0F);
		emptyText.setTextColor(-3429035);
		emptyText.setGravity(Gravity.CENTER);
		emptyView.addView(emptyText);
	}

	/**
	 * offset is the number of rows already loaded: 0 restarts the current type from scratch, and a
	 * positive value asks for the next page. A call made while a load is running is dropped, not
	 * queued.
	 */
	private void loadRecords(int offset)
	{
		if (!loadingInProgress) {
			loadingInProgress = true;
			setLoading(true);
			// The record type reaches HistoryListTask through the shared intent, so it has to be
			// set before the task is created.
			intent.putExtra("Type", recordType);
			// A first-page load empties the type's list and the adapter right away, so old rows
			// disappear before the fetch returns.
			if (offset == 0) {
				if ("succ".equals(recordType)) {
					successList.clear();
				} else if ("fail".equals(recordType)) {
					failList.clear();
				} else if ("all".equals(recordType)) {
					allList.clear();
				}
				
				adapter.reset();
				adapter.clear();
				switchList(recordType);
				adapter.notifyDataSetChanged();
			}
			// The cutoff is read before each fetch, so the value exposed by getLastItemTime
			// belongs to the current load.
			lastItemTime=AppUtils.getLastItemTime(context);
			String message = "------------LastBigItemTime="+lastItemTime;
			Logger.debug();
			AppUtils.checkNetwork(context, StringResolver.getString(StringIds.network_not_connected), resourcePackage);
			HistoryListTask netTask = new HistoryListTask(context, offset, this.intent);
			netTask.executeWith(recordCallback);
		}
	}

	private void setLoading(boolean loading) {
		if (loading) {
			loadingFooter.setVisibility(View.VISIBLE);
			return;
		}
		loadingFooter.setVisibility(View.GONE);
	}

	/**
	 * Same as loadRecords(0): ignored while a load is running; otherwise it clears the current
	 * type and fetches its first page.
	 */
	public final void refresh()
	{
		loadRecords(0);
	}

	/**
	 * Replaces the shown type's rows with a first page fetched again (PayRecordsCallback, when the
	 * records panel opens once more).
	 */
	public final void setRecords(ArrayList records)
	{
		// Unlike loadRecords, this does not check loadingInProgress, so it runs even while a fetch
		// is under way.
		if ("succ".equals(recordType)) {
			successList.clear();
		} else if ("fail".equals(recordType)) {
			failList.clear();
		} else if ("all".equals(recordType)) {
			allList.clear();
		}
		adapter.reset();
		// Wraps the records in the same map shape a fetch result has, error_code 0 plus the
		// records, so they go through the callback's normal success path.
		HashMap result = new HashMap();
		result.put("error_code", Integer.valueOf(0));
		result.put("records", records);
		recordCallback.onResult(result);
	}

	/**
	 * An unknown type leaves currentList and the adapter unchanged; for known types both setData
	 * arguments are the same list object.
	 */
	private void switchList(String type)
	{
		if ("succ".equals(type)) {
			currentList = successList;
			adapter.setData(successList, currentList);
		} else if ("fail".equals(type)) {
			currentList = failList;
			adapter.setData(failList, currentList);
		} else if ("all".equals(type)) {
			currentList = allList;
			adapter.setData(allList, currentList);
		}
	}

	/**
	 * Scrolls only when there is no room for one more row of this height below the row. For
	 * example, bottom 800, height 200 and list bottom 900 give 1000 > 900, so the list scrolls
	 * 100px over 500ms.
	 */
	public final void scrollIntoView(View child, int position)
	{
		if (child.getBottom() + child.getHeight() > listView.getBottom()) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
				int distance = child.getBottom() + child.getHeight() - listView.getBottom();
				try {
					// smoothScrollBy is looked up by reflection; any exception is printed and no
					// scroll happens.
					Method smoothScrollBy = listView.getClass().getMethod("smoothScrollBy", new Class[]
					{ Integer.TYPE, Integer.TYPE });
					smoothScrollBy.invoke(listView, new Object[]
					{ Integer.valueOf(distance), Integer.valueOf(500) });
				} catch (SecurityException securityException) {
					securityException.printStackTrace();
				} catch (NoSuchMethodException noSuchMethodException) {
					noSuchMethodException.printStackTrace();
				} catch (Exception exception) {
					exception.printStackTrace();
				}
			} else {
				// Before Froyo the list jumps straight to the row's position instead of scrolling
				// smoothly.
				listView.setSelection(position);
			}
		}
	}

	/**
	 * With the footer attached, the last position is the footer itself: 10 records plus the footer
	 * give totalItemCount 11 and a trigger position of 10. Counts of 0 or 1 keep the previous
	 * value.
	 */
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
	{
		if (totalItemCount > 1) {
			loadTriggerPosition = (totalItemCount - 1);
		}
	}

	/**
	 * Runs on every scroll-state change, settling to idle included. If the footer is the last
	 * visible row and paging is not finished, it asks for the next page at offset
	 * adapter.getCount(); otherwise it hides the footer.
	 */
	public void onScrollStateChanged(AbsListView view, int scrollState)
	{
		if ((!finished) && (view.getLastVisiblePosition() == loadTriggerPosition)) {
			setLoading(true);
			loadRecords(adapter.getCount());
			return;
		}
		setLoading(false);
	}

	/**
	 * The static methods from here on take the view explicitly and read or change its private
	 * state for code outside the class; each setter returns the value it just stored.
	 */
	public static TextView getAllTab(PayRecordView view) {
		return view.allTab;
	}

	public static String setRecordType(PayRecordView view, String type) {
		view.recordType = type;
		
		return view.recordType;
	}

	/**
	 * Adds to the list for the given type, which may differ from the type on screen; null, empty
	 * or unknown-type input changes nothing. The adapter is not notified here.
	 */
	public static void appendRecords(PayRecordView view, ArrayList records, String type) {
		if ((records != null) && (records.size() != 0)) {
			if ("succ".equals(type)) {
				view.successList.addAll(records);
			} else if ("fail".equals(type)) {
				view.failList.addAll(records);
			} else if ("all".equals(type)) {
				view.allList.addAll(records);
			}
		}
	}
	
	/**
	 * Applies the selected or unselected style the constructor gave the tabs, to this one tab
	 * only; the other tabs are left as they are.
	 */
	public static void setTabSelected(PayRecordView view, TextView tab, boolean selected)
	{
		if (selected) {
			tab.setBackgroundDrawable(view.drawables.getDrawable("vertical_radiobuttonon.9.png", view.resourcePackage));
			tab.setTextColor(Color.WHITE);
			return;
		}
		tab.setBackgroundColor(Color.TRANSPARENT);
		tab.setTextColor(-11909573);
	}

	public static String getRecordType(PayRecordView view) {
		return view.recordType;
	}

	public static TextView getFailTab(PayRecordView view) {
		return view.failTab;
	}

	public static ClickedViewState getAdapter(PayRecordView view) {
		return view.adapter;
	}

	public static void hideLoading(PayRecordView view) {
		view.setLoading(false);
	}

	/**
	 * The only place that clears loadingInProgress; until it runs, every loadRecords call, refresh
	 * included, is ignored.
	 */
	public static boolean clearLoadingFlag(PayRecordView view) {
		view.loadingInProgress = false;
		
		return view.loadingInProgress;
	}

	public static LinearLayout getEmptyView(PayRecordView view) {
		return view.emptyView;
	}

	/**
	 * Points currentList and the adapter at that type's list without starting a fetch.
	 */
	public static void applyRecordType(PayRecordView view, String type) {
		view.switchList(type);
	}

	public static Context contextOf(PayRecordView view) {
		return view.context;
	}

	public static ListView getListView(PayRecordView view) {
		return view.listView;
	}

	public static boolean setFinished(PayRecordView view, boolean finished) {
		view.finished = finished;
		
		return view.finished;
	}

	public static TextView getSuccessTab(PayRecordView view) {
		return view.successTab;
	}

	public static StatisticsReporter getStatistics(PayRecordView view) {
		return view.statistics;
	}
	
	public static long getLastItemTime(PayRecordView view) {
		return view.lastItemTime;
	}
	
	
}
