/*
 * CursorLoader that catches an SQLiteException thrown by the background query and delivers a null
 * cursor instead. Consumers of the result must expect null. Exceptions of other types still
 * propagate.
 */
package de.landelio.android.latrine;

import android.content.Context;
import android.content.CursorLoader;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;

public class SafeCursorLoader extends CursorLoader {

	public SafeCursorLoader(Context context, Uri uri, String[] projection,
			String selection, String[] selectionArgs, String sortOrder) {
		super(context, uri, projection, selection, selectionArgs, sortOrder);
	}
	
	/*
	 * Yields null instead of failing when the query cannot be run.
	 */
	@Override
	public Cursor loadInBackground() {
		Cursor c = null;
		
		try {
			c = super.loadInBackground();
		} catch (SQLiteException e) {
		}
		
		return c;
	}
}
