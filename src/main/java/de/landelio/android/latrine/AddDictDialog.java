/*
 * Collects a dictionary title in a one-line text field and writes it through the content provider.
 * With no arguments it inserts on the dict URI ending in the new title. With arg_dict_title it
 * updates the dict URI ending in the old title, passing the new title as a value. onCreateDialog
 * builds the dialog and registers the fragment as its show listener. onShow then gives the OK
 * button onClick as its handler, and onClick either dismisses after a successful write or opens an
 * InfoDialogFragment with the reason.
 */
package de.landelio.android.latrine;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

/**
 * Asks for a dictionary's name. Without arguments it creates that dictionary, with arg_dict_title
 * it renames that dictionary. The dialog closes only after a save.
 */
public class AddDictDialog
	extends DialogFragment
	implements DialogInterface.OnShowListener, View.OnClickListener
{
	/**
	 * Kept as a field so onShow can reach the positive button, which getButton returns only once
	 * the dialog is shown, and so onClick can dismiss it.
	 */
	private AlertDialog	dialog		= null;
	private EditText	titleText	= null;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		// Null when the fragment has no arguments. A null title leaves the field empty and selects
		// both the add_dict title and the insert path in onClick.
		String dictTitle = (getArguments() != null) ? getArguments().getString("arg_dict_title") : null;

		titleText = new EditText(getActivity());
		titleText.setSingleLine();
		titleText.setText(dictTitle);

		dialog = new AlertDialog.Builder(getActivity())
		.setTitle(dictTitle == null ? R.string.add_dict : R.string.edit_dict)
		.setView(titleText)
		.setPositiveButton(R.string.ok, null)	// set in onShow, so that a refused name keeps the dialog open
		.setNegativeButton(R.string.cancel, null)
		.create();

		dialog.setOnShowListener(this);

		return dialog;
	}

	@Override
	public void onShow(DialogInterface dialogInterface)
	{
		// From here a click on OK runs only onClick, so the dialog stays up until onClick itself
		// calls dismiss.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(this);
	}

	@Override
	public void onClick(View view)
	{
		String	title			= titleText.getText().toString();
		Bundle	messageBundle	= new Bundle();

		// Only an exactly empty title is refused before any provider call; a title of spaces alone
		// passes this check.
		if (title.contentEquals(""))
		{
			messageBundle.putString("arg_title", getString(R.string.error_empty_dict_title_title));
			messageBundle.putString("arg_text", getString(R.string.error_empty_dict_title_text));
		}
		else
		{
			try
			{
				if (getArguments() == null)
				{
					// Uri.encode keeps reserved characters inside one path segment, e.g. "a/b"
					// becomes the single segment "a%2Fb", so the provider receives the whole name.
					getActivity().getContentResolver().insert(Uri.withAppendedPath(Provider.dictUri, Uri.encode(title)), null);
				}
				else
				{
					ContentValues values = new ContentValues();

					values.put("title", title);
					// The old title from the arguments names the row in the URI, and the new title
					// travels in the "title" value.
					getActivity().getContentResolver().update(Uri.withAppendedPath(Provider.dictUri, Uri.encode(getArguments().getString("arg_dict_title"))), values, null, null);
				}

				dialog.dismiss();
				return;
			}
			catch (Exception e)
			{
				// Any provider failure is reported here with its own localized message, e.g. the
				// provider's refusal of an invalid name, and the dialog stays open.
				messageBundle.putString("arg_title", getString(R.string.db_error));
				messageBundle.putString("arg_text", e.getLocalizedMessage());
			}
		}

		InfoDialogFragment messageDialog = new InfoDialogFragment();

		messageDialog.setArguments(messageBundle);
		messageDialog.show(getActivity().getFragmentManager(), null);
	}
}
