/*
 * Builds one expandable row of a payment-history list entirely in code. The row has a header with
 * title and status, a detail line with type, amount, currency and date, an arrow, and a section
 * with the order number and a note. The constructor creates the whole view tree once and keeps
 * references to the parts that change later. bind fills those parts from a PayRecord, while expand
 * and collapse show or hide the separator and the order section and swap the arrow and background.
 * isExpanded reads the state back from the order section's visibility. The "screen_orientation"
 * extra picks margins, backgrounds and whether a bottom divider is added.
 */
package com.garvotor.outsdk.pay.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvotor.outsdk.AppUtils;
import com.garvotor.outsdk.DrawableLoader;
import com.garvotor.outsdk.Logger;
import com.garvotor.outsdk.PayRecord;
import com.garvotor.outsdk.StringIds;
import com.garvotor.outsdk.StringResolver;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class PayRecordListItemView extends LinearLayout
{
	/**
	 * 此View作为一个列表项中子View，其子View的id都定义在此处
	 */
	private static int orderLabelId = 1000001;
	/**
	 * These fixed ids only need to be unique among the children of one RelativeLayout, because
	 * RIGHT_OF and BELOW rules resolve against the parent's own children; typeId and amountId
	 * anchor the detail line, orderLabelId and statusId the order section.
	 */
	private static int orderValueId = 1000002;
	private static int statusId = 1000003;
	private static int reservedId = 1000004;
	private static int amountId = 1000005;
	private static int currencyId = 1000006;
	private static int typeId = 1000008;
	private static int dateId = 1000009;

	private LinearLayout itemContainer;
	private RelativeLayout timeRow;
	private TextView titleView;
	private TextView statusView;
	private RelativeLayout detailRow;
	private TextView typeView;
	private TextView amountView;
	private TextView currencyView;
	private TextView dateView;
	private LinearLayout contentLayout;

	private ImageView arrowView;
	private LinearLayout separatorRow;
	private LinearLayout detailsSection;
	private RelativeLayout orderRow;
	private TextView orderLabelView;
	private TextView orderValueView;
	private TextView noteView;
	private Context context;
	private String resourcePackage;
	/**
	 * Read once in the constructor; expand and collapse use it again to pick the drawables that
	 * match the layout built for that orientation.
	 */
	private boolean portrait;
	private DrawableLoader drawables;
	private Intent intent;

	public PayRecordListItemView(Context context, Intent intent, String resourcePackage)
	{
		super(context);

		/* 初始化成员 */
		this.context = context;
		this.drawables = DrawableLoader.getInstance(context);
		this.resourcePackage = resourcePackage;
		this.intent = intent;
		// The extra defaults to true, so an intent that never sets it gets the portrait layout.
		portrait = intent.getBooleanExtra("screen_orientation", true);

		/* 顶层布局：用于设置背景，并装载“内容布局”、“分割条”、详情布局” */
		itemContainer = new LinearLayout(context);
		LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// Only portrait rows get vertical spacing and the card background; landscape rows sit
		// flush and are separated by the 1px divider added at the end of the constructor instead.
		if (portrait) {
			containerParams.topMargin = AppUtils.dipToPx(context, 3.0F);
			containerParams.bottomMargin = AppUtils.dipToPx(context, 3.0F);
		}
		

		containerParams.rightMargin = AppUtils.dipToPx(context, portrait ? 5.0F : 1.0F);
		itemContainer.setLayoutParams(containerParams);
		itemContainer.setOrientation(VERTICAL);
		if (portrait) {
			drawables.loadDrawable(itemContainer, "qihoo_listitem_bg.9.png", resourcePackage);
		}
		addView(itemContainer);

		/* 内容布局=时间布局(标题 + 状态) + 详情布局(类型 + 金额 + 日期) + 箭头 */
		LayoutParams contentParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		contentParams.topMargin = AppUtils.dipToPx(context, 10.0F);
		contentParams.bottomMargin = AppUtils.dipToPx(context, 10.0F);
		contentLayout = new LinearLayout(context);
		contentLayout.setLayoutParams(contentParams);
		itemContainer.addView(contentLayout);
		LayoutParams innerParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		LinearLayout innerLayout = new LinearLayout(context);
		innerLayout.setOrientation(VERTICAL);
		innerLayout.setLayoutParams(innerParams);
		contentLayout.addView(innerLayout);
		RelativeLayout timeRowLayout = new RelativeLayout(context);
		LayoutParams timeRowParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		timeRow = timeRowLayout;
		timeRow.setLayoutParams(timeRowParams);
		timeRow.setGravity(Gravity.CENTER_VERTICAL);
		innerLayout.addView(timeRow);
		// The title is capped at 200dp wide, leaving the rest of the header for the right-aligned
		// status; titleView is not single-line, so a long title wraps instead of widening.
		RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(AppUtils.dipToPx(context, 200.0F), LayoutParams.WRAP_CONTENT);
		TextView titleText = new TextView(context);
		titleView = titleText;
		titleView.setLayoutParams(titleParams);

		titleView.setTextColor(-11909049);
		// Unit 1 is TypedValue.COMPLEX_UNIT_DIP, used for every text size in this row, so sizes
		// follow screen density but not the user's font-scale setting.
		titleView.setTextSize(1, 13.3F);
		timeRow.addView(titleView);

		RelativeLayout.LayoutParams statusParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The status sits at the right end of the row.
		statusParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		statusParams.rightMargin = AppUtils.dipToPx(context, 10.0F);
		TextView statusText = new TextView(context);
		statusView = statusText;
		statusView.setId(statusId);
		statusView.setLayoutParams(statusParams);

		statusView.setTextColor(-12997325);
		statusView.setTextSize(1, 13.3F);
		statusView.setSingleLine(true);
		timeRow.addView(statusView);

		LayoutParams detailRowParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		detailRowParams.topMargin = AppUtils.dipToPx(context, 5.0F);

		RelativeLayout detailRowLayout = new RelativeLayout(context);
		detailRow = detailRowLayout;
		detailRow.setLayoutParams(detailRowParams);
		detailRow.setGravity(Gravity.CENTER_VERTICAL);
		innerLayout.addView(detailRow);
		RelativeLayout.LayoutParams typeParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		TextView typeText = new TextView(context);
		typeView = typeText;
		typeView.setId(typeId);
		typeView.setLayoutParams(typeParams);
		typeView.setSingleLine(true);
		typeView.setTextColor(-11909049);
		typeView.setTextSize(1, 13.3F);
		detailRow.addView(typeView);
		RelativeLayout.LayoutParams amountParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		amountParams.leftMargin = AppUtils.dipToPx(context, 2.0F);
		// The row reads type, then amount, then currency, so these ids must stay set before layout.
		amountParams.addRule(RelativeLayout.RIGHT_OF, typeId);
		TextView amountText = new TextView(context);
		amountView = amountText;
		amountView.setId(amountId);
		amountView.setLayoutParams(amountParams);
		amountView.setSingleLine(true);
		amountView.setTextColor(-39424);
		amountView.setTextSize(1, 13.3F);
		detailRow.addView(amountView);
		RelativeLayout.LayoutParams currencyParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		currencyParams.rightMargin = AppUtils.dipToPx(context, 2.0F);
		currencyParams.addRule(RelativeLayout.RIGHT_OF, amountId);
		TextView currencyText = new TextView(context);
		currencyView = currencyText;
		currencyView.setId(currencyId);
		currencyView.setLayoutParams(currencyParams);
		currencyView.setSingleLine(true);
		// The currency label is set once here; bind never changes it.
		currencyView.setText(StringResolver.getString(StringIds.yuan));
		currencyView.setTextColor(-11909049);
		currencyView.setTextSize(1, 13.3F);
		detailRow.addView(currencyView);

		RelativeLayout.LayoutParams dateParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		dateParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		dateParams.rightMargin = AppUtils.dipToPx(context, 10.0F);
		TextView dateText = new TextView(context);
		dateView = dateText;
		dateView.setId(dateId);
		dateView.setLayoutParams(dateParams);

		dateView.setTextColor(-4674163);
		dateView.setTextSize(1, 13.3F);
		dateView.setSingleLine(true);
		detailRow.addView(dateView);
		LayoutParams arrowBoxParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// contentParams is the same object already attached to contentLayout, so setting its side
		// margins after setLayoutParams still takes effect when the row is first laid out.
		contentParams.leftMargin = AppUtils.dipToPx(context, 10.0F);
		contentParams.rightMargin = AppUtils.dipToPx(context, 10.0F);
		LinearLayout arrowBox = new LinearLayout(context);
		arrowBox.setLayoutParams(arrowBoxParams);
		contentLayout.addView(arrowBox);
		LayoutParams arrowParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		arrowParams.gravity = Gravity.CENTER;
		ImageView arrowImage = new ImageView(context);
		arrowView = arrowImage;
		arrowView.setLayoutParams(arrowParams);
		// The down arrow is the collapsed look; collapse sets it again and expand replaces it with
		// the up arrow.
		arrowView.setBackgroundDrawable(drawables.getDrawable("arrow_down.png", resourcePackage));
		arrowBox.addView(arrowView);

		
		// The separator and order section are built visible, so isExpanded reports true from
		// construction until collapse is first called.
		LayoutParams separatorRowParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		separatorRowParams.leftMargin = AppUtils.dipToPx(context, 10.0F);
		separatorRowParams.rightMargin = AppUtils.dipToPx(context, 10.0F);

		LinearLayout separatorLayout = new LinearLayout(context);
		separatorRow = separatorLayout;
		separatorRow.setLayoutParams(separatorRowParams);
		itemContainer.addView(separatorRow);
		LayoutParams separatorParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		ImageView separatorImgView = new ImageView(context);
		separatorImgView.setLayoutParams(separatorParams);
		separatorImgView.setScaleType(ImageView.ScaleType.FIT_XY);
		Drawable separatorDrawable = null;
		if(portrait){
			separatorDrawable = drawables.getDrawable("seperator_h.png", resourcePackage);
			
		}else{
			separatorDrawable = drawables.getDrawable("seperator_v.png", resourcePackage);
		}
		// Only a BitmapDrawable can be tiled, so the image is tiled in both directions and applied
		// only in that case; any other drawable type, or null, leaves the separator image without
		// a background.
		if (separatorDrawable instanceof BitmapDrawable) {
			BitmapDrawable bitmapDrawable = (BitmapDrawable) separatorDrawable;
			bitmapDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
			separatorDrawable.setDither(true);
			separatorImgView.setBackgroundDrawable(separatorDrawable);
		}
		separatorRow.addView(separatorImgView);
		LayoutParams detailsParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		detailsParams.topMargin = AppUtils.dipToPx(context, 10.0F);
		detailsParams.bottomMargin = AppUtils.dipToPx(context, 10.0F);
		LinearLayout detailsLayout = new LinearLayout(context);
		detailsSection = detailsLayout;
		detailsSection.setLayoutParams(detailsParams);
		itemContainer.addView(detailsSection);
		// The order number and the note share one RelativeLayout so the note lines can be placed
		// relative to the order label.
		LayoutParams orderRowParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		RelativeLayout orderRowLayout = new RelativeLayout(context);
		orderRow = orderRowLayout;
		orderRow.setLayoutParams(orderRowParams);
		orderRow.setGravity(Gravity.CENTER_VERTICAL);
		detailsSection.addView(orderRow);
		RelativeLayout.LayoutParams orderLabelParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		orderLabelParams.leftMargin = AppUtils.dipToPx(context, 10.0F);
		TextView orderLabelText = new TextView(context);
		orderLabelView = orderLabelText;
		orderLabelView.setId(orderLabelId);
		orderLabelView.setLayoutParams(orderLabelParams);
		orderLabelView.setText(StringResolver.getString(StringIds.order_account));
		orderLabelView.setTextColor(-11909049);
		orderLabelView.setTextSize(1, 13.3F);
		orderRow.addView(orderLabelView);
		RelativeLayout.LayoutParams orderValueParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		orderValueParams.addRule(RelativeLayout.RIGHT_OF, orderLabelId);
		TextView orderValueText = new TextView(context);
		orderValueView = orderValueText;
		orderValueView.setId(orderValueId);
		orderValueView.setLayoutParams(orderValueParams);
		orderValueView.setTextColor(-11909049);
		orderValueView.setTextSize(1, 13.3F);
		orderValueView.setSingleLine(true);
		orderRow.addView(orderValueView);

		RelativeLayout.LayoutParams noteLabelParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The note label and note text both sit under the order label.
		noteLabelParams.addRule(RelativeLayout.BELOW, orderLabelId);
		noteLabelParams.leftMargin = AppUtils.dipToPx(context, 10.0F);
		noteLabelParams.topMargin = AppUtils.dipToPx(context, 5.0F);
		TextView noteLabel = new TextView(context);
		// This reuses statusId, but within orderRow the id belongs only to this label, so the note
		// text's RIGHT_OF rule below resolves here and not to the status view, which lives in
		// timeRow.
		noteLabel.setId(statusId);
		noteLabel.setLayoutParams(noteLabelParams);
		noteLabel.setTextColor(-11909049);
		noteLabel.setTextSize(1, 13.3F);
		noteLabel.setText("说明：");
		orderRow.addView(noteLabel);

		RelativeLayout.LayoutParams noteParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		noteParams.addRule(RelativeLayout.BELOW, orderLabelId);
		noteParams.addRule(RelativeLayout.RIGHT_OF, statusId);
		noteParams.topMargin = AppUtils.dipToPx(context, 5.0F);
		noteParams.rightMargin = AppUtils.dipToPx(context, 14.0F);
		TextView noteText = new TextView(context);
		noteView = noteText;
		noteView.setLayoutParams(noteParams);
		noteView.setTextColor(-11909049);
		noteView.setTextSize(1, 13.3F);
		orderRow.addView(noteView);

		// Landscape rows get a thin line at the bottom of the card in place of the portrait
		// background and vertical margins.
		if (!portrait) {
			LinearLayout dividerLayout = new LinearLayout(context);
			// The height and bottom margin are raw pixels, not passed through dipToPx, so the line
			// stays 1px on every density.
			LayoutParams dividerParams = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
			dividerParams.bottomMargin = 1;
			dividerLayout.setLayoutParams(dividerParams);
			dividerLayout.setBackgroundColor(-2697514);
			itemContainer.addView(dividerLayout);
		}

		Logger.debug();
		return;
	}

	/**
	 * Hides the separator and order section, which is what isExpanded checks, and restores the
	 * down arrow and the resting background; in landscape the background lookup is made with a
	 * null name and its result is applied as is.
	 */
	public final void collapse() {
		detailsSection.setVisibility(View.GONE);
		separatorRow.setVisibility(View.GONE);
		arrowView.setBackgroundDrawable(drawables.getDrawable("arrow_down.png", resourcePackage));
		if (portrait) {
			itemContainer.setBackgroundDrawable(drawables.getDrawable("qihoo_listitem_bg.9.png", resourcePackage));
			
		} else {
			itemContainer.setBackgroundDrawable(drawables.getDrawable(null, resourcePackage));
			
		}
		return;
	}

	/**
	 * Reverse of collapse: shows the order section, flips the arrow up and applies the pressed
	 * background for the orientation. The record is read only for its clicked flag; a clicked
	 * record gets the default title color back, replacing the highlight bind may have set.
	 */
	public final void expand(PayRecord record) {
		detailsSection.setVisibility(View.VISIBLE);
		separatorRow.setVisibility(View.VISIBLE);
		arrowView.setBackgroundDrawable(drawables.getDrawable("arrow_up.png", resourcePackage));
		if (portrait) {
			itemContainer.setBackgroundDrawable(drawables.getDrawable("qihoo_listitem_bg_pressed.9.png", resourcePackage));
			
		} else {
			itemContainer.setBackgroundDrawable(drawables.getDrawable("qihoo_listitem_bg_pressed_v.9.png", resourcePackage));
			
		}
		if (record.clicked) {
			titleView.setTextColor(-11909049);
		}
		Logger.debug();
		return;
	}

	/**
	 * Writes every changing text from the record and leaves the expanded or collapsed state as it
	 * is. lastItemTime is the cutoff for highlighting: records newer than it get a highlighted
	 * title.
	 */
	public final void bind(PayRecord record, long lastItemTime) {
		boolean success = false;
		// Status 0 is the only value treated as success; every other status, negative ones
		// included, shows the failure text and color.
		if (record.status == 0) {
			success = true;
		}
		
		
		if (success) {
			statusView.setText(StringResolver.getString(StringIds.pay_succeed));
			statusView.setTextColor(-12997325);
		} else {
			statusView.setText(StringResolver.getString(StringIds.pay_fail));
			statusView.setTextColor(-39424);
		}

		// The test is strictly newer: with lastItemTime 1000, a record at 1001 is highlighted and
		// one at exactly 1000 is not. The highlight uses the same color as the failure status.
		if(record.time>lastItemTime){
			//只有该交易时间在上次刷新之后的的才需要高亮显示
			titleView.setTextColor(-39424);
			String message = "Color click="+record.clicked;
			Logger.debug();
		}else{
			//所有非新交易的字体都为黑色
			titleView.setTextColor(-11909049);
			String message = "Black click="+record.clicked;
			Logger.debug();
		}
		
		orderValueView.setText(record.orderId);
		// new Date treats record.time as epoch milliseconds; a new formatter is built on each call
		// and uses the default locale and time zone.
		dateView.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(record.time)));
		// The division runs before the string concatenation, so the amount is divided by 100
		// first; with an integral amount, 1250 shows as "12".
		amountView.setText("" + record.amount / 100);
		typeView.setText(record.payType);
		titleView.setText(record.title);
		String res = record.description;
		// Appends a full-width full stop unless the text already ends in "。", "." or "！": "Refund
		// issued" becomes "Refund issued。", while "Done." is left as it is. record.description
		// must be non-null here.
		if (!res.endsWith("。") && !res.endsWith(".") && !res.endsWith("！")) {
			res = res + "。";
		}
		noteView.setText(res);
		Logger.debug();
	}

	/**
	 * Derived only from the order section's visibility, so it tracks expand and collapse and is
	 * true right after construction.
	 */
	public final boolean isExpanded() {
		return detailsSection.getVisibility() == View.VISIBLE;
	}
}
