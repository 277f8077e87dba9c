/*
 * Shows the selected vehicle on a map with one marker and a custom info window. The vehicle is
 * read from VeiculoListActivity.instance at construction. The inflated view, the map object taken
 * from the SupportMapFragment with id mapFragment, and the last marker are static, so every
 * instance shares them. Both a(LayoutInflater, ViewGroup, Bundle) and h() call updateMap.
 * updateMap parses the vehicle's semicolon-separated data, calls a() on the previous marker, adds
 * a new one and passes its position with 17.0F to the map.
 */
package com.sollenor.appsafe;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.e;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.h;
import com.sollenor.appsafe.adapters.VehicleEntry;

import java.util.ArrayList;

public class VehicleMapFragment extends e {

	/**
	 * Fixed when the fragment is constructed, so a later change of selectedPosition does not reach this
	 * instance.
	 */
	private VehicleEntry vehicle;

	/**
	 * Static, so the one inflated map layout outlives any single instance and is returned again
	 * when a later inflate fails.
	 */
	private static View mapView = null;

	private static com.google.android.gms.maps.c googleMap;

	private static h marker;

	/**
	 * Must be implemented by the hosting activity.
	 */
	public interface MapListener {
	}

	public VehicleMapFragment() {
		// selectedPosition must index into vehicles when the constructor runs, or get throws
		// IndexOutOfBoundsException.
		ArrayList<VehicleEntry> vehicles = VeiculoListActivity.instance.vehicles;
		int id = VeiculoListActivity.instance.selectedPosition;
		vehicle = vehicles.get(id);
	}

	@Override
	public View a(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Detaching first lets the static view be returned again when inflation throws
		// InflateException.
		if (mapView != null) {
			ViewGroup parent = (ViewGroup) mapView.getParent();
			if (parent != null)
				parent.removeView(mapView);
		}
		try {
			mapView = inflater.inflate(R.layout.fragment_monitoramento,
					container, false);
			// The view with id mapFragment must be a SupportMapFragment for this cast; the result
			// is kept statically for updateMap.
			googleMap = ((SupportMapFragment) e().a(R.id.mapFragment)).z();

		} catch (InflateException exception) {
			/*
			 * map is already there, just return view as it is
			 */
		}

		// updateMap returns at once while googleMap is still null.
		updateMap();
		return mapView;
	}

	@Override
	public void a(Activity activity) {
		super.a(activity);

		try {
			listener = (MapListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement MapListener");
		}
	}

	@Override
	public void c(Bundle savedInstanceState) {
		super.c(savedInstanceState);
	}

	@Override
	public void d(Bundle savedInstanceState) {
		super.d(savedInstanceState);
		b(true);
	}

	@Override
	public void h() {
		updateMap();
		super.h();
	}

	private MapListener listener;

	@Override
	public void n() {
		super.n();
		listener = null;
	}

	/**
	 * a(h) returns null, while b(h) fills the six TextViews of the one view inflated in the
	 * constructor and returns it, so every call reuses the same view.
	 */
	class VehicleInfoWindow implements com.google.android.gms.maps.c.a {

		private final View i_view;

		private String i_title;
		private String i_vel;
		private String i_block;
		private String i_ign;
		private String i_date;
		private String i_addr;

		VehicleInfoWindow(String title, String vel, String block, String ign,
				String data, String addr) {

			i_title = title;
			i_vel = vel;
			i_block = block;
			i_ign = ign;
			i_date = data;
			i_addr = addr;

			i_view = c().getLayoutInflater().inflate(
					R.layout.fragment_map_info_window, null);
		}

		@Override
		public View a(h marker) {

			return null;
		}

		@Override
		public View b(h marker) {

			TextView tTitle = ((TextView) i_view.findViewById(R.id.v_name));
			TextView tVel = ((TextView) i_view.findViewById(R.id.v_vel));
			TextView tBlock = ((TextView) i_view.findViewById(R.id.v_bloq));
			TextView tIgn = ((TextView) i_view.findViewById(R.id.v_ign));
			TextView tData = ((TextView) i_view.findViewById(R.id.v_data));
			TextView tAddr = ((TextView) i_view.findViewById(R.id.v_addr));

			tTitle.setText(i_title);
			// With i_vel "60" this shows "Vel..: 60 km/h".
			tVel.setText("Vel..: " + i_vel + " km/h");
			tBlock.setText("Bloq: " + i_block);
			tIgn.setText("Ignição: " + i_ign);
			tData.setText(i_date);
			tAddr.setText(i_addr);

			return (i_view);
		}
	}

	public void updateMap() {

		// The map stays as it is, previous marker included, while googleMap is null or the data
		// holds no ';'.
		if (googleMap == null)
			return;

		if (vehicle.data.indexOf(";") == -1)
			return;

		if (marker != null) {
			marker.a();
		}

		// Index 1 is the ign text, 2 the block text, 3 and 4 latitude and longitude, and 5 the
		// speed; 6 and 7 are optional. "x;a;b;-23.5;-46.6;40" has six fields and places the marker
		// at (-23.5, -46.6); five fields add nothing.
		String[] fields = vehicle.data.split("\\;");

		if (fields.length >= 6) {

			try {

				// With exactly six fields, date is "" and addr takes the fixed unavailable text;
				// an empty eighth field falls back the same way.
				String addr = fields.length > 7 ? fields[7] : null;
				String date = fields.length > 6 ? fields[6] : "";
				if (addr == null || addr.length() == 0) {
					addr = "Endereço indisponível...";
				}

				googleMap.a(new VehicleInfoWindow(vehicle.plate
						+ " " + vehicle.text, fields[5], fields[2], fields[1],
						date, addr));

				// Marker hue: green, or red when the ignition is off.
				float mColor = 120.0F;

				// Any ign text containing Desligada sets hue 0; every other text keeps 120.
				if (fields[1].indexOf("Desligada") != -1) {
					mColor = 0.0F;
				}

				MarkerOptions markerOptions = new MarkerOptions()
						.a(
								new LatLng(Double.parseDouble(fields[3]),
										Double.parseDouble(fields[4])))
						.a(vehicle.plate
								+ " " + vehicle.text)
						.b(date + " - " + fields[2])
						.a(com.google.android.gms.maps.model.b.a(mColor));

				// Kept statically so the next updateMap call, from any instance, calls a() on it
				// before adding a new marker.
				marker = googleMap.a(markerOptions);
				marker.a(true);

				googleMap.a(com.google.android.gms.maps.b
						.a(new LatLng(Double.parseDouble(fields[3]),
								Double.parseDouble(fields[4])), 17.0F));

				marker.b();
				marker.a(true);

			} catch (Exception eMap) {
				// A non-numeric latitude or longitude throws NumberFormatException and ends here;
				// by then the info window has already been set.
				System.out.println("Error map: " + eMap.getMessage());
			}
		}
	}

}
