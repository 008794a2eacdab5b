/*
 * Stand-in for the shrunk support library the app was compiled against (its mangled names can be
 * had from no registry): the simple cursor adapter, handing on to android.widget.SimpleCursorAdapter.
 */
package android.support.v4.widget;

import android.content.Context;
import android.database.Cursor;
import android.widget.SimpleCursorAdapter;

public class w extends SimpleCursorAdapter {
	public w(Context context, int layout, Cursor cursor, String[] from, int[] to, int flags) {
		super(context, layout, cursor, from, to, flags);
	}

	/** Swaps the cursor. */
	public Cursor b(Cursor cursor) {
		return swapCursor(cursor);
	}
}
