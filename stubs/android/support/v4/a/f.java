/*
 * Stand-in for the shrunk support library the app was compiled against (its mangled names can be
 * had from no registry): the cursor loader, handing on to android.content.CursorLoader.
 */
package android.support.v4.a;

import android.content.Context;
import android.content.CursorLoader;
import android.database.Cursor;
import android.net.Uri;

public class f extends CursorLoader implements m {
	public f(Context context, Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		super(context, uri, projection, selection, selectionArgs, sortOrder);
	}

	@Override
	public Cursor loadInBackground() {
		return (Cursor) d();
	}

	/** Loads in the background. */
	public Object d() {
		return f();
	}

	/** Runs the query. */
	public Cursor f() {
		return super.loadInBackground();
	}

	@Override
	public void p() {
		stopLoading();
	}
}
