/*
 * Stand-in for the shrunk support library the app was compiled against (its mangled names can be
 * had from no registry): a back-stack listener.
 */
package android.support.v4.app;

public interface r {
	/** The back stack changed. */
	void a();
}
