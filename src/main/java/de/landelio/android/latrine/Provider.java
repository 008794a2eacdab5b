package de.landelio.android.latrine;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.Environment;

/**
 * Dict content provider
 */
public class Provider extends ContentProvider
{
	/**
	 * Provider URIs used for dictionaries
	 */
	public static final Uri dictUri = Uri.parse("content://de.landelio.android.latrine.Provider/dict");

	/**
	 * Provider URIs used for units
	 */
	public static final Uri unitUri = Uri.parse("content://de.landelio.android.latrine.Provider/unit");

	/**
	 * Provider URIs used for words
	 */
	public static final Uri wordUri = Uri.parse("content://de.landelio.android.latrine.Provider/word");

	/**
	 * Provider URIs used for ranks
	 */
	public static final Uri rankUri = Uri.parse("content://de.landelio.android.latrine.Provider/rank");

	/**
	 * UriMatchers used for URI matching
	 */
	private static final int KEY_ALL_DICTS = 100;
	private static final int KEY_SINGLE_DICT = 110;
	private static final int KEY_SINGLE_DICT_UNITS = 200;
	private static final int KEY_SINGLE_DICT_WORDS = 300;
	private static final int KEY_SINGLE_DICT_RANKS = 400;
	private static final UriMatcher uriMatcher;
	static
	{
		// "dict" alone lists all dictionaries. Every other pattern takes the dictionary title as
		// the second path segment, e.g. unit/Spanish gives "Spanish". A path such as "unit" with
		// no title matches nothing.
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		uriMatcher.addURI("de.landelio.android.latrine.Provider", "dict", KEY_ALL_DICTS);
		uriMatcher.addURI("de.landelio.android.latrine.Provider", "dict/*", KEY_SINGLE_DICT);
		uriMatcher.addURI("de.landelio.android.latrine.Provider", "unit/*", KEY_SINGLE_DICT_UNITS);
		uriMatcher.addURI("de.landelio.android.latrine.Provider", "word/*", KEY_SINGLE_DICT_WORDS);
		uriMatcher.addURI("de.landelio.android.latrine.Provider", "rank/*", KEY_SINGLE_DICT_RANKS);
	}

	/**
	 * Current database helper for unit, word and rank queries
	 */
	private WordDatabaseHelper dbHelper;

	/**
	 * Open dictionary database with given title.
	 * @param dictTitle
	 * dictionary title
	 * @return
	 * helper object for opened dictionary; if it could not be opened, the reason is thrown
	 */
	private WordDatabaseHelper openDatabase(String dictTitle)
	{
		// Only one dictionary database is open at a time. Querying unit/A and then word/A reuses
		// the helper, while word/B first closes A's helper.
		if ((dbHelper == null) || !dbHelper.getDictionaryName().contentEquals(dictTitle))
		{
			if (dbHelper != null)
			{
				dbHelper.close();
			}

			try
			{
				Dictionary dictionary = new Dictionary(getContext(), dictTitle);
				dbHelper = new WordDatabaseHelper(getContext(), dictionary.getDictionaryPath());
			}
			catch (Exception ex)
			{
				// Any failure leaves no helper cached, so the next call tries to open again;
				// callers receive the reason.
				dbHelper = null;
				throw ex;
			}
		}

		return dbHelper;
	}

