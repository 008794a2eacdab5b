/*
 * Builds the word dialog from its arguments. With arg_word_id a WordInfo supplies the translations
 * and the word's unit; otherwise arg_unit_id, if given, picks the unit to preselect. Loader 6
 * fills the unit spinner, and onCursorLoaded then selects the wanted unit or, for a dictionary
 * without units, creates a first one. The selected unit's id is kept in unitId through
 * onItemSelected.
 */
package de.landelio.android.latrine;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.LoaderManager;
import android.content.ContentValues;
import android.content.Loader;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.SimpleCursorAdapter;
import android.widget.Spinner;
import android.widget.TextView;

/**
 * This one dialog serves both adding and editing a word. A spinner offers the dictionary's units,
 * loaded through a SafeCursorLoader.
 */
public class WordDialogFragment
	extends	DialogFragment
	implements LoaderManager.LoaderCallbacks<Cursor>,
		AdapterView.OnItemSelectedListener
{
	String							dictTitle    = null;
	WordInfo						wordInfo     = null;

	/**
	 * Unit to preselect, and later the spinner's current unit id; Long.MIN_VALUE means none was
	 * requested.
	 */
	long							unitId       = Long.MIN_VALUE;
	private SimpleCursorAdapter	unitAdapter  = null;
	private Spinner					unitSpinner  = null;

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle data)
	{
		// Units are sorted by ascending id, so the last spinner row holds the highest id.
		return new SafeCursorLoader(getActivity(),
				Uri.withAppendedPath(Provider.unitUri, dictTitle),
				new String[] { "_id", "title" },
				null,
				null,
				"_id ASC");
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader)
	{
		// Dropping the cursor stops the adapter from reading one the loader is about to close.
		unitAdapter.swapCursor(null);
	}

	public void onCursorLoaded(Loader<Cursor> loader, Cursor cursor)
	{
		// The adapter gets the cursor first; the same cursor is then walked, so the search
		// positions match the spinner rows.
		unitAdapter.swapCursor(cursor);

		if (cursor.moveToFirst())
		{
			// Example: for units 1, 2 and 5, unitId 2 selects position 1, and no unitId selects
			// the last position, 2, holding unit 5.
			if (unitId != Long.MIN_VALUE)
			{
				// Linear search for unitId; if no row matches, no selection is made here.
				while (!cursor.isAfterLast())
				{
					if (cursor.getLong(0) == unitId)
					{
						unitSpinner.setSelection(cursor.getPosition());
						break;
					}

					cursor.moveToNext();
				}
			}
			else
				unitSpinner.setSelection(cursor.getCount() - 1);
		}
		else
		{
			// No units yet, so a unit with id 1 and the first_unit_name string is inserted. If the
			// insert fails, the error is shown and this dialog closes.
			ContentValues values = new ContentValues();

			values.put("_id", 1);
			values.put("title", getString(R.string.first_unit_name));

			try
			{
				// no need to use the result Uri
				getActivity().getContentResolver().insert(Uri.withAppendedPath(Provider.unitUri, dictTitle), values);
			}
			catch (Exception e)
			{
				InfoDialogFragment messageDialog = new InfoDialogFragment();
				Bundle                messageBundle = new Bundle();

				messageBundle.putString("arg_title", getString(R.string.db_error));
				messageBundle.putString("arg_text", e.getLocalizedMessage());

				messageDialog.setArguments(messageBundle);
				messageDialog.show(getActivity().getFragmentManager(), null);

				dismiss();
			}
		}
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data)
	{
		onCursorLoaded(loader, data);
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		super.onCreateDialog(savedInstanceState);

		Bundle arguments = getArguments();

		dictTitle = arguments.getString("arg_dict_title");

		// Decides between editing and adding; when editing, the word's own unit takes precedence
		// over arg_unit_id.
		long wordId = arguments.getLong("arg_word_id", Long.MIN_VALUE);
		
		if (wordId != Long.MIN_VALUE)
		{
			wordInfo = new WordInfo(getActivity().getApplicationContext(), dictTitle, wordId);
			// If the word row is not found, WordInfo leaves unitId at Long.MIN_VALUE and the last
			// unit gets selected.
			unitId   = wordInfo.getUnitId();
		}
		else
		{
			wordInfo = new WordInfo(getActivity().getApplicationContext(), dictTitle);
			unitId   = arguments.getLong("arg_unit_id", Long.MIN_VALUE);
		}

		LayoutInflater inflater = LayoutInflater.from(getActivity());
		View           view     = inflater.inflate(R.layout.word_dialog, null);

		((TextView)view.findViewById(R.id.word_dict)).setText(dictTitle);

		if (wordId != Long.MIN_VALUE)
		{
			((EditText)view.findViewById(R.id.word_lang1)).setText(wordInfo.getLang1());
			((EditText)view.findViewById(R.id.word_lang2)).setText(wordInfo.getLang2());
		}

		// initiate unit spinner content and values
		unitAdapter = new SimpleCursorAdapter(getActivity(), R.layout.unit_spinner_item, null,
				new String[] { "_id", "title" },
				new int[] { R.id.unit_spinner_item_id, R.id.unit_spinner_item_title }, CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);

		unitSpinner = view.findViewById(R.id.word_unit);
		unitSpinner.setAdapter(unitAdapter);
		// Set up before initLoader below, because LoaderManager may call onLoadFinished at once
		// with data it already holds, and onCursorLoaded uses both the adapter and the spinner.
		unitSpinner.setOnItemSelectedListener(this);

        // initialize the LoaderManager for units used with this dictionary
        getLoaderManager().initLoader(6, null, this);

        // set new Dialog, to be returned by this method
        AlertDialog dialog = new AlertDialog.Builder(getActivity())
        		.setTitle(wordId == Long.MIN_VALUE ? R.string.add_word : R.string.edit_word)
        		.setView(view)
        		.setPositiveButton(R.string.ok, null)	// set after onShow(Listener), when the Button object exists
        		.setNegativeButton(R.string.cancel, null)
        		.create();
        
        dialog.setOnShowListener(new WordDialogShowListener(this, dialog, view));

        return dialog;
	}

    @Override
    public void onItemSelected(AdapterView parent, View view, int position, long id)
    {
    	// Only rows inflated from unit_spinner_item count. id is the row's _id column, as
    	// CursorAdapter reports it, so unitId follows the selection, including the one set by
    	// onCursorLoaded.
    	switch (view.getId())
		{
		case R.id.unit_spinner_item:
			unitId = id;
			break;
		}
    }

    @Override
    public void onNothingSelected(AdapterView parent)
    {
    }
}
