/*
 * Stand-in for the maps library's camera update factory, under its one-letter name.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public class b {

	/** A camera update to this target at this zoom. */
	public static a a(LatLng target, float zoom) {
		return new a(target, zoom);
	}
}
