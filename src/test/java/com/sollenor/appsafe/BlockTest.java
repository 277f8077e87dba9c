/*
 * Tests the Bloqueio tab's block request: a valid CPF is sent and the block later shows in the
 * list, a short one is refused on the device, the server's refusal is shown, and a second send
 * must wait.
 */
package com.sollenor.appsafe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class BlockTest extends AppRun {

	/** The CPF field of the Bloqueio tab of the vehicle with this plate. */
	static EditText blockTab(VeiculoListActivity list, String plate) {
		VeiculoDetailActivity detail = VehicleDetailTest.open(list, plate);
		VehicleDetailTest.selectTab(detail, 1);
		return (EditText) detail.findViewById(R.id.cpf_field);
	}

	@Test
	public void blockRightAfterRegisteringReachesTheServer() throws Exception {
		VeiculoListActivity list = register(KEY);
		// register leaves the new list's delayed refresh still to run; passing it and its reply
		// first lets the vehicles load before a row is tapped.
		idleFor(900);
		awaitReply();
		typeAndDone(blockTab(list, "DEF4G56"), CPF);
		awaitReply();
		assertEquals("Sucesso: Solicitação de bloqueio enviada.", alert());

		// 35 seconds of looper time get the update menu item past its wait.
		idleFor(35000);
		shadowOf(list).clickMenuItem(R.id.action_update);
		awaitReply();
		assertTrue(VehicleListTest.groups().toString().contains(
				"DEF4G56 / Onix Maria Souza / Ligad / Bloqu / 15/12/2026 11:05"));
	}

	@Test
	public void shortCpfIsRefusedWithoutSending() throws Exception {
		EditText cpf = blockTab(startRegistered(KEY), "ABC1D23");
		// The count shows that only the alert appeared, with no progress dialog, so no request was
		// sent.
		int shown = ShadowDialog.getShownDialogs().size();
		typeAndDone(cpf, "1234567890");
		assertEquals("Ooops: CPF inválido!!", alert());
		assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void wrongCpfShowsTheServersRefusal() throws Exception {
		typeAndDone(blockTab(startRegistered(KEY), "ABC1D23"), "98765432100");
		awaitReply();
		assertEquals("Ooops: O CPF informado não é o do proprietário.", alert());
	}

	@Test
	public void anotherRequestWaitsUntilTheWaitIsOver() throws Exception {
		EditText cpf = blockTab(startRegistered(KEY), "ABC1D23");
		typeAndDone(cpf, CPF);
		awaitReply();
		typeAndDone(cpf, CPF);
		assertEquals("Aguarde...: Você enviou o comando de bloqueio a poucos minutos, aguarde pelo menos 2 minutos para uma nova tentativa.", alert());

		// 95 seconds of looper time are enough here for another send.
		idleFor(95000);
		typeAndDone(cpf, CPF);
		awaitReply();
		assertEquals("Sucesso: Solicitação de bloqueio enviada.", alert());
	}
}
