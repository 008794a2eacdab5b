/*
 * Stand-in for the shrunk support library the app was compiled against (its mangled names can be
 * had from no registry): the fragment manager, handing on to android.app.FragmentManager.
 */
package android.support.v4.app;

import android.app.FragmentManager;

public class t {
	final FragmentManager manager;

	public t(FragmentManager manager) {
		this.manager = manager;
	}

	/** Begins a transaction. */
	public ad a() {
		return new ad(manager.beginTransaction());
	}

	/** Adds a back-stack listener. */
	public void a(final r listener) {
		manager.addOnBackStackChangedListener(listener::a);
	}

	/** Counts the back stack. */
	public int c() {
		return manager.getBackStackEntryCount();
	}
}
