package com.garvotor.android;

import android.content.Context;

import com.garvotor.outsdk.AppUtils;
import com.garvotor.outsdk.HttpClient;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 安全支付组件和用户信息的 HTTP 请求。地址经 HttpClient.rewrite 指向系统属性 garvotor.server。
 */
public class NetworkClient {
	public NetworkClient(Context context) {
	}

	public static boolean isNetworkAvailable(Context context) {
		return AppUtils.getNetworkType(context) != 0;
	}

	/**
	 * GET 请求，返回应答正文。
	 */
	public String requestPlatform(String url) throws IOException {
		return new String(read(open(url)), "UTF-8");
	}

	/**
	 * POST 一段 JSON 正文，返回应答正文。
	 */
	public String requestUrl(String body, String url) throws IOException {
		HttpURLConnection conn = open(url);
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
		OutputStream os = conn.getOutputStream();
		os.write(body.getBytes("UTF-8"));
		os.close();
		return new String(read(conn), "UTF-8");
	}

	/**
	 * 下载文件，覆盖 path。
	 */
	public boolean downloadFile(Context context, String url, String path) throws IOException {
		byte[] data = read(open(url));
		FileOutputStream fos = new FileOutputStream(path);
		fos.write(data);
		fos.close();
		return true;
	}

	private HttpURLConnection open(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(HttpClient.rewrite(url)).openConnection();
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(15000);
		return conn;
	}

	private byte[] read(HttpURLConnection conn) throws IOException {
		InputStream is = conn.getInputStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int n;
		while ((n = is.read(buffer)) > 0) {
			out.write(buffer, 0, n);
		}
		is.close();
		conn.disconnect();
		return out.toByteArray();
	}
}
