/*
 * Stand-in for the shrunk support library the app was compiled against (its mangled names can be
 * had from no registry): loader callbacks.
 */
package android.support.v4.app;

import android.os.Bundle;
import android.support.v4.a.m;

public interface ag {
	/** Creates the loader. */
	m a(int id, Bundle args);

	/** The load finished. */
	void a(m loader, Object data);

	/** The loader was reset. */
	void a(m loader);
}
