/*
 * Runs one HTTP request per constructor call. The request starts at once on AsyncTask's thread
 * pool, so several requests may run in parallel. The body is read in the background as a string,
 * and onPostExecute then calls successCallback with it, or failCallback, on the main thread.
 */
package com.example.taojiuhui.net;

import android.os.AsyncTask;

import com.example.taojiuhui.Config;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 网络请求：后台线程发送，结果回到主线程
 */
public class NetConnection {

	public NetConnection(final String url, final HttpMethod method,
			final SuccessCallback successCallback,
			final FailCallback failCallback, final String... kvs) {

		new AsyncTask<Void, Void, String>() {

			@Override
			protected String doInBackground(Void... params) {
				try {
					HttpURLConnection uc;
					if (method == HttpMethod.POST) {
						StringBuilder paramsStr = new StringBuilder();
						// kvs holds alternating keys and values; a trailing key without a value is
						// dropped, so {"a","1","b"} sends a=1.
						for (int i = 0; i + 1 < kvs.length; i += 2) {
							if (paramsStr.length() > 0) {
								paramsStr.append("&");
							}
							paramsStr.append(URLEncoder.encode(kvs[i], Config.CHARSET)).append("=")
									.append(URLEncoder.encode(kvs[i + 1], Config.CHARSET));
						}
						uc = (HttpURLConnection) new URL(url).openConnection();
						uc.setRequestMethod("POST");
						uc.setDoOutput(true);
						uc.setRequestProperty("Content-Type",
								"application/x-www-form-urlencoded; charset=" + Config.CHARSET);
						OutputStream out = uc.getOutputStream();
						out.write(paramsStr.toString().getBytes(Config.CHARSET));
						out.close();
					} else {
						// Any method other than POST opens the URL with the default GET and
						// ignores kvs.
						uc = (HttpURLConnection) new URL(url).openConnection();
					}
					// Any status but 200, including other 2xx codes, counts as failure.
					if (uc.getResponseCode() != HttpURLConnection.HTTP_OK) {
						return null;
					}
					InputStream in = uc.getInputStream();
					ByteArrayOutputStream body = new ByteArrayOutputStream();
					byte[] buffer = new byte[4096];
					for (int n; (n = in.read(buffer)) != -1;) {
						body.write(buffer, 0, n);
					}
					in.close();
					return body.toString(Config.CHARSET);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onPostExecute(String result) {
				// Only null means failure, so an empty body still reaches onSuccess; a null
				// callback is skipped.
				if (result != null) {
					if (successCallback != null) {
						successCallback.onSuccess(result);
					}
				} else {
					if (failCallback != null) {
						failCallback.onFail();
					}
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	public static interface SuccessCallback {
		void onSuccess(String result);
	}

	public static interface FailCallback {
		void onFail();
	}
}
