/*
 * Stand-in for the support library's fragment, under the one-letter name the app calls.
 * Each member hands on to the platform's android.app.Fragment, whose lifecycle calls reach
 * the one-letter members that the app overrides.
 */
package android.support.v4.app;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class e extends Fragment {

	/** Makes a fragment from its class name. */
	public static e a(Context context, String className, Bundle arguments) {
		return (e) Fragment.instantiate(context, className, arguments);
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return a(inflater, container, savedInstanceState);
	}

	public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public final void onAttach(Activity activity) {
		a(activity);
	}

	public void a(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public final void onViewCreated(View view, Bundle savedInstanceState) {
		a(view, savedInstanceState);
	}

	public void a(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		c(savedInstanceState);
	}

	public void c(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		d(savedInstanceState);
	}

	public void d(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public final void onResume() {
		h();
	}

	public void h() {
		super.onResume();
	}

	@Override
	public final void onDetach() {
		n();
	}

	public void n() {
		super.onDetach();
	}

	@Override
	public final void onSaveInstanceState(Bundle outState) {
		f(outState);
	}

	public void f(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	/** The activity this fragment is attached to. */
	public final f c() {
		return (f) getActivity();
	}

	public final Resources d() {
		return getResources();
	}

	/** The manager of the fragments that this fragment's own layout inflates. */
	public final m e() {
		return new m(getChildFragmentManager());
	}

	public final void b(boolean hasMenu) {
		setHasOptionsMenu(hasMenu);
	}
}
