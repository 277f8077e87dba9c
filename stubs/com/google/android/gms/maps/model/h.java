/*
 * Stand-in for the maps library's marker, under its one-letter name.
 */
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.c;

public class h {

	private final c map;
	public final MarkerOptions options;
	public boolean visible = true;

	public h(c map, MarkerOptions options) {
		this.map = map;
		this.options = options;
	}

	/** Removes the marker, with its info window. */
	public void a() {
		map.markers.remove(this);
		// Hides whatever info window is shown, even another marker's; the maps library removes
		// only this marker's.
		map.hideInfoWindow();
	}

	public void a(boolean visible) {
		this.visible = visible;
	}

	/** Shows its info window. */
	public void b() {
		map.showInfoWindow(this);
	}
}
