/*
 * Handles the word dialog's save button using the state that a WordDialogShowListener holds. Its
 * fragment supplies dictTitle, unitId and the WordInfo being edited, its view holds the two text
 * fields, and its dialog is dismissed on success. A WordInfo whose id is Long.MIN_VALUE leads to
 * an insert; any other id updates that row by _id.
 */
package de.landelio.android.latrine;

import android.content.ContentValues;
import android.database.sqlite.SQLiteConstraintException;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

/**
 * Validates and saves the word form. Every failure shows a message and leaves the dialog open for
 * correction.
 */
class WordSaveClickListener implements View.OnClickListener
{
	/**
	 * Every value the save needs is read through this listener at click time, not when the
	 * listener is created.
	 */
	final WordDialogShowListener dialogListener;

	WordSaveClickListener(WordDialogShowListener dialogListener)
	{
		this.dialogListener = dialogListener;
	}

	@Override
	public void onClick(View view)
	{
		WordDialogFragment	fragment		= dialogListener.dialogFragment;
		String				lang1			= ((EditText)dialogListener.dialogView.findViewById(R.id.word_lang1)).getText().toString();
		String				lang2			= ((EditText)dialogListener.dialogView.findViewById(R.id.word_lang2)).getText().toString();
		Bundle				messageBundle	= new Bundle();

		// validate inputs
		if (lang1.contentEquals("") || lang2.contentEquals(""))
		{
			// Either side empty refuses the save, and nothing reaches the provider.
			messageBundle.putString("arg_title", fragment.getString(R.string.error_empty_word_title));
			messageBundle.putString("arg_text", fragment.getString(R.string.error_empty_word_text));
		}
		else
		{
			ContentValues	values	= new ContentValues();
			Uri				uri		= Uri.withAppendedPath(Provider.wordUri, fragment.dictTitle);

			// The unit is written on update as well as on insert, so an edited word takes the
			// fragment's current unitId.
			values.put("unit", fragment.unitId);
			values.put("lang1", lang1);
			values.put("lang2", lang2);

			try
			{
				if (fragment.wordInfo.getWordId() == Long.MIN_VALUE)
					fragment.getActivity().getContentResolver().insert(uri, values);
				else
					fragment.getActivity().getContentResolver().update(uri, values, "_id = ?", new String[] { Long.toString(fragment.wordInfo.getWordId()) });

				dialogListener.dialog.dismiss();
				return;
			}
			catch (SQLiteConstraintException e)
			{
				// lang1 and lang2 are UNIQUE columns, so a word that is there already is refused
				messageBundle.putString("arg_title", fragment.getString(R.string.error_duplicate_word_title));
				messageBundle.putString("arg_text", String.format(fragment.getString(R.string.error_duplicate_word_text), lang1, lang2));
			}
			catch (Exception e)
			{
				// Other failures show their localized message. The constraint catch above has to
				// come first, because Java rejects a catch for a subclass that follows its
				// superclass.
				messageBundle.putString("arg_title", fragment.getString(R.string.db_error));
				messageBundle.putString("arg_text", e.getLocalizedMessage());
			}
		}

		// Reached only when a message was set, because both successful paths return right after
		// dismissing.
		InfoDialogFragment messageDialog = new InfoDialogFragment();

		messageDialog.setArguments(messageBundle);
		messageDialog.show(fragment.getActivity().getFragmentManager(), null);
	}
}
