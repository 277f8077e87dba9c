/*
 * Stand-in for the support library's fragment activity, under its one-letter name.
 * The platform's android.app.Activity does the work.
 */
package android.support.v4.app;

import android.app.Activity;

public class f extends Activity {

	/** The manager of this activity's fragments. */
	public m e() {
		return new m(getFragmentManager());
	}
}
