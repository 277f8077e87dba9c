/*
 * Stand-in for the maps library's marker icon, under a one-letter name: the default marker in a hue.
 */
package com.google.android.gms.maps.model;

public class a {

	public final float hue;

	a(float hue) {
		this.hue = hue;
	}
}
