/*
 * Stand-in for the maps library's marker icon factory, under its one-letter name.
 */
package com.google.android.gms.maps.model;

public class b {

	/** The default marker in this hue (0 red, 120 green). */
	public static a a(float hue) {
		return new a(hue);
	}
}
