/*
 * Shows an order summary for the payment info passed in the launching intent under
 * "qihoo_payinfo", with confirm and cancel buttons, plus tip and detail links when the amount is
 * whole and a user id is set. Its click listeners receive this activity and reach back through the
 * static methods startPayWeb, getPayInfo and setPayResult. openPayWeb opens GarvoTorWeb on the
 * payment URL, and putPayResult stores the outcome as result code 100 for the caller. A broadcast
 * receiver is registered in onCreate and unregistered in onDestroy, and it closes the screen when
 * "back_to_broadcast" arrives.
 */
package com.garvotor.android.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.garvotor.android.QiHooR;
import com.garvotor.outsdk.Logger;
import com.garvotor.android.PayCancelClickListener;
import com.garvotor.android.PayConfirmClickListener;
import com.garvotor.android.PayDetailClickListener;
import com.garvotor.android.PayOrderClickListener;
import com.garvotor.android.PayResultDialog;
import com.garvotor.android.PayResultDialogListener;
import com.garvotor.android.PayTipClickListener;
import com.garvotor.android.info.GarvoTorInfo;

public class GarvoTorOrderInfo extends Activity {
	/**
	 * Read from the intent in onCreate; getPayInfo returns null before that.
	 */
	private GarvoTorInfo payInfo;
	private String tag = "GarvoTorOrderInfo";
	/**
	 * Non-null only while registered; register and unregister set and clear it together with
	 * intentFilter.
	 */
	private BackToGameReceiver backToGameReceiver;
	private IntentFilter intentFilter;
	/**
	 * Built when the activity object is constructed, before onCreate runs; each listener receives
	 * this activity.
	 */
	private View.OnClickListener confirmListener = new PayConfirmClickListener(this);

	private View.OnClickListener tipListener = new PayTipClickListener(this);

	private View.OnClickListener detailListener = new PayDetailClickListener(this);

	private View.OnClickListener cancelListener = new PayCancelClickListener(this);

	private View.OnClickListener unusedListener = new PayOrderClickListener(this);

	/**
	 * The params from buildPayParams are appended to the endpoint with nothing in between. The
	 * screen is started with startActivity, not for a result, so GarvoTorWeb's outcome never
	 * reaches onActivityResult here.
	 */
	private void openPayWeb() {
		Intent intent = new Intent(GarvoTorOrderInfo.this, GarvoTorWeb.class);
		intent.putExtra("web_url", "https://openapi.360.cn/internal/mobile_pay.json"
				+ payInfo.buildPayParams());
		intent.putExtra("function_code", 3);
		intent.putExtra("insdk_version", "1.0");
		startActivity(intent);
	}

	/**
	 * A null or empty order number forces failure and leaves the number out: (true, "") stores
	 * success false with no number. setResult only records the result, which reaches the caller
	 * when this activity finishes.
	 */
	private void putPayResult(Boolean isSuccess, String orderNumber) {
		Intent data = new Intent();
		if (TextUtils.isEmpty(orderNumber)) {
			isSuccess = false;
		} else {
			data.putExtra("pay_result_order_number", orderNumber);
		}
		data.putExtra("pay_result_is_success", isSuccess);
		GarvoTorOrderInfo.this.setResult(100, data);
	}

	/**
	 * Any receiver already held is unregistered first, so a second call does not leave two
	 * receivers registered; pass the same context to unregisterBackReceiver.
	 */
	public void registerBackReceiver(Context ctx) {
		if (backToGameReceiver != null) {
			unregisterBackReceiver(ctx);
		}
		backToGameReceiver = new BackToGameReceiver(this);
		intentFilter = new IntentFilter();
		intentFilter.addAction("back_to_broadcast");
		ctx.registerReceiver(backToGameReceiver, intentFilter);
	}

	/**
	 * Does nothing when no receiver is held, so calling it a second time has no effect.
	 */
	public void unregisterBackReceiver(Context ctx) {
		if (backToGameReceiver != null) {
			ctx.unregisterReceiver(backToGameReceiver);
			backToGameReceiver = null;
			intentFilter = null;
		}
	}

