/*
 * Base for the app's Robolectric tests: each test starts with the app's statics reset and a fresh
 * DeviceServer, which is stopped afterwards. The helpers act as both user and main thread. await
 * and awaitReply run the main looper until a condition holds or the last progress dialog closes.
 * idleFor moves the looper clock past delayed work, and register or startRegistered bring the app
 * to a loaded vehicle list.
 */
package com.sollenor.appsafe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import java.nio.file.Path;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import server.DeviceServer;

/** Runs the app under Robolectric against the stand-in device server, fresh for each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppRun {

	/**
	 * Keys sent to the server; the tests expect KEY to belong to a client with vehicles and
	 * KEY_NO_VEHICLES to one with none.
	 */
	static final String KEY = "ACESSO01";
	static final String KEY_NO_VEHICLES = "ACESSO02";
	static final String CPF = "12345678909";

	/**
	 * JUnit makes a new instance for each test, so this is still null in stopServer when
	 * DeviceServer.start threw.
	 */
	DeviceServer server;

	@Before
	public void startServer() throws Exception {
		// The app keeps its state in static fields, which outlive a test in the sandbox.
		VeiculoListActivity.instance = null;
		VeiculoListActivity.refreshAllowed = true;
		VeiculoListActivity.refreshPending = true;
		VeiculoListActivity.registered = false;
		VeiculoListActivity.selectedPosition = 0;
		VeiculoListActivity.vehicles = null;
		// canSendBlock is a static field the test cannot name, so it is set by reflection with a
		// null target; true lets a test's first block request go out instead of meeting the wait
		// alert.
		java.lang.reflect.Field canSendBlock = BlockFragment.class.getDeclaredField("canSendBlock");
		canSendBlock.setAccessible(true);
		canSendBlock.set(null, true);
		server = DeviceServer.start(DeviceServer.PORT, Path.of(DeviceServer.DATA));
	}

	@After
	public void stopServer() {
		if (server != null) {
			server.stop();
		}
	}

	/** Runs the main looper until done holds. */
	static void await(BooleanSupplier done) throws InterruptedException {
		// The deadline is in wall-clock time, as the loop sleeps between checks; ten seconds
		// without done fails the test with "timed out".
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Idling first runs what was posted to the main thread, so done sees its effects, and
			// a condition already true returns even past the deadline.
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	/** Waits for the reply to the request under the progress dialog shown last. */
	static void awaitReply() throws InterruptedException {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		int last = shown.size() - 1;
		// Searches back from the newest shown dialog, as an alert may have followed the progress
		// dialog; with none shown the index drops below zero and get throws.
		while (!(shown.get(last) instanceof ProgressDialog)) {
			last--;
		}
		Dialog progress = shown.get(last);
		await(() -> !progress.isShowing());
	}

	static void idleFor(int millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Builds the activity that the given one started last, which must be of this class. */
	static <T extends Activity> T follow(Activity from, Class<T> activityClass) {
		// getNextStartedActivity consumes the most recent intent, or gives null if there is none,
		// which then fails on getComponent.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(activityClass.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(activityClass, intent).setup().get();
	}

	/** Types the text and presses Done, as on the soft keyboard. */
	static void typeAndDone(EditText field, String text) {
		field.setText(text);
		field.onEditorAction(EditorInfo.IME_ACTION_DONE);
	}

	static TextView textView(View root, int id) {
		return (TextView) root.findViewById(id);
	}

	static String text(View root, int id) {
		return textView(root, id).getText().toString();
	}

	/** The title and message of the alert dialog shown last. */
	static String alert() {
		// The latest alert is kept after it is dismissed, hence the isShowing check; the result
		// joins title and message, as in "Ooops: CPF inválido!!".
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		return shadowOf(dialog).getTitle() + ": " + shadowOf(dialog).getMessage();
	}

	/** Registers the key through the registration screen, from a fresh start of the launcher. */
	static VeiculoListActivity register(String key) throws InterruptedException {
		VeiculoListActivity launcher = Robolectric.buildActivity(VeiculoListActivity.class).setup().get();
		Registro registro = follow(launcher, Registro.class);
		// The user takes a while to type: the launcher's delayed refresh runs before registering,
		// as it does on a device, not alongside the new list's.
		idleFor(900);
		typeAndDone((EditText) registro.findViewById(R.id.cod_field), key);
		awaitReply();
		assertTrue(registro.isFinishing());
		return follow(registro, VeiculoListActivity.class);
	}

	/** Starts the launcher on a device registered with the key, and waits for the vehicles. */
	static VeiculoListActivity startRegistered(String key) throws InterruptedException {
		// Writing the preferences the app reads skips the registration screen; webservice points
		// the app at the DeviceServer port used in startServer.
		RuntimeEnvironment.getApplication().getSharedPreferences("Appsafe", 0).edit()
				.putString("fk_comp", "3").putString("key", key).putString("webservice", "http://localhost:" + DeviceServer.PORT)
				.commit();
		VeiculoListActivity list = Robolectric.buildActivity(VeiculoListActivity.class).setup().get();
		// idleFor lets the launcher's delayed refresh fire, and awaitReply then waits out its
		// progress dialog.
		idleFor(900);
		awaitReply();
		return list;
	}
}
