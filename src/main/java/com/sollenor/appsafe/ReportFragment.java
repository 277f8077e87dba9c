/*
 * Lists report items for the vehicle at VeiculoListActivity.instance.selectedPosition. The layout
 * and its ListView are inflated into rootView, and populateReports fills the list from a(View,
 * Bundle) and again from h(). populateReports splits the vehicle's extra string on | and sets a
 * ReportAdapter only when there are at least two pieces.
 */
package com.sollenor.appsafe;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.e;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.sollenor.appsafe.adapters.ReportAdapter;
import com.sollenor.appsafe.adapters.VehicleEntry;

import java.util.ArrayList;

public class ReportFragment extends e {

	private View rootView;

	ReportAdapter adapter;

	ListView listView;

	public ReportFragment() {

	}

	@Override
	public View a(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// If inflation throws InflateException, the previous rootView is returned, so it is first
		// removed from any parent.
		if (rootView != null) {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null)
				parent.removeView(rootView);
		}

		try {
			rootView = inflater.inflate(R.layout.fragment_relatorio, container,
					false);

			listView = (ListView) rootView
					.findViewById(R.id.rllista_veiculos_item);

			listView.setVisibility(View.VISIBLE);

		} catch (InflateException exception) {
		}

		return rootView;
	}

	@Override
	public void a(Activity activity) {
		super.a(activity);

		try {
			listener = (ReportListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement ReportListener");
		}
	}

	@Override
	public void a(View view, Bundle savedInstanceState) {
		super.a(view, savedInstanceState);
		populateReports();
	}

	@Override
	public void c(Bundle savedInstanceState) {
		super.c(savedInstanceState);
	}

	public interface ReportListener {

	}

	@Override
	public void h() {
		// The list is rebuilt here as well as in a(View, Bundle), so it follows selectedPosition each
		// time h runs.
		populateReports();
		super.h();
	}

	private ReportListener listener;

	@Override
	public void n() {
		super.n();
		listener = null;
	}

	public void populateReports() {

		// Clearing first means a vehicle with fewer than two pieces shows an empty list, not the
		// previous vehicle's items.
		listView.setAdapter(null);

		ArrayList<VehicleEntry> vehicles = VeiculoListActivity.instance.vehicles;
		int id = VeiculoListActivity.instance.selectedPosition;
		VehicleEntry vehicle = vehicles.get(id);

		if (vehicle == null) {
			return;
		}
		String extra = vehicle.extra;
		String[] items = extra.split("\\|");
		// "a|b|c" gives count 3. "a" gives one piece and no adapter, and so does "a|", since split
		// drops trailing empty strings.
		if (items.length > 1) {
			int count = items.length;

			adapter = new ReportAdapter(c(), vehicle.plate
					+ " " + vehicle.text, vehicle.code,
					count, items);
			listView.setAdapter(adapter);
		}
	}

}