	private void showResultDialog(String message) {
		AlertDialog dialog = new PayResultDialog(this,this);
		dialog.setTitle("支付结果");
		dialog.setMessage(message);
		dialog.setButton("确定", new PayResultDialogListener(this));
		dialog.show();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1:
			if (resultCode == Activity.RESULT_OK) {
				String payResult = data.getStringExtra("pay_result");
				if (payResult.equals("success")) {
					Logger.info("UPPayDemo", "支付成功");
					showResultDialog("支付成功");
				} else if (payResult.equals("fail")) {
					Logger.info("UPPayDemo", "支付失败");
					showResultDialog("支付失败");
				} else if (payResult.equals("cancel")) {
					Logger.info("UPPayDemo", "支付取消");
					showResultDialog("支付取消");
				}
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().requestFeature(Window.FEATURE_PROGRESS);
		QiHooR.init(this);
		setContentView(QiHooR.layout.qihoo_pay_order_info);

		View button = findViewById(QiHooR.id.qihoo_pay_order_btn_commit);
		button.setOnClickListener(confirmListener);
		View cancelView = findViewById(QiHooR.id.qihoo_pay_order_btn_cancel);
		cancelView.setOnClickListener(cancelListener);

		Bundle bundle = getIntent().getExtras();
		// The launching intent must carry the payment info as a Parcelable under this key.
		payInfo = bundle.getParcelable("qihoo_payinfo");
		String qihoo_userid = payInfo.getQiHooUserId();
		TextView order_number = (TextView) findViewById(QiHooR.id.qihoo_pay_order_txt_order_number);
		order_number.setText(payInfo.getAppUserName());

		TextView payment_description = (TextView) findViewById(QiHooR.id.qihoo_pay_order_txt_payment_description);
		payment_description.setText(payInfo.getAppName());

		TextView payment_name = (TextView) findViewById(QiHooR.id.qihoo_pay_order_txt_payment_name);
		payment_name.setText(payInfo.getProductName());

		// The amount is in hundredths: "250" shows 2.5 and hides the links, since 250 / 100 in
		// integers is 2, not 2.5; "300" gives 3 == 3.0 and shows them if a user id is set.
		String strPrice = payInfo.getAmount();
		if (!TextUtils.isEmpty(strPrice)) {
			Float price = Float.valueOf(strPrice) / 100;
			// the tip and detail links are shown only for whole-unit prices
			if ((Integer.valueOf(strPrice) / 100 == price)
					&& !TextUtils.isEmpty(qihoo_userid)) {
				TextView tip_text = (TextView) findViewById(QiHooR.id.payment_txt_tip);
				tip_text.setVisibility(View.VISIBLE);
				tip_text.setOnClickListener(tipListener);

				TextView detail = (TextView) findViewById(QiHooR.id.btn_payment_detail);
				detail.setVisibility(View.VISIBLE);
				detail.setOnClickListener(detailListener);
			}
			TextView price_num = (TextView) findViewById(QiHooR.id.payment_txt_price_num);
			// Concatenation prints the Float form, so "300" appears as "3.0".
			price_num.setText(price + "");
		}

		// Registered with this activity as the context, the same one onDestroy passes to
		// unregister.
		registerBackReceiver(GarvoTorOrderInfo.this);
	}

	@Override
	protected void onDestroy() {
		unregisterBackReceiver(GarvoTorOrderInfo.this);
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	public static void startPayWeb(GarvoTorOrderInfo activity) {
		activity.openPayWeb();
	}

	public static GarvoTorInfo getPayInfo(GarvoTorOrderInfo activity) {
		return activity.payInfo;
	}

	public static String getTag(GarvoTorOrderInfo activity) {
		return activity.tag;
	}

	public static void setPayResult(GarvoTorOrderInfo activity,
			Boolean isSuccess, String orderNumber) {
		activity.putPayResult(isSuccess, orderNumber);
	}

	/**
	 * Holds the activity it closes; the filter lets in only "back_to_broadcast", and the action
	 * check below skips null or other actions. Exceptions raised while finishing are logged, not
	 * thrown.
	 */
	public static class BackToGameReceiver extends BroadcastReceiver {

		final GarvoTorOrderInfo orderInfo;

		public BackToGameReceiver(GarvoTorOrderInfo orderInfo) {
			super();
			this.orderInfo = orderInfo;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			Logger.debug("BACK_TO_BROADCAST", action);
			try {
				if (!TextUtils.isEmpty(action)
						&& action.equals("back_to_broadcast")) {
					orderInfo.finish();
				}
			} catch (Exception ex) {
				Logger.error("BACK_TO_BROADCAST", ex.toString());
			}
		}
	}
}
