/*
 * Tests the vehicle list: rows grouped under type headers, the update menu item's wait and
 * refetch, the message for a client without vehicles, and a failed refresh with the server down.
 */
package com.sollenor.appsafe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class VehicleListTest extends AppRun {

	/** The groups of rows that the list shows, each a header's title and its vehicles' texts. */
	static Set<List<String>> groups() {
		ListView list = VeiculoListFragment.instance.y();
		// A set, so the order of the groups is not compared, only the order inside each.
		Set<List<String>> groups = new HashSet<List<String>>();
		List<String> group = null;
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			// A row with a header_title view starts a new group that takes the rows after it; a
			// first row without one leaves group null and throws.
			TextView header = textView(row, R.id.header_title);
			if (header != null) {
				group = new ArrayList<String>();
				groups.add(group);
			}
			// Vehicle rows join six texts with " / " in a fixed order, the shape of the strings in
			// LISTED and BlockTest.
			group.add(header != null ? header.getText().toString() : String.join(" / ",
					text(row, R.id.v_placa), text(row, R.id.v_nome), text(row, R.id.v_ign),
					text(row, R.id.v_bloq), text(row, R.id.v_data), text(row, R.id.v_addr)));
		}
		return groups;
	}

	static final Set<List<String>> LISTED = Set.of(
			List.of("Carros",
					"ABC1D23 / Gol Maria Souza / Desli / Desbl / 15/12/2026 10:42 / Av. Paulista, 1000 - São Paulo",
					"DEF4G56 / Onix Maria Souza / Ligad / Desbl / 15/12/2026 11:05 / Av. Rio Branco, 156 - Rio de Janeiro"),
			List.of("Motos",
					"GHI7J89 / CG 160 Maria Souza / Ligad / Desbl / 15/12/2026 11:12 / Av. Afonso Pena, 1500 - Belo Horizonte"));

	@Test
	public void listsTheVehiclesGroupedByType() throws Exception {
		startRegistered(KEY);
		assertEquals(LISTED, groups());
	}

	@Test
	public void updateWaitsThenFetchesTheSameVehiclesOnce() throws Exception {
		VeiculoListActivity list = startRegistered(KEY);
		assertEquals("Atualizar", shadowOf(list).getOptionsMenu().findItem(R.id.action_update).getTitle());
		shadowOf(list).clickMenuItem(R.id.action_update);
		// An update right after the first load is refused with an alert.
		assertEquals("Ainda não: Aguarde pelo menos um minuto para atualizar a lista de veículos novamente.", alert());

		idleFor(35000);
		shadowOf(list).clickMenuItem(R.id.action_update);
		awaitReply();
		assertEquals(LISTED, groups());
	}

	@Test
	public void clientWithoutVehiclesIsTold() throws Exception {
		startRegistered(KEY_NO_VEHICLES);
		// The message fills the list as a single header row, and an alert follows.
		assertEquals(Set.of(List.of("Nenhum veículo encontrado...")), groups());
		assertEquals("Oops: Não foram encontrados veículos para o seu dispositivo.", alert());
	}

	@Test
	public void serverDownIsToldAndRefreshAllowedAgain() throws Exception {
		// With the server stopped before the launch, the first refresh fails.
		server.stop();
		startRegistered(KEY);
		assertEquals("Oops: Ocorreu um erro ao atualizar os veículos, tente novamente mais tarde.", alert());
		assertTrue(VeiculoListActivity.refreshAllowed);
	}
}
