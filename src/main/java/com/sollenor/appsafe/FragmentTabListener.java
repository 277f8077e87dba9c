package com.sollenor.appsafe;

import android.app.ActionBar;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.v4.app.e;
import android.support.v4.app.f;
import android.support.v4.app.j;

public class FragmentTabListener<T extends e> implements ActionBar.TabListener {
	/**
	 * Created on the first selection and reused afterwards, so later selections act on the same
	 * instance.
	 */
	private e currentFragment;
	private final String tag;
	private final int containerId;
	private final Class<T> fragmentClass;
	private final Bundle arguments;
	private final f fragmentManager;

	public FragmentTabListener(int containerId, f fragmentManager,
			String tag, Class<T> fragmentClass) {
		this.fragmentManager = fragmentManager;
		this.tag = tag;
		this.fragmentClass = fragmentClass;
		this.containerId = containerId;
		this.arguments = new Bundle();
	}

	@Override
	public void onTabReselected(ActionBar.Tab selectedTab, FragmentTransaction transaction) {
	}

	@Override
	public void onTabSelected(ActionBar.Tab selectedTab, FragmentTransaction x) {

		// The transaction argument passed in is unused. Each change goes through a new transaction
		// from fragmentManager and ends with transaction.a().
		j transaction = fragmentManager.e().a();

		if (currentFragment == null) {

			currentFragment = e.a(fragmentManager,
					fragmentClass.getName(), arguments);

			transaction.a(containerId, currentFragment, tag);
		} else {
			transaction.b(currentFragment);
		}

		transaction.a();
	}

	@Override
	public void onTabUnselected(ActionBar.Tab unselectedTab, FragmentTransaction x) {

		j transaction = fragmentManager.e().a();

		if (currentFragment != null) {
			transaction.a(currentFragment);
		}

		transaction.a();
	}
}
