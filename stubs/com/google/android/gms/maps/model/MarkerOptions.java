/*
 * Stand-in for the maps library's marker options: it keeps what it is given.
 */
package com.google.android.gms.maps.model;

public class MarkerOptions {

	public LatLng position;
	public String title;
	public String snippet;
	public a icon;

	public MarkerOptions a(LatLng position) {
		this.position = position;
		return this;
	}

	/** The title. */
	public MarkerOptions a(String title) {
		this.title = title;
		return this;
	}

	/** The snippet. */
	public MarkerOptions b(String snippet) {
		this.snippet = snippet;
		return this;
	}

	/** The icon. */
	public MarkerOptions a(a icon) {
		this.icon = icon;
		return this;
	}
}
