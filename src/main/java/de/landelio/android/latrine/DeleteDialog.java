/*
 * Base for the confirmation dialogs, which differ only in question and delete. onCreateDialog
 * reads arg_dict_title into dictTitle before calling getQuestion, so both subclass methods can
 * rely on it. The OK button runs delete on the activity's content resolver, and cancel just closes
 * the dialog.
 */
package de.landelio.android.latrine;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.os.Bundle;

/**
 * Asks to confirm a deletion in the dictionary arg_dict_title, then has the provider delete it.
 * A failure is shown as a message.
 */
abstract class DeleteDialog
	extends DialogFragment
	implements DialogInterface.OnClickListener
{
	/**
	 * Set in onCreateDialog and null before it, so subclasses may use it only from getQuestion or
	 * delete.
	 */
	String dictTitle = null;

	/**
	 * The question that the user confirms.
	 */
	abstract String getQuestion();

	/**
	 * Deletes through the provider.
	 */
	abstract void delete(ContentResolver resolver);

	/**
	 * The id argument as the single selection argument.
	 */
	String[] idArgs(String key)
	{
		// Turns the long argument into its decimal text for one "?" placeholder, e.g. 42 becomes
		// {"42"}. Bundle.getLong gives 0 for a missing key.
		return new String[] { Long.toString(getArguments().getLong(key)) };
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		dictTitle = getArguments().getString("arg_dict_title");

		return new AlertDialog.Builder(getActivity())
		.setMessage(getQuestion())
		.setPositiveButton(R.string.ok, this)
		.setNegativeButton(R.string.cancel, null)
		.create();
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		try
		{
			delete(getActivity().getContentResolver());
		}
		catch (Exception e)
		{
			// Exceptions from delete are caught and shown as a message instead of reaching the
			// framework, with the localized message as text.
			InfoDialogFragment	messageDialog	= new InfoDialogFragment();
			Bundle				messageBundle	= new Bundle();

			messageBundle.putString("arg_title", getString(R.string.db_error));
			messageBundle.putString("arg_text", e.getLocalizedMessage());

			messageDialog.setArguments(messageBundle);
			messageDialog.show(getActivity().getFragmentManager(), null);
		}
	}
}
