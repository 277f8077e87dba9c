/*
 * Stand-in for the maps library's map, under its one-letter name. It keeps what it is
 * given (info window adapter, markers, camera) and draws no map.
 */
package com.google.android.gms.maps;

import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.h;

import java.util.ArrayList;
import java.util.List;

public class c {

	/** Gives the views of a marker's info window: a(marker) the whole window, else b(marker) its contents. */
	public interface a {
		View a(h marker);

		View b(h marker);
	}

	ViewGroup view;
	private a infoWindowAdapter;
	private View infoWindow;
	public final List<h> markers = new ArrayList<h>();
	public com.google.android.gms.maps.a camera;

	public void a(a adapter) {
		infoWindowAdapter = adapter;
	}

	public h a(MarkerOptions options) {
		h marker = new h(this, options);
		markers.add(marker);
		return marker;
	}

	/** Moves the camera. */
	public void a(com.google.android.gms.maps.a update) {
		camera = update;
	}

	/** Shows the marker's info window on the map's view, in place of the one shown before. */
	public void showInfoWindow(h marker) {
		hideInfoWindow();
		// With no adapter set, or with null from both methods, this fails, where the maps library
		// shows its default info window.
		infoWindow = infoWindowAdapter.a(marker);
		if (infoWindow == null) {
			infoWindow = infoWindowAdapter.b(marker);
		}
		view.addView(infoWindow);
	}

	public void hideInfoWindow() {
		if (infoWindow != null) {
			((ViewGroup) infoWindow.getParent()).removeView(infoWindow);
			infoWindow = null;
		}
	}
}
