/*
 * Stand-in for the shrunk support library the app was compiled against (its mangled names can be
 * had from no registry): the activities' base, handing on to android.app.Activity.
 */
package android.support.v7.a;

import android.app.Activity;
import android.support.v4.app.t;

public class f extends Activity {
	/** The fragment manager. */
	public t e() {
		return new t(getFragmentManager());
	}

	/** The action bar. */
	public a f() {
		return new a(getActionBar());
	}

	/** Invalidates the options menu. */
	public void c() {
		invalidateOptionsMenu();
	}
}
