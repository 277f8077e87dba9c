/*
 * Backs one action bar tab with a single fragment of class T. On the first selection it creates
 * the fragment by class name with an empty Bundle, stores it and passes it with containerId and
 * tag to a new transaction. Later selections and every unselection pass that same stored instance
 * to a transaction. Each callback ignores the transaction it is given and ends its own.
 */
package com.sollenor.appsafe;

import android.app.ActionBar;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.v4.app.e;
import android.support.v4.app.f;
import android.support.v4.app.j;

public class FragmentTabListener<T extends e> implements ActionBar.TabListener {
	/**
	 * Null until the first onTabSelected; after that it is the only instance this listener ever
	 * uses.
	 */
	private e currentFragment;
	private final String tag;
	private final int containerId;
	private final Class<T> fragmentClass;
	private final Bundle arguments;
	private final f activity;

	public FragmentTabListener(int containerId, f activity,
			String tag, Class<T> fragmentClass) {
		this.activity = activity;
		this.tag = tag;
		this.fragmentClass = fragmentClass;
		this.containerId = containerId;
		// Never filled, so every fragment created here receives an empty Bundle.
		this.arguments = new Bundle();
	}

	@Override
	public void onTabReselected(ActionBar.Tab selectedTab, FragmentTransaction transaction) {
	}

	@Override
	public void onTabSelected(ActionBar.Tab selectedTab, FragmentTransaction unusedTransaction) {

		// The transaction argument passed in is unused. Each change goes through a new transaction
		// from the activity's fragment manager and ends with transaction.a().
		j transaction = activity.e().a();

		if (currentFragment == null) {

			currentFragment = e.a(activity,
					fragmentClass.getName(), arguments);

			transaction.a(containerId, currentFragment, tag);
		} else {
			transaction.b(currentFragment);
		}

		transaction.a();
	}

	@Override
	public void onTabUnselected(ActionBar.Tab unselectedTab, FragmentTransaction unusedTransaction) {

		j transaction = activity.e().a();

		// If the tab was never selected, no fragment exists and an empty transaction is still
		// ended.
		if (currentFragment != null) {
			transaction.a(currentFragment);
		}

		transaction.a();
	}
}
