package com.garvotor.android;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.garvotor.android.activity.QiHooLoginWeb;
import com.garvotor.outsdk.AppUtils;
import com.garvotor.outsdk.Logger;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录页面跳转：试玩帐号的回调交给 handleTrialUrl；redirect_uri=oob 的返回（参数里带 code 和
 * state 的地址）作为 {trials_mode:false, code, state} 交回应用；登录页同源的其余地址照常加载，
 * 别处的地址交给外部应用打开。
 */
public class LoginWebViewClient extends WebViewClient {
	final QiHooLoginWeb owner;
	private ProgressDialog progress;

	public LoginWebViewClient(QiHooLoginWeb owner) {
		this.owner = owner;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (url.startsWith("https://openapi.360.cn/page/trial_succeed?")) {
			try {
				QiHooLoginWeb.handleTrialUrl(owner, url);
			} catch (UnsupportedEncodingException e) {
				Logger.error(QiHooLoginWeb.getTag(owner), e.toString());
			}
			return true;
		}
		Uri uri = Uri.parse(url);
		if (!uri.isHierarchical() || uri.getQueryParameter("code") == null
				|| uri.getQueryParameter("state") == null) {
			if (AppUtils.isSameOrigin(owner.getIntent().getStringExtra("web_url"), url)) {
				return false;
			}
			AppUtils.openOutside(owner, url);
			return true;
		}
		try {
			JSONObject json = new JSONObject();
			json.put("trials_mode", false);
			json.put("code", uri.getQueryParameter("code"));
			json.put("state", uri.getQueryParameter("state"));
			QiHooLoginWeb.returnLoginResult(owner, json);
		} catch (JSONException e) {
			Logger.error(QiHooLoginWeb.getTag(owner), e.toString());
		}
		owner.finish();
		return true;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		if (!QiHooLoginWeb.isDialogShowing(owner)) {
			progress = DialogUtil.showProgress(owner, null, "正在加载...", false, true);
			QiHooLoginWeb.setDialogShowing(owner, true);
		}
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		hideProgress();
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
		hideProgress();
	}

	private void hideProgress() {
		if (progress != null) {
			progress.dismiss();
			progress = null;
		}
		QiHooLoginWeb.setDialogShowing(owner, false);
	}
}
