/*
 * Tests the vehicle detail screen reached from a tapped list row: its title, its three tabs and
 * back to the list, and the map's marker, camera and info window. It also checks the report tab's
 * records and that switching tabs brings back the same map fragment. open and selectTab are reused
 * by BlockTest to reach a tab.
 */
package com.sollenor.appsafe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.graphics.Color;
import android.view.View;
import android.widget.ListView;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.c;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class VehicleDetailTest extends AppRun {

	/** Taps the list's row of this plate and opens the vehicle's details. */
	static VeiculoDetailActivity open(VeiculoListActivity list, String plate) {
		// The plate's index in vehicles is used as the row's position in the list; a plate not
		// listed runs past the end and throws.
		int position = 0;
		while (!plate.equals(VeiculoListActivity.instance.vehicles.get(position).plate)) {
			position++;
		}
		// y gives the ListView that the list fragment made for its view.
		ListView rows = VeiculoListFragment.instance.y();
		// A ListView holds child views only for rows on screen, so the row is scrolled into view
		// and laid out, then found by its offset from the first visible position.
		rows.setSelection(position);
		idleFor(100);
		View row = rows.getChildAt(position - rows.getFirstVisiblePosition());
		// performItemClick calls the item click listener as a tap would, with the row's adapter
		// id.
		rows.performItemClick(row, position, rows.getItemIdAtPosition(position));
		assertEquals(position, VeiculoListActivity.selectedPosition);
		return follow(list, VeiculoDetailActivity.class);
	}

	static void selectTab(Activity detail, int index) {
		ActionBar bar = detail.getActionBar();
		// idleFor(0) runs the fragment changes that selecting the tab posts, without moving the
		// clock.
		bar.selectTab(bar.getTabAt(index));
		idleFor(0);
	}

	static c map(Activity detail) {
		// The map fragment lives in the Mapa tab fragment's child manager, as the tab's own layout
		// holds it.
		Fragment mapTab = detail.getFragmentManager().findFragmentByTag("Mapa");
		return ((SupportMapFragment) mapTab.getChildFragmentManager().findFragmentById(R.id.mapFragment)).z();
	}

	@Test
	public void openingAVehicleShowsItsTitleAndTabsAndBackLeadsToTheList() throws Exception {
		VeiculoListActivity list = startRegistered(KEY);
		VeiculoDetailActivity detail = open(list, "DEF4G56");
		ActionBar bar = detail.getActionBar();
		assertEquals("DEF4G56 Onix", bar.getTitle());
		List<String> tabs = new ArrayList<String>();
		for (int i = 0; i < bar.getTabCount(); i++) {
			tabs.add(bar.getTabAt(i).getText().toString());
		}
		assertEquals(List.of("Mapa", "Bloqueio", "Relatório"), tabs);
		assertEquals("Mapa", bar.getSelectedTab().getText());

		// Back finishes the detail screen and starts the list activity again, which follow checks.
		detail.onBackPressed();
		assertTrue(detail.isFinishing());
		follow(detail, VeiculoListActivity.class);
	}

	@Test
	public void mapShowsTheVehiclesMarkerAndInfoWindow() throws Exception {
		VeiculoDetailActivity detail = open(startRegistered(KEY), "ABC1D23");
		c map = map(detail);
		assertEquals(1, map.markers.size());
		MarkerOptions marker = map.markers.get(0).options;
		assertEquals("ABC1D23 Gol", marker.title);
		assertEquals("15/12/2026 10:42 - Desbloqueado", marker.snippet);
		// Hue 0 for this vehicle, whose ignition is off, against 120 in
		// markerIsGreenWhenTheIgnitionIsOn.
		assertEquals(0f, marker.icon.hue, 0f);
		assertEquals(-23.550520, marker.position.latitude, 1e-9);
		assertEquals(-46.633308, marker.position.longitude, 1e-9);
		assertEquals(-23.550520, map.camera.target.latitude, 1e-9);
		assertEquals(17f, map.camera.zoom, 0f);

		// These views are in the info window, which the app shows on the map without a tap.
		View screen = detail.getWindow().getDecorView();
		assertEquals("ABC1D23 Gol", text(screen, R.id.v_name));
		assertEquals("Vel..: 0 km/h", text(screen, R.id.v_vel));
		assertEquals("Bloq: Desbloqueado", text(screen, R.id.v_bloq));
		assertEquals("Ignição: Desligada", text(screen, R.id.v_ign));
		assertEquals("15/12/2026 10:42", text(screen, R.id.v_data));
		assertEquals("Av. Paulista, 1000 - São Paulo", text(screen, R.id.v_addr));
	}

	@Test
	public void mapShowsAVehicleWhosePositionHasNoDateOrAddress() throws Exception {
		// The marker is still placed when the position has no date or address, and the address
		// line shows its fallback text.
		VeiculoDetailActivity detail = open(startRegistered("ACESSO03"), "JKL0M12");
		assertEquals(-25.428954, map(detail).markers.get(0).options.position.latitude, 1e-9);
		assertEquals("Endereço indisponível...", text(detail.getWindow().getDecorView(), R.id.v_addr));
	}

	@Test
	public void markerIsGreenWhenTheIgnitionIsOn() throws Exception {
		VeiculoDetailActivity detail = open(startRegistered(KEY), "GHI7J89");
		assertEquals(120f, map(detail).markers.get(0).options.icon.hue, 0f);
	}

	@Test
	public void reportListsEachRecordOfTheVehicle() throws Exception {
		VeiculoDetailActivity detail = open(startRegistered(KEY), "ABC1D23");
		selectTab(detail, 2);
		ListView records = (ListView) detail.findViewById(R.id.rllista_veiculos_item);
		assertEquals(3, records.getAdapter().getCount());
		// getView with no convertView inflates a fresh row, so rows are read without laying out
		// the list.
		View first = records.getAdapter().getView(0, null, records);
		assertEquals("ABC1D23 Gol", text(first, R.id.rlnome_veiculo));
		assertEquals("Ligada", text(first, R.id.rlvei_ign));
		// The ignition text's colour differs between the first row, on, and the last, off.
		assertEquals(Color.parseColor("#ff4e8745"), textView(first, R.id.rlvei_ign).getCurrentTextColor());
		assertEquals("Desbloqueado", text(first, R.id.rlvei_bloq));
		assertEquals(Color.parseColor("#ff585955"), textView(first, R.id.rlvei_bloq).getCurrentTextColor());
		assertEquals("42 Km/h", text(first, R.id.rlvei_vel));
		assertEquals("15/12/2026 09:58", text(first, R.id.rlvei_data));
		assertEquals("Rua Augusta, 500 - São Paulo", text(first, R.id.rlendereco));
		View last = records.getAdapter().getView(2, null, records);
		assertEquals("Desligada", text(last, R.id.rlvei_ign));
		assertEquals(Color.parseColor("#ff870017"), textView(last, R.id.rlvei_ign).getCurrentTextColor());
	}

	@Test
	public void switchingTabsBringsTheSameMapBack() throws Exception {
		VeiculoDetailActivity detail = open(startRegistered(KEY), "ABC1D23");
		Fragment mapTab = detail.getFragmentManager().findFragmentByTag("Mapa");
		// The count taken before switching shows that coming back reattaches the detached fragment
		// and adds none.
		int fragments = detail.getFragmentManager().getFragments().size();
		selectTab(detail, 2);
		assertTrue(mapTab.isDetached());
		selectTab(detail, 0);
		assertFalse(mapTab.isDetached());
		assertSame(mapTab, detail.getFragmentManager().findFragmentByTag("Mapa"));
		assertEquals(fragments, detail.getFragmentManager().getFragments().size());
	}
}
