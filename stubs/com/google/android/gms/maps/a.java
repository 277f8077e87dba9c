/*
 * Stand-in for the maps library's camera update, under a one-letter name: a target and a zoom.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public class a {

	public final LatLng target;
	public final float zoom;

	a(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}
}
