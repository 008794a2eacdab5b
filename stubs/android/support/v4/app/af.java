/*
 * Stand-in for the shrunk support library the app was compiled against (its mangled names can be
 * had from no registry): the loader manager, handing on to android.app.LoaderManager.
 */
package android.support.v4.app;

import android.app.LoaderManager;
import android.content.Loader;
import android.os.Bundle;
import android.support.v4.a.m;

@SuppressWarnings({ "rawtypes", "unchecked" })
public class af {
	private final LoaderManager manager;

	af(LoaderManager manager) {
		this.manager = manager;
	}

	/** Initialises a loader. */
	public void a(int id, Bundle args, ag callbacks) {
		manager.initLoader(id, args, new Callbacks(callbacks));
	}

	/** Restarts a loader. */
	public void b(int id, Bundle args, ag callbacks) {
		manager.restartLoader(id, args, new Callbacks(callbacks));
	}

	private static class Callbacks implements LoaderManager.LoaderCallbacks {
		private final ag callbacks;

		Callbacks(ag callbacks) {
			this.callbacks = callbacks;
		}

		@Override
		public Loader onCreateLoader(int id, Bundle args) {
			return (Loader) callbacks.a(id, args);
		}

		@Override
		public void onLoadFinished(Loader loader, Object data) {
			callbacks.a((m) loader, data);
		}

		@Override
		public void onLoaderReset(Loader loader) {
			callbacks.a((m) loader);
		}
	}
}
