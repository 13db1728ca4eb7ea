/*
 * Checks whether the package com.alipay.android.app is installed and, when it is not, copies a
 * bundled APK from assets into the cache directory, shows a progress dialog and starts an
 * UpdateCheckTask on a new thread with this helper and the file path. Other methods fetch order or
 * update data through NetworkClient, parse the response text as JSON and copy named fields into
 * maps or return them. An install confirmation dialog hands this helper to its button listeners.
 * The context, the progress dialog reference and the handler are the state shared across these
 * steps; dismissProgress closes the dialog that detectMobile_sp opens.
 */
package com.garvotor.android.alipay;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;

import com.garvotor.android.QiHooR;
import com.garvotor.android.CancelClickListener;
import com.garvotor.android.PayHelperHandler;
import com.garvotor.android.NetworkClient;
import com.garvotor.outsdk.Logger;
import com.garvotor.android.DialogUtil;
import com.garvotor.android.UpdateCheckTask;
import com.garvotor.android.InstallClickListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GarvoTorMobileSecurePayHelper {
	private ProgressDialog mProgress = null;

	public Context context = null;

	/**
	 * Built during field initialization, before the constructor body runs, and given a reference
	 * to this helper; getHandler exposes it to other classes.
	 */
	private Handler mHandler = new PayHelperHandler(this);

	public GarvoTorMobileSecurePayHelper(Context context) {
		this.context = context;
		// Every instance passes through here, so QiHooR.init has run before
		// showInstallConfirmDialog reads QiHooR resource ids.
		QiHooR.init(context);
	}

	public static Handler getHandler(GarvoTorMobileSecurePayHelper helper) {
		return helper.mHandler;
	}

	public static PackageInfo getApkInfo(Context context, String file) {
		PackageManager pm = context.getPackageManager();
		// Reads metadata from an APK file on disk rather than from installed packages;
		// getPackageArchiveInfo returns null when the file cannot be parsed.
		PackageInfo pkgInfo = pm.getPackageArchiveInfo(file,
				PackageManager.GET_META_DATA);
		return pkgInfo;
	}

	/**
	 * 关闭进度框
	 */
	public void dismissProgress() {
		try {
			if (mProgress != null) {
				mProgress.dismiss();
				// Clearing the reference makes a second call a no-op; any exception from dismiss
				// is printed and swallowed.
				mProgress = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	

	/**
	 * 检查新版本
	 * 
	 * @return url 新版本下载地址
	 */
	public String checkNewUpdate(PackageInfo pi) {
		String url = null;
		try {
			// If the request fails, resp is null and getString throws, which the catch turns into
			// a null result; a needUpdate other than "true" (case ignored) also yields null.
			JSONObject resp = sendCheckNewUpdate(pi.versionName);
			String needUpdate = resp.getString("needUpdate");
			if (needUpdate.equalsIgnoreCase("true"))
				url = resp.getString("updateUrl");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return url;
	}

	/**
	 * 检查支付宝组件是否存在
	 * 
	 * @return 组件是否已安装；未安装时从 assets 提取安装包并在后台检测版本。
	 */
	public boolean detectMobile_sp() {
		// The result is the installed state at call time; when the package is missing this returns
		// false at once while the update check goes on in its own thread.
		boolean isMobile_spExist = isMobile_spExist();
		if (!isMobile_spExist) {
			// 如果不存在则复制
			String filename = context.getCacheDir().getAbsolutePath()
					+ "/temp.apk";

			// 从assets提取apk安装
			retrieveApkFromAssets(context, "alipay_plugin223_0309.apk",
					filename);

			// 后台检测安全支付服务版本
			mProgress = DialogUtil.showProgress(context, null, "正在检测安全支付服务版本",
					false, true);

			// The task receives the cache path, so the asset copy above must finish first; the
			// copy's boolean result is not checked here.
			UpdateCheckTask task = new UpdateCheckTask(this, filename);
			new Thread(task).start();
		}
		return isMobile_spExist;
	}

	/**
	 * 请求支付宝订单数据
	 */
	public Map getAlipayOrderStr(String params) {
		Map map = new HashMap();
		try {
			JSONObject payJsonObject = sendHttpRequest(params);
			// Both fields are read before either is stored, so the map is either empty (request,
			// parse or missing-field failure) or holds both keys.
			String code = payJsonObject.getString("code");
			String paydata = payJsonObject.getString("paydata");

			map.put("code", code);
			map.put("paydata", paydata);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return map;
	}

	/**
	 * 请求银联订单数据
	 */
	public Map getUppayOrderStr(String params) {
		Map map = new HashMap();
		try {
			JSONObject payJsonObject = sendHttpRequest(params);
			// All four fields are read before any put, so one missing key leaves the map empty
			// rather than partly filled; the map is logged either way.
			String code = payJsonObject.getString("code");
			String paydata = payJsonObject.getString("paydata");
			String pay_elseinfo1 = payJsonObject.getString("pay_elseinfo1");
			String pay_elseinfo2 = payJsonObject.getString("pay_elseinfo2");

			map.put("code", code);
			map.put("paydata", paydata);
			map.put("pay_elseinfo1", pay_elseinfo1);
			map.put("pay_elseinfo2", pay_elseinfo2);

		} catch (Exception e) {
			e.printStackTrace();
		}
		Logger.debug("MobileSecurePayHelper", map.toString());
		return map;
	}

	/**
	 * 判断 msp 是否存在
	 */
	public boolean isMobile_spExist() {
		PackageManager manager = context.getPackageManager();
		List<PackageInfo> pkgList = manager.getInstalledPackages(0);
		boolean isExist = false;
		// Linear scan over every installed package, stopping at the first case-insensitive name
		// match.
		for (int i = 0; i < pkgList.size(); i++) {
			PackageInfo pI = pkgList.get(i);
			if (pI.packageName.equalsIgnoreCase("com.alipay.android.app")) {
				isExist = true;
				break;
			}
		}
		return isExist;
	}

	public boolean retrieveApkFromAssets(Context context, String fileName,
			String path) {
		boolean bRet = false;
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			is = context.getAssets().open(fileName);
			File file = new File(path);
			file.createNewFile();
			fos = new FileOutputStream(file);
			byte[] temp = new byte[1024];
			int i = 0;
			while ((i = is.read(temp)) > 0) {
				fos.write(temp, 0, i);
			}
			bRet = true;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Both streams are closed whether or not copying succeeded; a failure while closing is
			// only printed.
			try {
				if (fos != null)
					fos.close();
				if (is != null)
					is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return bRet;
	}

	public boolean retrieveApkFromNet(Context context, String url, String path) {
		try {
			NetworkClient client = new NetworkClient(this.context);
			// The client is built with the helper's context while the download receives the
			// context argument; any exception yields false.
			return client.downloadFile(context, url, path);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/***
	 * 检查新版本
	 */
	public JSONObject sendCheckNewUpdate(String version) {
		JSONObject jsonObject = null;
		try {
			// The body has the shape
			// {"action":"update","data":{"platform":"android","version":...,"partner":...}} and
			// goes out through sendRequest.
			JSONObject jsonObjectParams = new JSONObject();
			jsonObjectParams.put("action", "update");
			JSONObject object = new JSONObject();
			object.put("platform", "android");
			object.put("version", version);
			object.put("partner", "");
			jsonObjectParams.put("data", object);
			jsonObject = sendRequest(jsonObjectParams.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	public JSONObject sendHttpRequest(String url) {
		NetworkClient client = new NetworkClient(this.context);
		JSONObject jsonObject = null;
		try {
			synchronized (client) {
				// Any failure in the call or in JSON parsing leaves the result null, and logging
				// happens only when parsing succeeded.
				String result = client.requestPlatform(url);

				jsonObject = new JSONObject(result);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (jsonObject != null) {
			Logger.debug("MobileSecurePayHelper", jsonObject.toString());
		}
		return jsonObject;
	}

	public JSONObject sendRequest(String body) {
		NetworkClient client = new NetworkClient(this.context);
		JSONObject jsonObject = null;
		try {
			synchronized (client) {
				// Posts the body to a fixed endpoint; null is returned on network or parse
				// failure, which callers such as checkNewUpdate have to tolerate.
				String result = client.requestUrl(body,
						"https://msp.alipay.com/x.htm");

				jsonObject = new JSONObject(result);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (jsonObject != null) {
			Logger.debug("MobileSecurePayHelper", jsonObject.toString());
		}
		return jsonObject;
	}

	public void showInstallConfirmDialog(Context context, String path) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setIcon(QiHooR.drawable.dialog_icon);
		builder.setTitle(context.getResources().getString(QiHooR.string.install_title));
		builder.setMessage(context.getResources()
				.getString(QiHooR.string.install_message));
		// The confirm text is passed as a resource id while the other texts are resolved to
		// strings first; the confirm listener gets the APK path and context, the cancel listener
		// only this helper.
		builder.setPositiveButton(QiHooR.string.install_confirm,
				new InstallClickListener(this, path, context));
		builder.setNegativeButton(context.getResources().getString(
				QiHooR.string.install_cancel), new CancelClickListener(this));
		builder.show();
	}
}
