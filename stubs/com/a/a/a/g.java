/*
 * Stand-in for the HTTP client's request parameters under their one-letter name.
 * Hands on to com.loopj.android.http.RequestParams.
 */
package com.a.a.a;

import com.loopj.android.http.RequestParams;

public class g extends RequestParams {

	public void a(String key, String value) {
		put(key, value);
	}
}
