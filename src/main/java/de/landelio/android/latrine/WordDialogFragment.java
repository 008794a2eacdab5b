package de.landelio.android.latrine;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

/**
 * This one dialog serves both adding and editing a word. A spinner offers the dictionary's units,
 * loaded through a SafeCursorLoader.
 */
public class WordDialogFragment
	extends	android.support.v4.app.g
	implements android.support.v4.app.ag,
		AdapterView.OnItemSelectedListener
{
	String							dictTitle    = null;
	WordInfo						wordInfo     = null;

	/**
	 * This starts as the unit to preselect and is then overwritten by the spinner choice.
	 * Long.MIN_VALUE means none was given.
	 */
	long							unitId       = Long.MIN_VALUE;
	private android.support.v4.widget.w	unitAdapter  = null;
	private Spinner					unitSpinner  = null;

	@Override
	public android.support.v4.a.m a(int id, Bundle data)
	{
		// Units are sorted by id ascending, so the last position holds the highest id.
		return new SafeCursorLoader(i(),
				Uri.withAppendedPath(Provider.unitUri, dictTitle),
				new String[] { "_id", "title" },
				null,
				null,
				"_id ASC");
	}

	@Override
	public void a(android.support.v4.a.m loader)
	{
		unitAdapter.b(null);
	}

	public void onCursorLoaded(android.support.v4.a.m loader, Cursor cursor)
	{
		unitAdapter.b(cursor);

		// A given unitId is found by scanning ids. If none matches, the spinner keeps its default
		// selection. Without a unitId, the highest-id unit is selected.
		if (cursor.moveToFirst())
		{
			if (unitId != Long.MIN_VALUE)
			{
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
			// The dictionary has no units yet, so a first unit with id 1 and a default name is
			// created.
			ContentValues values = new ContentValues();

			values.put("_id", 1);
			values.put("title", a(R.string.first_unit_name));

			try
			{
				// no need to use the result Uri
				i().getContentResolver().insert(Uri.withAppendedPath(Provider.unitUri, dictTitle), values);
			}
			catch (Exception e)
			{
				InfoDialogFragment messageDialog = new InfoDialogFragment();
				Bundle                messageBundle = new Bundle();

				messageBundle.putString("arg_title", a(R.string.db_error));
				messageBundle.putString("arg_text", e.getLocalizedMessage());

				messageDialog.g(messageBundle);
				messageDialog.a(i().e(), null);

				a();
			}
		}
	}

	@Override
	public void a(android.support.v4.a.m loader, Object data)
	{
		onCursorLoaded(loader, (Cursor)data);
	}
	
	@Override
	public Dialog c(Bundle savedInstanceState)
	{
		super.c(savedInstanceState);

		Bundle arguments = h();

		dictTitle = arguments.getString("arg_dict_title");

		long wordId = arguments.getLong("arg_word_id", Long.MIN_VALUE);
		
		// Editing takes the unit from the stored word, while adding uses arg_unit_id.
		if (wordId != Long.MIN_VALUE)
		{
			wordInfo = new WordInfo(i().getApplicationContext(), dictTitle, wordId);
			unitId   = wordInfo.getUnitId();
		}
		else
		{
			wordInfo = new WordInfo(i().getApplicationContext(), dictTitle);
			unitId   = arguments.getLong("arg_unit_id", Long.MIN_VALUE);
		}

		LayoutInflater inflater = LayoutInflater.from(i());
		View           view     = inflater.inflate(R.layout.word_dialog, null);

		((TextView)view.findViewById(R.id.word_dict)).setText(dictTitle);

		if (wordId != Long.MIN_VALUE)
		{
			((EditText)view.findViewById(R.id.word_lang1)).setText(wordInfo.getLang1());
			((EditText)view.findViewById(R.id.word_lang2)).setText(wordInfo.getLang2());
		}

		// initiate unit spinner content and values
		unitAdapter = new android.support.v4.widget.w(i(), R.layout.unit_spinner_item, null,
				new String[] { "_id", "title" },
				new int[] { R.id.unit_spinner_item_id, R.id.unit_spinner_item_title }, 2);

		unitSpinner = (Spinner)view.findViewById(R.id.word_unit);
		unitSpinner.setAdapter(unitAdapter);
		unitSpinner.setOnItemSelectedListener(this);

        // initialize the LoaderManager for units used with this dictionary
        m().a(6, null, this);

        // set new Dialog, to be returned by this method
        AlertDialog dialog = new AlertDialog.Builder(i())
        		.setTitle(wordId == Long.MIN_VALUE ? R.string.add_word : R.string.edit_word)
        		.setView(view)
        		.setPositiveButton(R.string.ok, null)	// set after onShow(Listener), when the Button object exists
        		.setNegativeButton(R.string.cancel, null)
        		.create();
        
        // Save handling is attached once the dialog is shown, so the dialog stays open until a
        // save succeeds.
        dialog.setOnShowListener(new WordDialogShowListener(this, dialog, view));

        return dialog;
	}

    @Override
    public void onItemSelected(AdapterView parent, View view, int position, long id)
    {
    	// Records the chosen row id only when the selected item's view is a unit spinner item.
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
