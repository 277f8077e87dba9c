/*
 * Shows the details of one vehicle in its own screen by adding VehicleDetailFragment to the detail
 * container.
 */
package com.sollenor.appsafe;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.n;
import android.view.MenuItem;

public class VeiculoDetailActivity extends android.support.v7.a.b implements
		BlockFragment.BlockListener, VehicleMapFragment.MapListener, ReportFragment.ReportListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_veiculo_detail);

		f().a(true);

		// The fragment is added only on a fresh start, so a recreated activity does not get a
		// second copy.
		if (savedInstanceState == null) {
			VehicleDetailFragment fragment = new VehicleDetailFragment();
			e()
				.a()
				.a(R.id.veiculo_detail_container, fragment)
				.a();
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == android.R.id.home) {
			n.b(this, new Intent(this, VeiculoListActivity.class));
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Back takes the same path as the home button, passing an intent for VeiculoListActivity.
	 */
	@Override
	public void onBackPressed() {
		n.b(this, new Intent(this, VeiculoListActivity.class));
	}
}
