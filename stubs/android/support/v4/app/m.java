/*
 * Stand-in for the support library's fragment manager, under a one-letter name.
 * Hands on to the platform's android.app.FragmentManager.
 */
package android.support.v4.app;

import android.app.FragmentManager;

public class m {

	private final FragmentManager manager;

	m(FragmentManager manager) {
		this.manager = manager;
	}

	/** The fragment with this id, or null. */
	public e a(int id) {
		return (e) manager.findFragmentById(id);
	}

	/** Begins a transaction. */
	public j a() {
		return new j(manager.beginTransaction());
	}
}
