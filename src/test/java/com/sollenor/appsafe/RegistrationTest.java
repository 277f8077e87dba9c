/*
 * Tests the registration screen: a fresh launch moves to it, and a known code saves the reply to
 * the preferences so later launches stay on the list. A short code is refused without a request,
 * an unknown code shows the server's message, and a single back press only warns.
 */
package com.sollenor.appsafe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class RegistrationTest extends AppRun {

	@Test
	public void freshStartOpensRegistrationAndFinishes() {
		VeiculoListActivity launcher = Robolectric.buildActivity(VeiculoListActivity.class).setup().get();
		Registro registro = follow(launcher, Registro.class);
		assertTrue(launcher.isFinishing());
		assertEquals("Registro de dispositivo", registro.getTitle().toString());
	}

	@Test
	public void knownCodeIsSavedAndOpensTheList() throws Exception {
		register(KEY);
		SharedPreferences saved = RuntimeEnvironment.getApplication().getSharedPreferences("Appsafe", 0);
		assertEquals("3", saved.getString("fk_comp", null));
		assertEquals("Frota Azul Rastreamento", saved.getString("comp", null));
		assertEquals("7", saved.getString("fk_cli", null));
		assertEquals(KEY, saved.getString("key", null));
		assertEquals("Maria Souza", saved.getString("nome", null));
		assertEquals("http://localhost:8765", saved.getString("webservice", null));

		// A launch after registering neither finishes nor starts another activity, so the saved
		// key is read at start.
		VeiculoListActivity later = Robolectric.buildActivity(VeiculoListActivity.class).setup().get();
		assertFalse(later.isFinishing());
		assertNull(shadowOf(later).getNextStartedActivity());
	}

	@Test
	public void shortCodeIsRefusedWithoutSending() {
		Registro registro = Robolectric.buildActivity(Registro.class).setup().get();
		// One character short of the eight in KEY; the app refuses it before sending.
		typeAndDone((EditText) registro.findViewById(R.id.cod_field), "ACESSO0");
		assertEquals("Ooops: Código inválido!!", alert());
		// A single shown dialog is the alert alone, since a request would have shown a progress
		// dialog too.
		assertEquals(1, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void unknownCodeShowsTheServersMessage() throws Exception {
		Registro registro = Robolectric.buildActivity(Registro.class).setup().get();
		typeAndDone((EditText) registro.findViewById(R.id.cod_field), "NAOEXISTE");
		awaitReply();
		assertEquals("Ooops: Código de acesso não encontrado.", alert());
		// A refused code leaves Registro open, unlike a known one, which finishes it.
		assertFalse(registro.isFinishing());
	}

	@Test
	public void firstBackOnlyWarns() {
		Registro registro = Robolectric.buildActivity(Registro.class).setup().get();
		registro.onBackPressed();
		assertEquals("Pressione novamente para sair", ShadowToast.getTextOfLatestToast());
		assertFalse(registro.isFinishing());
	}
}
