package com.pritatia.android.tool;

import android.util.Log;

import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.client.ResponseHandler;
import cz.msebera.android.httpclient.client.entity.UrlEncodedFormEntity;
import cz.msebera.android.httpclient.client.methods.HttpGet;
import cz.msebera.android.httpclient.client.methods.HttpPost;
import cz.msebera.android.httpclient.client.utils.URLEncodedUtils;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.util.EntityUtils;

import java.util.List;

public class HttpUtils {

	/**
	 * POSTs params (none when null) as a form and returns the body as it came, line breaks
	 * included: the update check splits it on "\r\n".
	 */
	public static String post(String url, List<NameValuePair> params) throws Exception {
		HttpPost httpPost = new HttpPost(url);
		if (params != null) {
			// Without a charset argument the form is encoded as ISO-8859-1.
			httpPost.setEntity(new UrlEncodedFormEntity(params));
		}
		// A new client per call. The body is decoded with the charset the response declares, or
		// else ISO-8859-1.
		return EntityUtils.toString(new DefaultHttpClient().execute(httpPost).getEntity());
	}

	/**
	 * GETs url (params, when given, as its query) and hands the response to handler; with async
	 * it runs on a thread of its own. Failures are only logged.
	 */
	public void get(String url, final ResponseHandler handler, List<NameValuePair> params, boolean async) {
		if (params != null) {
			// Joins with & when url already has a query: "a?x=1" with y=2 gives "a?x=1&y=2".
			url = url + (url.contains("?") ? "&" : "?") + URLEncodedUtils.format(params, "UTF-8");
		}
		final String getUrl = url;
		Runnable request = new Runnable() {
			public void run() {
				try {
					new DefaultHttpClient().execute(new HttpGet(getUrl), handler);
				} catch (Exception e) {
					Log.e("HttpUtils", "get " + getUrl, e);
				}
			}
		};
		if (async) {
			// With async the handler runs on this new thread, not on the caller's.
			new Thread(request).start();
		} else {
			request.run();
		}
	}
}
