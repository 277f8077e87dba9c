/*
 * Stand-in for the support library's fragment transaction, under its one-letter name.
 * Hands on to the platform's android.app.FragmentTransaction.
 */
package android.support.v4.app;

import android.app.FragmentTransaction;

public class j {

	private final FragmentTransaction transaction;

	j(FragmentTransaction transaction) {
		this.transaction = transaction;
	}

	public j a(int containerId, e fragment, String tag) {
		transaction.add(containerId, fragment, tag);
		return this;
	}

	public j a(int containerId, e fragment) {
		transaction.add(containerId, fragment);
		return this;
	}

	public j b(int containerId, e fragment) {
		transaction.replace(containerId, fragment);
		return this;
	}

	public j b(e fragment) {
		transaction.attach(fragment);
		return this;
	}

	public j a(e fragment) {
		transaction.detach(fragment);
		return this;
	}

	/** Commits. */
	public int a() {
		return transaction.commit();
	}
}
