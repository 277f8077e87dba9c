/*
 * Stand-in for the support library's navigation helper, under its one-letter name.
 */
package android.support.v4.app;

import android.app.Activity;
import android.content.Intent;

public class n {

	/** Navigates up: brings the parent activity of the intent back to the top and finishes this one. */
	public static void b(Activity activity, Intent upIntent) {
		upIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(upIntent);
		activity.finish();
	}
}
