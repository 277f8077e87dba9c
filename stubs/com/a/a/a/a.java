/*
 * Stand-in for the asynchronous HTTP client under the one-letter name the app calls.
 * Hands on to com.loopj.android.http.AsyncHttpClient (android-async-http).
 */
package com.a.a.a;

import com.loopj.android.http.AsyncHttpClient;

public class a extends AsyncHttpClient {

	/** Sends the parameters to the url; the handler gets the reply on the caller's looper. */
	public void a(String url, g params, d handler) {
		post(url, params, handler);
	}
}
