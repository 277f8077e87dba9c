/*
 * Turns the activity's action bar into three tabs, Mapa, Bloqueio and Relatório. Each tab's
 * FragmentTabListener places VehicleMapFragment, BlockFragment or ReportFragment in
 * veiculo_detail_container. The bar's title is set to the selected vehicle's plate and text.
 * setupTabs runs from c(Bundle), and again from h() after all tabs are removed.
 */
package com.sollenor.appsafe;

import android.app.ActionBar;
import android.os.Bundle;
import android.support.v4.app.e;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sollenor.appsafe.adapters.VehicleEntry;

import java.util.ArrayList;

/**
 * A fragment representing a single vehicle detail screen, shown as action
 * bar tabs.
 */
public class VehicleDetailFragment extends e {

    /**
     * Reads selectedPosition for the title, so it must index into vehicles. Each call creates new
     * FragmentTabListener objects, and none of them has a fragment yet.
     */
    private void setupTabs() {

        ArrayList<VehicleEntry> vehicles = VeiculoListActivity.instance.vehicles;

        int id = VeiculoListActivity.instance.selectedPosition;

        VehicleEntry vehicle = vehicles.get(id);

        ActionBar actionBar = c().getActionBar();
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

        actionBar.setDisplayShowTitleEnabled(true);

        actionBar.setTitle(vehicle.plate + " " + vehicle.text);

        ActionBar.Tab mapTab = actionBar
                .newTab()
                .setText("Mapa")
                .setIcon(R.drawable.ic_action_place)
                .setTabListener(
                        new FragmentTabListener<VehicleMapFragment>(R.id.veiculo_detail_container,
                        		c(), "Mapa", VehicleMapFragment.class));

        actionBar.addTab(mapTab);
        // Selecting the map tab runs its listener's onTabSelected, so the map fragment is created
        // here; the other two are created only when their tabs are first selected.
        actionBar.selectTab(mapTab);

        ActionBar.Tab blockTab = actionBar
                .newTab()
                .setText("Bloqueio")
                .setIcon(R.drawable.ic_action_secure)
                .setTabListener(
                        new FragmentTabListener<BlockFragment>(R.id.veiculo_detail_container,
                        		c(), "Bloqueio", BlockFragment.class));

        actionBar.addTab(blockTab);

        ActionBar.Tab thirdTab = actionBar
                .newTab()
                .setText("Relatório")
                .setIcon(R.drawable.ic_action_data_usage)
                .setTabListener(
                        new FragmentTabListener<ReportFragment>(R.id.veiculo_detail_container,
                        		c(), "Relatório", ReportFragment.class));

        actionBar.addTab(thirdTab);
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        // Only inflates the layout; the tabs are built in c(Bundle) and h(), not here.
        View rootView = inflater.inflate(
                R.layout.fragment_veiculo_detail,
                container, false);

        return rootView;
    }

    @Override
	public void c(Bundle savedInstanceState) {
        super.c(savedInstanceState);
        setupTabs();
    }
    
    @Override
	public void d(Bundle savedInstanceState) {
        super.d(savedInstanceState);
        b(true);
    }

    @Override
    public void h() {
    	ActionBar actionBar = c().getActionBar();
        // Clearing first keeps setupTabs from adding a second set of three tabs, and it also
        // resets the title to the vehicle now selected.
        actionBar.removeAllTabs();
        setupTabs();
        super.h();
    }
}
