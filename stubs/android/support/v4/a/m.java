/*
 * Stand-in for the shrunk support library the app was compiled against (its mangled names can be
 * had from no registry): a loader, implemented by the cursor loader f.
 */
package android.support.v4.a;

public interface m {
	/** Stops the loader. */
	void p();
}