	/**
	 * Delete dictionary or unit, word or rank from an existing dictionary.
	 * @param uri
	 * matches dict, unit, word or rank URIs of dictionaries that do exist
	 * @param selection
	 * optional SQL selection clause for unit, word or rank deletion (omitted for dict deletion)
	 * @param selectionArgs
	 * optional SQL selection args for unit, word or rank deletion (omitted for dict deletion)
	 * @return
	 * number of deleted entries
	 */
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs)
	{
		try
		{
			switch (uriMatcher.match(uri))
			{
				case KEY_SINGLE_DICT: // delete dictionary
					// Whole-dictionary changes go through Dictionary; selection and selectionArgs
					// are not used here. The dictionary's cached helper is closed, so that no later
					// request writes to the deleted file.
					if ((this.dbHelper != null) && this.dbHelper.getDictionaryName().contentEquals(uri.getPathSegments().get(1)))
					{
						this.dbHelper.close();
						this.dbHelper = null;
					}
					Dictionary dictionary = new Dictionary(getContext(), uri.getPathSegments().get(1));
					int numDeleted = dictionary.delete();

					// Notify affected URIs
					getContext().getContentResolver().notifyChange(Uri.withAppendedPath(dictUri, uri.getPathSegments().get(1)), null);
					// Rank, unit and word observers of the same title are notified too, because
					// each of those lists reads from this dictionary.
					getContext().getContentResolver().notifyChange(Uri.withAppendedPath(rankUri, uri.getPathSegments().get(1)), null);
					getContext().getContentResolver().notifyChange(Uri.withAppendedPath(unitUri, uri.getPathSegments().get(1)), null);
					getContext().getContentResolver().notifyChange(Uri.withAppendedPath(wordUri, uri.getPathSegments().get(1)), null);

					return numDeleted;

				case KEY_SINGLE_DICT_UNITS: // delete unit
				case KEY_SINGLE_DICT_WORDS: // delete word
				case KEY_SINGLE_DICT_RANKS: // delete rank
					// Open existing dictionary
					WordDatabaseHelper dbHelper = openDatabase(uri.getPathSegments().get(1));
					// Deletes run on the cached helper for the title in the URI. selection and
					// selectionArgs go straight to SQLite, so a null selection deletes every row
					// of the table.
					SQLiteDatabase dbWrite = dbHelper.getWritableDatabase();
					String table = "";
					switch (uriMatcher.match(uri))
					{
						case KEY_SINGLE_DICT_UNITS:
							table = "unit";
							break;

						// Only unit, word and rank URIs reach this inner switch.
						default:
						case KEY_SINGLE_DICT_WORDS:
							table = "word";
							break;

						case KEY_SINGLE_DICT_RANKS:
							table = "rank";
							break;
					}

					int numRowsDeleted = dbWrite.delete(table, selection, selectionArgs);

					// Notify affected URIs
					getContext().getContentResolver().notifyChange(Uri.withAppendedPath(dictUri, uri.getPathSegments().get(1)), null);
					getContext().getContentResolver().notifyChange(Uri.withAppendedPath(rankUri, uri.getPathSegments().get(1)), null);
					getContext().getContentResolver().notifyChange(Uri.withAppendedPath(unitUri, uri.getPathSegments().get(1)), null);
					getContext().getContentResolver().notifyChange(Uri.withAppendedPath(wordUri, uri.getPathSegments().get(1)), null);

					return numRowsDeleted;

				default:
					return 0;
			}
		}
		catch (SQLiteException ex)
		{
			// With external storage unmounted, the failure is rethrown as a RuntimeException whose
			// message names the dictionary. Otherwise the original exception propagates.
			if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
			{
				throw new RuntimeException(String.format(getContext().getString(R.string.error_not_mounted_edit), uri.getPathSegments().get(1)), ex);
			}

			throw ex;
		}
	}

	/**
	 * Returns null always.
	 */
	@Override
	public String getType(Uri uri)
	{
		return null;
	}

	/**
	 * Insert new dictionary or new item in an existing dictionary.
	 * @param uri
	 * matches dict URIs of new dictionaries or unit, word or rank URIs of existing dictionaries
	 * @param values
	 * new entry
	 * @return
	 * URI with id 1 for new dictionary or unit, word or rank URI pointing to added entry
	 */
	@Override
	public Uri insert(Uri uri, ContentValues values)
	{
		try
		{
			switch (uriMatcher.match(uri))
			{
				// Constructing Dictionary creates the dictionary, and values are not used. No row
				// id exists, so the URI gets 1 appended, e.g. dict/Spanish becomes dict/Spanish/1.
				case KEY_SINGLE_DICT: // create new dictionary
					// Create new dictionary
					new Dictionary(getContext(), uri.getPathSegments().get(1));

					// Notify affected URIs
					getContext().getContentResolver().notifyChange(Uri.withAppendedPath(dictUri, uri.getPathSegments().get(1)), null);
					getContext().getContentResolver().notifyChange(Uri.withAppendedPath(rankUri, uri.getPathSegments().get(1)), null);
					getContext().getContentResolver().notifyChange(Uri.withAppendedPath(unitUri, uri.getPathSegments().get(1)), null);
					getContext().getContentResolver().notifyChange(Uri.withAppendedPath(wordUri, uri.getPathSegments().get(1)), null);

					return ContentUris.withAppendedId(uri, 1L);

				case KEY_SINGLE_DICT_UNITS: // insert unit
				case KEY_SINGLE_DICT_WORDS: // insert word
				case KEY_SINGLE_DICT_RANKS: // insert rank
					// Open existing dictionary
					WordDatabaseHelper dbHelperWriter = openDatabase(uri.getPathSegments().get(1));
					SQLiteDatabase dbWriter = dbHelperWriter.getWritableDatabase();
					String table = "";
					switch (uriMatcher.match(uri))
					{
						case KEY_SINGLE_DICT_UNITS:
							table = "unit";
							break;

						default:
						case KEY_SINGLE_DICT_WORDS:
							table = "word";
							break;

						case KEY_SINGLE_DICT_RANKS:
							table = "rank";
							break;
					}
					// insertOrThrow raises on failure instead of returning -1, so the returned URI
					// carries a real row id.
					long id = dbWriter.insertOrThrow(table, null, values);

					// Notify affected URIs
					getContext().getContentResolver().notifyChange(Uri.withAppendedPath(dictUri, uri.getPathSegments().get(1)), null);
					getContext().getContentResolver().notifyChange(Uri.withAppendedPath(rankUri, uri.getPathSegments().get(1)), null);
					getContext().getContentResolver().notifyChange(Uri.withAppendedPath(unitUri, uri.getPathSegments().get(1)), null);
					getContext().getContentResolver().notifyChange(Uri.withAppendedPath(wordUri, uri.getPathSegments().get(1)), null);

					return ContentUris.withAppendedId(uri, id);
			}
		}
		catch (SQLiteException ex)
		{
			if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
			{
				// A failed dictionary creation reports the add message. Row inserts into an
				// existing dictionary report the edit message.
				if (uriMatcher.match(uri) == KEY_SINGLE_DICT)
				{
					throw new RuntimeException(String.format(getContext().getString(R.string.error_not_mounted_add), uri.getPathSegments().get(1)), ex);
				}

				throw new RuntimeException(String.format(getContext().getString(R.string.error_not_mounted_edit), uri.getPathSegments().get(1)), ex);
			}

			throw ex;
		}

		// URIs that match none of the cases above produce null.
		return null;
	}

	/**
	 * Initializes database instance
	 */
	@Override
	public boolean onCreate()
	{
		// No database is opened here. openDatabase opens one on the first unit, word or rank
		// request.
		dbHelper = null;
		return true;
	}

	/**
	 * Query dict, unit, word, or rank entries
	 * @param uri uri of entries to query; either
	 * <p>content://de.landelio.android.latrine.Provider/dict
	 *  <br>content://de.landelio.android.latrine.Provider/unit/&lt;dictionary name&gt;
	 *  <br>content://de.landelio.android.latrine.Provider/word/&lt;dictionary name&gt;
	 *  <br>content://de.landelio.android.latrine.Provider/rank/&lt;dictionary name&gt;
	 * @param projection optional list of columns to be returned
	 * @param selection optional sql query (ignored for dict requests)
	 * @param selectionArgs optional arguments for sql query (ignored for dict requests)
	 * @param sortOrder optional sort order for result. can be done alternatively via query
	 * @return cursor on which the callee must close()
	 */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
	{		
		Cursor cursor = null;
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();

		try
		{
			switch (uriMatcher.match(uri))
			{
				case KEY_ALL_DICTS: // provide table of available dictionaries
					// Projection, selection and sort order do not apply to the dictionary list.
					cursor = new DictionaryCursor(getContext());

					// Add example dictionary if none exists on first start
					if ((cursor != null) && (cursor.getCount() == 0))
					{
						// Failures are swallowed so the list still loads if the example cannot be
						// created. The empty cursor is closed and built again to include it.
						try
						{
							insert
							(
								Uri.withAppendedPath(dictUri,"German English Example"),
								null
							);
						}
						catch (Exception ex)
						{
						}

						cursor.close();
						cursor = new DictionaryCursor(getContext());
					}
					break;

				case KEY_SINGLE_DICT_UNITS: // provide unit data
					qb.setTables("view_unit");
					WordDatabaseHelper dbHelper = openDatabase(uri.getPathSegments().get(1));
					cursor = qb.query
					(
						dbHelper.getReadableDatabase(),
						projection,
						selection,
						selectionArgs,
						null,
						null,
						sortOrder,
						null
					);
					break;

				case KEY_SINGLE_DICT_WORDS: // provide word data
					qb.setTables("view_word");
					dbHelper = openDatabase(uri.getPathSegments().get(1));
					cursor = qb.query
					(
						dbHelper.getReadableDatabase(),
						projection,
						selection,
						selectionArgs,
						null,
						null,
						sortOrder,
						null
					);
					break;

				case KEY_SINGLE_DICT_RANKS: // provide rank data
					qb.setTables("view_rank");
					dbHelper = openDatabase(uri.getPathSegments().get(1));
					// Without a selection, only rank rows whose unit is NULL are returned. Any
					// given selection replaces that filter entirely.
					cursor = qb.query
					(
						dbHelper.getReadableDatabase(),
						projection,
						(selection != null) ? selection : "unit ISNULL", 
						selectionArgs,
						null,
						null,
						sortOrder,
						null
					);
					break;
			}
		}
		catch (SQLiteException ex)
		{
			if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
			{
				throw new RuntimeException(String.format(getContext().getString(R.string.error_not_mounted_edit), uri.getPathSegments().get(1)), ex);
			}

			throw ex;
		}

		// Unmatched URIs leave the cursor null, and it is returned as is. Registering on the
		// requested URI lets the notifyChange calls in insert, update and delete refresh open
		// lists.
		if (cursor != null)
		{
			// Register cursor for notification events
			cursor.setNotificationUri(getContext().getContentResolver(), uri);
		}

		return cursor;
	}

	/**
	 * Update dict, unit, word, or rank entries
	 * @param uri uri of dict to update; either
	 * <p>content://de.landelio.android.latrine.Provider/dict/&lt;dictionary name&gt;
	 *  <br>content://de.landelio.android.latrine.Provider/unit/&lt;dictionary name&gt;
	 *  <br>content://de.landelio.android.latrine.Provider/word/&lt;dictionary name&gt;
	 *  <br>content://de.landelio.android.latrine.Provider/rank/&lt;dictionary name&gt;
	 * @param values values to use instead of old values
	 * @param selection sql where clause
	 * @param selectionArgs sql where clause replacement args
	 * @return number of updated rows (0 for renamed dictionaries)
	 */
	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
	{
		try
		{
			switch (uriMatcher.match(uri))
			{
				case KEY_SINGLE_DICT: // rename dictionary
					// Rename dictionary; its cached helper is closed, as it holds the old file.
					if ((dbHelper != null) && dbHelper.getDictionaryName().contentEquals(uri.getPathSegments().get(1)))
					{
						dbHelper.close();
						dbHelper = null;
					}
					Dictionary dictionary = new Dictionary(getContext(), uri.getPathSegments().get(1));
					// The URI holds the old title and the "title" value holds the new one.
					// Notifications go to the URIs of the old title.
					dictionary.rename(values.getAsString("title"));

					// Notify affected URIs
					getContext().getContentResolver().notifyChange(Uri.withAppendedPath(dictUri, uri.getPathSegments().get(1)), null);
					getContext().getContentResolver().notifyChange(Uri.withAppendedPath(rankUri, uri.getPathSegments().get(1)), null);
					getContext().getContentResolver().notifyChange(Uri.withAppendedPath(unitUri, uri.getPathSegments().get(1)), null);
					getContext().getContentResolver().notifyChange(Uri.withAppendedPath(wordUri, uri.getPathSegments().get(1)), null);

					// This returns 0 even after a successful rename, so the count cannot show
					// whether the rename happened.
					return 0;

				case KEY_SINGLE_DICT_UNITS: // update unit
				case KEY_SINGLE_DICT_WORDS: // update word
				case KEY_SINGLE_DICT_RANKS: // update rank
					// Open existing dictionary
					WordDatabaseHelper dbHelperWriter = openDatabase(uri.getPathSegments().get(1));
					SQLiteDatabase dbWriter = dbHelperWriter.getWritableDatabase();
					String table = "";
					switch (uriMatcher.match(uri))
					{
						case KEY_SINGLE_DICT_UNITS:
							table = "unit";
							break;

						default:
						case KEY_SINGLE_DICT_WORDS:
							table = "word";
							break;

						case KEY_SINGLE_DICT_RANKS:
							table = "rank";
							break;
					}

					// As with delete, a null selection updates every row of the table.
					int updated = dbWriter.update(table, values, selection, selectionArgs);

					// Notify affected URIs
					getContext().getContentResolver().notifyChange(Uri.withAppendedPath(dictUri, uri.getPathSegments().get(1)), null);
					getContext().getContentResolver().notifyChange(Uri.withAppendedPath(rankUri, uri.getPathSegments().get(1)), null);
					getContext().getContentResolver().notifyChange(Uri.withAppendedPath(unitUri, uri.getPathSegments().get(1)), null);
					getContext().getContentResolver().notifyChange(Uri.withAppendedPath(wordUri, uri.getPathSegments().get(1)), null);

					return updated;

				default:
					return 0;
			}
		}
		catch (SQLiteException ex)
		{
			if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
			{
				throw new RuntimeException(String.format(getContext().getString(R.string.error_not_mounted_edit), uri.getPathSegments().get(1)), ex);
			}

			throw ex;
		}
	}
}
