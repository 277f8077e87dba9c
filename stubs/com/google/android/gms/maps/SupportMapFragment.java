/*
 * Stand-in for the maps library's map fragment (the maps library is not served here).
 * It draws no map: its view is a plain frame on which the map shows its info window.
 */
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.e;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SupportMapFragment extends e {

	private final c map = new c();

	@Override
	public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		map.view = new FrameLayout(inflater.getContext());
		return map.view;
	}

	/** The map. */
	public c z() {
		return map;
	}
}
