/*
 * Runs the login and payment flows from two buttons and shows what each flow returns. onCreate
 * attaches LoginClickListener and PayClickListener to the buttons, and callLogin and callPay let
 * other classes that hold this activity start the private startLogin and startPay, which fill an
 * info object and pass it to GarvoTor. Results come back in onActivityResult: request code 100
 * carries a payment outcome and 101 a login JSON. A trial-mode login sets qihooUserId from the
 * JSON, while an auth-code login sets it on a background thread, and the next startPay reads that
 * field.
 */
package com.garvotor.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.garvotor.android.alipay.GarvoTorMobileSecurePayHelper;
import com.garvotor.outsdk.Logger;
import com.garvotor.android.LoginClickListener;
import com.garvotor.android.PayClickListener;
import com.garvotor.android.info.QiHooLoginInfo;
import com.garvotor.android.info.GarvoTorInfo;
import com.garvotor.android.pay.GarvoTor;
import com.garvotor.outsdk.Md5Util;
import com.rekoo.kingdom.main.R;

import org.json.JSONException;
import org.json.JSONObject;

public class GarvoTorMain extends Activity {

	/**
	 * Written by showUserInfo, by handleAuthCode's thread and cleared at each auth-code login;
	 * read by startPay, which uses a fixed id while it is null.
	 */
	private String qihooUserId = null;

	private void startPay() {
		GarvoTorInfo payInfo = new GarvoTorInfo("元宝购买", "10");
		payInfo.setAppUserName("qihooo360-1234567338");
		payInfo.setAppName("");
		payInfo.setAppUserId("1888");
		payInfo.setProductId("100");
		payInfo.setNotifyUri("http://openapi.360.cn/status.html");
		payInfo.setSign_attr("1");

		// An id from a finished login is used; while the auth-code request is still running the
		// field is null and the fallback id is sent.
		if (qihooUserId != null) {
			payInfo.setQiHooUserId(qihooUserId);
		} else {
			payInfo.setQiHooUserId("17003135");
		}

		// The private key is the digest Md5Util.md5 makes of the secret and the app key joined by
		// "#", in that order, so changing either value changes the key.
		payInfo.setAppKey("YOUR_APP_KEY");
		String md5Key = "YOUR_APP_SECRET" + "#"+ "YOUR_APP_KEY";
		String privateKey = Md5Util.md5(md5Key);
		payInfo.setPrivate_key(privateKey);

		GarvoTor.pay(this, payInfo);
	}

	/**
	 * Asks for a token response with redirect "oob"; the login screen's result arrives later in
	 * onActivityResult under request code 101.
	 */
	private void startLogin() {
		QiHooLoginInfo loginInfo = new QiHooLoginInfo();
		loginInfo.setClient_id("YOUR_APP_KEY");
		loginInfo.setResponse_type("token");
		loginInfo.setDisplay("mobile.pay_v2");
		loginInfo.setRedirect_uri("oob");
		loginInfo.setScope("basic");

		GarvoTor.login(this, loginInfo);
	}

	/**
	 * Trial-mode path; the keys match those QiHooLoginWeb.parseTrialUrl puts. When that parse
	 * found fewer than three parts the keys were put as null, which org.json drops, so getString
	 * throws and the caller only logs the error.
	 */
	private void showUserInfo(JSONObject jsonObject) throws JSONException {
		String nickName = jsonObject.getString("name");
		qihooUserId = jsonObject.getString("id");
		String avartar = jsonObject.getString("avatar");
		TextView tvShow = (TextView) findViewById(R.id.tvShow);
		tvShow.setText("name=" + nickName + ";id=" + qihooUserId + ";avatar="
				+ avartar);
	}

	/**
	 * The "code" value is sent as the access_token of a user lookup, and only the "id" of the
	 * reply is kept.
	 */
	private void handleAuthCode(JSONObject jsonObject) throws JSONException {
		String accessToken = jsonObject.getString("code");

		if (!TextUtils.isEmpty(accessToken)) {
			final GarvoTorMobileSecurePayHelper helper = new GarvoTorMobileSecurePayHelper(
					this);
			final String getUserInfoUrl = "https://openapi.360.cn/user/me.json?access_token="
					+ accessToken;
			// off the UI thread; the id of an earlier login does not stay when this one's request fails
			qihooUserId = null;
			new Thread(new Runnable() {
				public void run() {
					// A null reply leaves qihooUserId null, as it was cleared just before the
					// thread started.
					JSONObject getUserInfoObject = helper.sendHttpRequest(getUserInfoUrl);
					try {
						if (getUserInfoObject != null) {
							qihooUserId = getUserInfoObject.getString("id");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}).start();
		}

		// The state and code are shown at once, without waiting for the lookup to finish.
		TextView tvShow = (TextView) findViewById(R.id.tvShow);
		tvShow.setText("state=" + jsonObject.getString("state") + "code=" + accessToken);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		View qihooLogin = findViewById(R.id.qihooLogin);
		qihooLogin.setOnClickListener(new LoginClickListener(this));

		View garvoTor = findViewById(R.id.garvoTor);
		garvoTor.setOnClickListener(new PayClickListener(this));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (data == null) {
			return;
		}

		switch (requestCode) {
		case 100:
			// These extras are the ones GarvoTorOrderInfo.putPayResult writes; with no order
			// number the number is null and the flag false.
			Boolean isSuccess = data.getBooleanExtra("pay_result_is_success",false);
			String orderNumber = data.getStringExtra("pay_result_order_number");
			Logger.debug("GarvoTorMain", orderNumber);
			Logger.debug("GarvoTorMain", String.valueOf(isSuccess));
			TextView txt = (TextView) findViewById(R.id.tvShow);
			txt.setText("out_trade_no=" + orderNumber + "isSuccess="+ isSuccess);
			break;
		case 101:
			String loginResult = data.getStringExtra("login_result_back");
			try {
				JSONObject jsonObject = new JSONObject(loginResult);
				// get throws JSONException when "trials_mode" is missing, which the catch below
				// logs.
				Boolean isTrialsMode = (Boolean) jsonObject.get("trials_mode");
				if (isTrialsMode) {
					showUserInfo(jsonObject);
				} else {
					handleAuthCode(jsonObject);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				finish();
				android.os.Process.killProcess(android.os.Process.myPid());
				System.exit(0);
				return true;
			default:
				return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Static entry points for classes that hold this activity but cannot call its private methods.
	 */
	public static void callLogin(GarvoTorMain activity) {
		activity.startLogin();
	}

	public static void callPay(GarvoTorMain activity) {
		activity.startPay();
	}
}
