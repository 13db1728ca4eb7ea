/*
 * Shows a web login page in a WebView with JavaScript turned on and an "Android" bridge whose
 * methods close the screen or show a toast. The start URL comes from the "web_url" extra, and the
 * view client and chrome client receive this activity and use the static accessors to reach its
 * view, state and result. A trial-success URL is parsed into JSON and returned with result code
 * 101 under "login_result_back", which GarvoTorMain reads. Back goes through the page history
 * first, asks for confirmation on the authorize page, and otherwise closes as usual.
 */
package com.garvotor.android.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.garvotor.android.ExitCancelListener;
import com.garvotor.android.ExitConfirmListener;
import com.garvotor.android.LoginWebChromeClient;
import com.garvotor.android.LoginWebViewClient;
import com.garvotor.outsdk.Logger;
import com.garvotor.android.NetworkClient;
import com.garvotor.android.QiHooR;
import com.garvotor.android.pay.GarvoTor;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class QiHooLoginWeb extends Activity {
	private String tag = "QiHooLoginWeb";
	private WebView webView;
	private String webUrl;
	/**
	 * Only stored and read through the static accessors; nothing in this class changes it itself.
	 */
	private boolean dialogShowing = false;

	/**
	 * Only warns; the page load has already been started by the time this runs.
	 */
	private void checkNetwork() {
		if (!NetworkClient.isNetworkAvailable(this)) {
			Toast.makeText(this, "网络环境不通", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * The listeners are attached after show() because the buttons are looked up in
	 * Dialog.onCreate, which show() triggers; before that both getters return null.
	 */
	private void showExitDialog(Context context, String message, boolean isShowBtn) {
		final Dialog dialog = new Dialog(this, context, message, isShowBtn);
		dialog.show();
		dialog.getDetermine_btn().setOnClickListener(new ExitConfirmListener(this, dialog));
		dialog.getCancle_btn().setOnClickListener(new ExitCancelListener(this, dialog));
	}

	/**
	 * The URL must begin with callBackUrl, because the prefix is cut off by length alone. For
	 * "...trial_succeed?name=a%20b&id=7&avatar=x" the parts are name=a%20b, id=7 and avatar=x,
	 * which give name "a b", id "7" and avatar "x". With fewer than three parts all three stay
	 * null, and the JSON then holds only trials_mode.
	 */
	private void parseTrialUrl(String url) throws UnsupportedEncodingException {
		try {
			String nickName = null;
			String userId = null;
			String avartar = null;

			String callBackUrl = "https://openapi.360.cn/page/trial_succeed?";
			GarvoTor.getInstance().setCallbackUrl(callBackUrl);
			// the query part carries name, id and avatar in this order
			String result = url.substring(callBackUrl.length());

			String[] results = result.split("&");

			if (results.length >= 3) {
				// Each part's key is removed by its length without checking it, so the parts must
				// come in the order name, id, avatar.
				nickName = URLDecoder.decode(results[0].substring("name="
						.length()), "utf-8");
				userId = URLDecoder.decode(results[1].substring("id="
						.length()), "utf-8");
				avartar = URLDecoder.decode(results[2].substring("avatar="
						.length()), "utf-8");
			}

			JSONObject json = new JSONObject();
			json.put("trials_mode", true);
			json.put("name", nickName);
			json.put("id", userId);
			json.put("avatar", avartar);
			// The result is set before finish() so that it reaches the caller.
			setLoginResult(json);
			Logger.debug(tag, json.toString());
			QiHooLoginWeb.this.finish();
		} catch (JSONException ex) {
			Logger.error(tag, ex.toString());
		}
	}

	/**
	 * A null json sets no result, so the caller gets whatever result was set earlier, if any.
	 */
	private void setLoginResult(JSONObject json) {
		if (null != json) {
			Intent data = new Intent();
			data.putExtra("login_result_back", json.toString());
			QiHooLoginWeb.this.setResult(101, data);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().requestFeature(Window.FEATURE_PROGRESS);
		setContentView(QiHooR.layout.qihoo_login_web);
		webView = (WebView) findViewById(QiHooR.id.content);
		WebSettings settings = webView.getSettings();
		settings.setUseWideViewPort(true);
		webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		webView.getSettings().setJavaScriptEnabled(true);
		// Page script can call only the @JavascriptInterface methods, through the name "Android".
		webView.addJavascriptInterface(new JavaScriptInterface(this, this), "Android");
		webView.getSettings().setSavePassword(false);
		webView.getSettings().setSaveFormData(false);
		webView.getSettings().setBuiltInZoomControls(true);
		webUrl = getIntent().getStringExtra("web_url");
		Logger.debug(tag, webUrl);

		webView.setWebViewClient(new LoginWebViewClient(this));
		webView.setWebChromeClient(new LoginWebChromeClient(this));

		// The network check runs after the load starts, so its toast appears over the loading
		// page.
		webView.loadUrl(webUrl);
		checkNetwork();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (webView.canGoBack()) {
				webView.goBack();
				return true;
			} else if (!TextUtils.isEmpty(webUrl)
					&& webUrl.startsWith("https://openapi.360.cn/oauth2/authorize")) {
				showExitDialog(this,"您确认要退出登录?", true);
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	public static WebView getWebView(QiHooLoginWeb activity) {
		return activity.webView;
	}

	public static void handleTrialUrl(QiHooLoginWeb activity, String url)
			throws UnsupportedEncodingException {
		activity.parseTrialUrl(url);
	}

	public static void returnLoginResult(QiHooLoginWeb activity, JSONObject json) {
		activity.setLoginResult(json);
	}

	public static boolean setDialogShowing(QiHooLoginWeb activity, boolean showing) {
		activity.dialogShowing = showing;
		return showing;
	}

	public static String getTag(QiHooLoginWeb activity) {
		return activity.tag;
	}

	public static boolean isDialogShowing(QiHooLoginWeb activity) {
		return activity.dialogShowing;
	}

	/**
	 * With the theme constructor, message stays null and isShowBtn false, so the text is empty and
	 * the cancel button hidden.
	 */
	public static class Dialog extends AlertDialog {

		private ImageButton cancle_btn;
		private ImageButton determine_btn;
		final QiHooLoginWeb loginWeb;
		private boolean isShowBtn;
		private String message;

		public Dialog(QiHooLoginWeb loginWeb, Context context, int theme) {
			super(context, theme);
			this.loginWeb = loginWeb;
		}

		public Dialog(QiHooLoginWeb loginWeb, Context context, String message, boolean isShowBtn) {
			super(context);
			this.loginWeb = loginWeb;
			this.isShowBtn = isShowBtn;
			this.message = message;
		}

		public ImageButton getCancle_btn() {
			return cancle_btn;
		}

		public ImageButton getDetermine_btn() {
			return determine_btn;
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(QiHooR.layout.qihoo_login_dialog);
			TextView tv_dialog_message = (TextView) findViewById(QiHooR.id.tv_dialog_message);
			tv_dialog_message.setText(message);
			View cancleView = findViewById(QiHooR.id.btn_cancle);
			// Cancel is hidden when isShowBtn is false; determine_btn and cancle_btn are only set
			// from here on.
			cancleView.setVisibility(isShowBtn ? View.VISIBLE : View.GONE);
			determine_btn = (ImageButton) findViewById(QiHooR.id.btn_determine);
			cancle_btn = (ImageButton) findViewById(QiHooR.id.btn_cancle);
		}
	}

	/**
	 * The two back methods only finish the activity and set no result, so the caller gets whatever
	 * result was set before.
	 */
	public static class JavaScriptInterface {
		final QiHooLoginWeb loginWeb;
		Context context;

		JavaScriptInterface(QiHooLoginWeb loginWeb, Context context) {
			this.loginWeb = loginWeb;
			this.context = context;
		}

		@JavascriptInterface
		public void backToGameUI() {
			loginWeb.finish();
		}

		@JavascriptInterface
		public void backToPayUI() {
			loginWeb.finish();
		}

		@JavascriptInterface
		public void showToast(String msg) {
			Toast.makeText(loginWeb, msg, Toast.LENGTH_LONG).show();
		}
	}
}
