/*
 * Stand-in for the v7 support library's action bar activity, under its one-letter name.
 */
package android.support.v7.a;

import android.support.v4.app.f;

public class b extends f {

	/** This activity's action bar. */
	public a f() {
		return new a(getActionBar());
	}
}
