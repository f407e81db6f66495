/*
 * Sends a POST request on a new thread and hands the response body to a callback on the main
 * thread. post starts the thread, request does the blocking work, and the shared main-looper
 * Handler carries the result back, so the callback runs on the UI thread. The URL's query part
 * becomes a form-encoded body, and any exception inside request yields an empty string.
 */
package com.ixrozo.gamecenter.net;

import android.os.Handler;
import android.os.Looper;

import com.ixrozo.gamecenter.util.Parameters;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * POST 请求: 在工作线程连接, 查询串作为表单正文发送, 返回的正文在主线程交给回调; 网络错误时回调 ""
 */
public class HttpConnect {
	private static final Handler mainHandler = new Handler(Looper.getMainLooper());

	public void post(final String url, final CallBack callBack) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				final String data = request(url);
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						callBack.callBack(data);
					}
				});
			}
		}).start();
	}

	private String request(String url) {
		try {
			int query = url.indexOf('?');
			// Example: "h/p?a=1&b=2" posts to "h/p" with body "a=1&b=2"; without '?' the whole URL
			// is used and the body is empty.
			String body = query < 0 ? "" : url.substring(query + 1);
			HttpURLConnection conn = (HttpURLConnection) new URL(query < 0 ? url : url.substring(0, query)).openConnection();
			conn.setConnectTimeout(Parameters.network.TIMEOUT_CONNECT);
			conn.setReadTimeout(Parameters.network.TIMEOUT_READ);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream os = conn.getOutputStream();
			os.write(body.getBytes("UTF-8"));
			os.close();
			InputStream is = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len;
			while ((len = is.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			is.close();
			return out.toString("UTF-8");
		} catch (Exception e) {
			System.out.println("HttpConnect " + url + " " + e);
			return "";
		}
	}
}
