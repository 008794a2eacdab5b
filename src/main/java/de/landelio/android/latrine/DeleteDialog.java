package de.landelio.android.latrine;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.os.Bundle;

/**
 * Asks to confirm a deletion in the dictionary arg_dict_title, then has the provider delete it.
 * A failure is shown as a message.
 */
abstract class DeleteDialog
	extends android.support.v4.app.g
	implements DialogInterface.OnClickListener
{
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
		return new String[] { Long.toString(h().getLong(key)) };
	}

	@Override
	public Dialog c(Bundle savedInstanceState)
	{
		dictTitle = h().getString("arg_dict_title");

		return new AlertDialog.Builder(i())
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
			delete(i().getContentResolver());
		}
		catch (Exception e)
		{
			InfoDialogFragment	messageDialog	= new InfoDialogFragment();
			Bundle				messageBundle	= new Bundle();

			messageBundle.putString("arg_title", a(R.string.db_error));
			messageBundle.putString("arg_text", e.getLocalizedMessage());

			messageDialog.g(messageBundle);
			messageDialog.a(i().e(), null);
		}
	}
}
