package de.landelio.android.latrine;

import android.app.AlertDialog;
import android.app.Dialog;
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
	extends android.support.v4.app.g
	implements DialogInterface.OnShowListener, View.OnClickListener
{
	private AlertDialog	dialog		= null;
	private EditText	titleText	= null;

	@Override
	public Dialog c(Bundle savedInstanceState)
	{
		String dictTitle = (h() != null) ? h().getString("arg_dict_title") : null;

		titleText = new EditText(i());
		titleText.setSingleLine();
		titleText.setText(dictTitle);

		dialog = new AlertDialog.Builder(i())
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
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(this);
	}

	@Override
	public void onClick(View view)
	{
		String	title			= titleText.getText().toString();
		Bundle	messageBundle	= new Bundle();

		if (title.contentEquals(""))
		{
			messageBundle.putString("arg_title", a(R.string.error_empty_dict_title_title));
			messageBundle.putString("arg_text", a(R.string.error_empty_dict_title_text));
		}
		else
		{
			try
			{
				if (h() == null)
				{
					i().getContentResolver().insert(Uri.withAppendedPath(Provider.dictUri, Uri.encode(title)), null);
				}
				else
				{
					ContentValues values = new ContentValues();

					values.put("title", title);
					i().getContentResolver().update(Uri.withAppendedPath(Provider.dictUri, Uri.encode(h().getString("arg_dict_title"))), values, null, null);
				}

				dialog.dismiss();
				return;
			}
			catch (Exception e)
			{
				messageBundle.putString("arg_title", a(R.string.db_error));
				messageBundle.putString("arg_text", e.getLocalizedMessage());
			}
		}

		InfoDialogFragment messageDialog = new InfoDialogFragment();

		messageDialog.g(messageBundle);
		messageDialog.a(i().e(), null);
	}
}
