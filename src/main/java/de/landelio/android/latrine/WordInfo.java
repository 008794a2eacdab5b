package de.landelio.android.latrine;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/**
 * Loads a word's unit and both translations by id. With no id, no cursor or no matching row, unitId
 * stays Long.MIN_VALUE and lang1 and lang2 stay null.
 */
public class WordInfo
{
	private Context context   = null;

	private String  dictTitle = null;
	private long    unitId    = Long.MIN_VALUE;
	private long    wordId    = Long.MIN_VALUE;
	private String  lang1     = null;
	private String  lang2     = null;

	public WordInfo(Context context, String dictTitle)
	{
		this.context  = context;
		this.dictTitle = dictTitle;
	}

	public WordInfo(Context context, String dictTitle, long wordId)
	{
		this.context  = context;
		this.dictTitle = dictTitle;
		this.wordId    = wordId;

		if (this.wordId != Long.MIN_VALUE)
		{
			Cursor cursor = context.getContentResolver().query(Uri.withAppendedPath(Provider.wordUri, dictTitle),
					new String[] { "unit", "lang1", "lang2" },
					"_id = " + this.wordId,
					null, null);

			if ((cursor != null) && cursor.moveToFirst())
			{
				this.unitId = cursor.getLong(0);
				this.lang1  = cursor.getString(1);
				this.lang2  = cursor.getString(2);
			}

			if (cursor != null)
				cursor.close();
		}
	}

	public long getWordId()
	{
		return wordId;
	}

	public long getUnitId()
	{
		return unitId;
	}

	public String getLang1()
	{
		return lang1;
	}

	public String getLang2()
	{
		return lang2;
	}
}
