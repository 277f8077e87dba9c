/*
 * Stand-in for the HTTP client's JSON reply handler under its one-letter name.
 * Hands on to com.loopj.android.http.JsonHttpResponseHandler: a JSON array reply reaches
 * a(JSONArray); any failure (no connection, an error status, a reply that is not JSON)
 * reaches a(Throwable).
 */
package com.a.a.a;

import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONObject;

public class d extends JsonHttpResponseHandler {

	public void a(JSONArray response) {
	}

	public void a(Throwable error) {
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
		a(response);
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable error, JSONObject response) {
		a(error);
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable error, JSONArray response) {
		a(error);
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, String response, Throwable error) {
		a(error);
	}
}
