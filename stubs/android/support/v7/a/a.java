/*
 * Stand-in for the shrunk support library the app was compiled against (its mangled names can be
 * had from no registry): the action bar, handing on to android.app.ActionBar.
 */
package android.support.v7.a;

import android.app.ActionBar;

public class a {
	private final ActionBar bar;

	a(ActionBar bar) {
		this.bar = bar;
	}

	/** Sets the icon. */
	public void a(int icon) {
		bar.setIcon(icon);
	}
}
