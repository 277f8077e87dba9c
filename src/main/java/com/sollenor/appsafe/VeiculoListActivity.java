/*
 * Hosts the vehicle list and holds the state that Registro and VeiculoListFragment share with it.
 * The refresh flags and the vehicle list are static, and other classes reach the instance through
 * a field set in the constructor. After creation the stored preferences decide whether the device
 * is registered; if not, the user is sent to Registro. Selections open detail either in this
 * layout's detail pane or in VeiculoDetailActivity.
 */
package com.sollenor.appsafe;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.f;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.sollenor.appsafe.adapters.VehicleEntry;

import java.util.ArrayList;

public class VeiculoListActivity extends f implements VeiculoListFragment.SelectionCallbacks, BlockFragment.BlockListener, VehicleMapFragment.MapListener, ReportFragment.ReportListener   {

	/**
	 * Points at the most recently constructed activity; Registro writes company and accessKey
	 * through it.
	 */
	public static VeiculoListActivity instance;
	private boolean backPressedOnce = false;
	public String company = "";
	public String accessKey = "";
	public String serviceUrl = "";
	/**
	 * Updated before any detail view is created for the chosen row.
	 */
	public static int selectedPosition = 0;
	/**
	 * The flat list shown by the fragment, with a header entry before each vehicle-type group.
	 */
	public static ArrayList<VehicleEntry> vehicles;
	/**
	 * Cleared for 35 s after a successful load, which blocks further refreshes.
	 */
	public static boolean refreshAllowed = true;
	/**
	 * Marks that a load is wanted; refreshVehicles proceeds only while this and refreshAllowed are
	 * both true.
	 */
	public static boolean refreshPending = true;
	public static boolean registered = false;
	private boolean twoPane;

	public VeiculoListActivity() {
		instance = this;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_veiculo_list);

		// A detail container in the inflated layout means two panes, so list rows become
		// single-choice.
		if (findViewById(R.id.veiculo_detail_container) != null) {
			twoPane = true;
			((VeiculoListFragment) e().a(R.id.veiculo_list)).setChoiceEnabled(true);
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main_menu_action, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Preferences are read only after onCreate has finished setting up the layout.
		loadPreferences();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// Setting refreshPending does not skip the cooldown; within 35 s of the last load the
		// fragment shows the wait alert instead. Every menu item is reported as handled.
		if (id == R.id.action_update) {
			refreshPending = true;
			VeiculoListFragment.instance.refreshVehicles();
		}
		return true;
	}
	
	@Override
	public void onBackPressed() {
		if (backPressedOnce) {
			finish();
			System.exit(0);
		} else {
			this.backPressedOnce = true;
			Toast.makeText(this, "Pressione novamente para sair", Toast.LENGTH_SHORT).show();
			
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					backPressedOnce = false;
				}
			}, 2000);
		}
	}
	
	@Override
	public void onItemSelected(int position) {
		selectedPosition = position;
		if (twoPane) {
			VehicleDetailFragment vdf = new VehicleDetailFragment();
			e()
				.a()
				.b(R.id.veiculo_detail_container, vdf)
				.a();
			
		} else {
			Intent detailIntent = new Intent(this, VeiculoDetailActivity.class);
			startActivity(detailIntent);
		}
	}
	
	public void loadPreferences() {
		SharedPreferences settings = getSharedPreferences("Appsafe",MODE_PRIVATE);
		company = settings.getString("comp", "Appsafe");
		String fk_comp = settings.getString("fk_comp", "0");
		accessKey = settings.getString("key", "0");
		serviceUrl = settings.getString("webservice", "0");
		
		// Registered only when the stored fk_comp is a positive integer: "12" counts as
		// registered, while the default "0" sends the user to registration.
		if (Integer.parseInt(fk_comp) > 0) {
			registered = true;
		} else {
			registered = false;
			goToRegistration();
		}
	}
	
	/**
	 * Starts Registro from the application context, which needs NEW_TASK, and finishes this
	 * activity so it does not stay under the registration screen.
	 */
	public void goToRegistration() {
		SharedPreferences settings = getSharedPreferences("CALCULATOR_PREFS", MODE_PRIVATE);
		boolean hasCode = settings.getBoolean("HAS_CODE", false);
		Context context = getApplicationContext();
		Intent intent = null;
		
		if (hasCode == false) {
			intent = new Intent(context, Registro.class); 
		} else {
			intent = new Intent(context, Registro.class);
		}
		
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
		finish();
	}
}
