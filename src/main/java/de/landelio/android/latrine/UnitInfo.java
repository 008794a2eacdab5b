/*
 * Holds a unit id and its title for one dictionary, read once from the unit table when constructed
 * with an id.
 */
package de.landelio.android.latrine;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/**
 * Looks up a unit's title by id. With Long.MIN_VALUE, no cursor, or when no row matches, unitTitle
 * stays null.
 */
public class UnitInfo
{
	private Context context	    = null;

	private String  dictTitle   = null;
	private long    unitId      = Long.MIN_VALUE;
	private String  unitTitle   = null;

	/**
	 * Add mode makes no query, and unitId keeps Long.MIN_VALUE, which callers test to tell adding
	 * from editing.
	 */
	public UnitInfo(Context context, String dictTitle)
	{
		this.context  = context;
		this.dictTitle = dictTitle;
	}

	public UnitInfo(Context context, String dictTitle, long unitId)
	{
		this.context  = context;
		this.dictTitle = dictTitle;
		this.unitId    = unitId;

		if (this.unitId != Long.MIN_VALUE)
		{
			// Only the first matching row is read, and the cursor is closed whether or not a row
			// matched.
			Cursor cursor = context.getContentResolver().query(Uri.withAppendedPath(Provider.unitUri, dictTitle),
					new String[] { "title" },
					"_id = " + this.unitId,
					null, null);

			if ((cursor != null) && cursor.moveToFirst())
			{
				this.unitTitle = cursor.getString(0);
			}

			if (cursor != null)
				cursor.close();
		}
	}

	public long getUnitId()
	{
		return unitId;
	}

	public String getUnitTitle()
	{
		return unitTitle;
	}
}
