/*
 * Builds an in-memory cursor from a listing of the public external directory named after app_name,
 * so listing dictionaries opens no database.
 */
package de.landelio.android.latrine;

import android.content.Context;
import android.database.MatrixCursor;
import android.os.Environment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Lists the dictionaries, i.e. the "<title>.dict" files in the directory that Dictionary uses, with
 * the columns _id and title, ordered by title. Without such a file or directory it has no rows.
 */
public class DictionaryCursor extends MatrixCursor
{
	public DictionaryCursor(Context context)
	{
		super(new String[] { "_id", "title" });

		List<String> titles = new ArrayList<String>();
		String[] files = Environment.getExternalStoragePublicDirectory(context.getString(R.string.app_name)).list();

		if (files != null)
			for (String file : files)
				if (file.endsWith(".dict"))
					titles.add(file.substring(0, file.length() - ".dict".length()));

		// Sorting before adding rows makes _id follow title order. For example, files B.dict and
		// A.dict become row 1 "A" and row 2 "B", because each id is the current count plus one.
		Collections.sort(titles);

		for (String title : titles)
			addRow(new Object[] { getCount() + 1, title });
	}
}
