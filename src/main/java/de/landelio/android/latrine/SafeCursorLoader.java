package de.landelio.android.latrine;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;

public class SafeCursorLoader extends android.support.v4.a.f {

	public SafeCursorLoader(Context context, Uri uri, String[] projection,
			String selection, String[] selectionArgs, String sortOrder) {
		super(context, uri, projection, selection, selectionArgs, sortOrder);
	}
	
	/**
	 * Delegates to f() below so both entry points share its error handling.
	 */
	@Override
	public Object d() {
		return f();
	}

	/*
	 * Yields null instead of failing when the query cannot be run.
	 */
	@Override
	public Cursor f() {
		Cursor c = null;
		
		// Only SQLiteException is swallowed, and the result is then null. Callers must handle a
		// null cursor.
		try {
			c = super.f();
		} catch (SQLiteException e) {
		}
		
		return c;
	}
}
