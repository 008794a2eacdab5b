/*
 * Stand-in for the shrunk support library the app was compiled against (its mangled names can be
 * had from no registry): a fragment transaction, handing on to android.app.FragmentTransaction.
 */
package android.support.v4.app;

import android.app.FragmentTransaction;

public class ad {
	private final FragmentTransaction transaction;

	ad(FragmentTransaction transaction) {
		this.transaction = transaction;
	}

	/** Adds a fragment to a container. */
	public ad a(int containerId, Fragment fragment) {
		transaction.add(containerId, fragment);
		return this;
	}

	/** Replaces the fragment of a container. */
	public ad b(int containerId, Fragment fragment) {
		transaction.replace(containerId, fragment);
		return this;
	}

	/** Adds the transaction to the back stack. */
	public ad a(String name) {
		transaction.addToBackStack(name);
		return this;
	}

	/** Commits. */
	public int a() {
		return transaction.commit();
	}
}
