/*
 * Handles the OK button of the unit dialog: it checks that both fields are filled, then inserts a
 * new unit or updates the edited one through the content resolver. It reaches the dialog view,
 * dialog and fragment state through the UnitDialogShowListener it was given. Each failure shows an
 * InfoDialogFragment and returns early, so the unit dialog stays open for correction, and only a
 * write that throws nothing dismisses it.
 */
package de.landelio.android.latrine;

import android.content.ContentValues;
import android.database.sqlite.SQLiteConstraintException;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

class UnitSaveClickListener implements View.OnClickListener
{
	final UnitDialogShowListener dialogListener;
	
	UnitSaveClickListener(UnitDialogShowListener dialogListener)
	{
		this.dialogListener = dialogListener;
	}
	
	@Override
	public void onClick(View view)
	{
		// Both fields are read as entered. Only emptiness is checked, so the id reaches the
		// provider as a string.
		String	unitId    = ((EditText)dialogListener.dialogView.findViewById(R.id.unit_id)).getText().toString();
		String	unitTitle = ((EditText)dialogListener.dialogView.findViewById(R.id.unit_title)).getText().toString();

		InfoDialogFragment	errorDialog		= null;
		Bundle					bundleWithArgs	= null;
		
		// validate inputs
		if (unitId.contentEquals(""))
		{
			errorDialog		= new InfoDialogFragment();
			bundleWithArgs	= new Bundle();

			bundleWithArgs.putString("arg_title", dialogListener.dialogFragment.getString(R.string.error_empty_unit_id_title));
			bundleWithArgs.putString("arg_text", dialogListener.dialogFragment.getString(R.string.error_empty_unit_id_text));

			errorDialog.setArguments(bundleWithArgs);
			errorDialog.show(dialogListener.dialogFragment.getActivity().getFragmentManager(), null);
			
			// Returning skips the write and the dismiss. When both fields are empty, only the id
			// error is reported.
			return;
		}
		else if (unitTitle.contentEquals(""))
		{
			errorDialog		= new InfoDialogFragment();
			bundleWithArgs	= new Bundle();

			bundleWithArgs.putString("arg_title", dialogListener.dialogFragment.getString(R.string.error_empty_unit_title_title));
			bundleWithArgs.putString("arg_text", dialogListener.dialogFragment.getString(R.string.error_empty_unit_title_text));

			errorDialog.setArguments(bundleWithArgs);
			errorDialog.show(dialogListener.dialogFragment.getActivity().getFragmentManager(), null);
			
			return;
		}

		ContentValues values = new ContentValues();

		// The id is written in both modes, so an edit with a changed id moves the unit to the new
		// id; the update's where clause still uses the id the dialog was opened with.
		values.put("_id", unitId);
		values.put("title", unitTitle);

		try
		{
			// Long.MIN_VALUE from UnitInfo marks add mode.
			if (dialogListener.dialogFragment.unitInfo.getUnitId() == Long.MIN_VALUE)
			{
				dialogListener.dialogFragment.getActivity().getContentResolver().insert(Uri.withAppendedPath(Provider.unitUri, dialogListener.dialogFragment.dictTitle), values);
			}
			else
			{
				dialogListener.dialogFragment.getActivity().getContentResolver().update(Uri.withAppendedPath(Provider.unitUri, dialogListener.dialogFragment.dictTitle), values, "_id = " + dialogListener.dialogFragment.unitInfo.getUnitId(), null);
			}
		}
		catch (SQLiteConstraintException e)
		{
			// Logged under the app name before the message is chosen.
			Log.e(dialogListener.dialogFragment.getString(R.string.app_name), "During unit insert/update: " + e.getMessage());

			InfoDialogFragment messageDialog	= new InfoDialogFragment();
			Bundle                messageBundle	= new Bundle();

			// Duplicate ids are recognised from the SQLite message text. Any message holding
			// "constraint failed" (SQLite appends the error code) is reported as a duplicate id,
			// and other constraint errors show the raw message.
			if (e.getMessage().startsWith("PRIMARY KEY must be unique") || e.getMessage().contains("constraint failed"))
			{
				messageBundle.putString("arg_title", dialogListener.dialogFragment.getString(R.string.error_duplicate_unit_id_title));
				messageBundle.putString("arg_text", String.format(dialogListener.dialogFragment.getString(R.string.error_duplicate_unit_id_text), ((EditText)dialogListener.dialogView.findViewById(R.id.unit_id)).getText().toString()));
			}
			else
			{
				// Here the title depends on the mode, insert or update.
				messageBundle.putString("arg_title", dialogListener.dialogFragment.getString(dialogListener.dialogFragment.unitInfo.getUnitId() == Long.MIN_VALUE ? R.string.error_unit_insert : R.string.error_unit_update));
				messageBundle.putString("arg_text", e.getMessage());
			}

			messageDialog.setArguments(messageBundle);
			messageDialog.show(dialogListener.dialogFragment.getActivity().getFragmentManager(), null);

			return;
		}
		catch (Exception e)
		{
			InfoDialogFragment messageDialog = new InfoDialogFragment();
			Bundle                messageBundle = new Bundle();

			messageBundle.putString("arg_title", dialogListener.dialogFragment.getString(R.string.db_error));
			messageBundle.putString("arg_text", e.getLocalizedMessage());

			messageDialog.setArguments(messageBundle);
			messageDialog.show(dialogListener.dialogFragment.getActivity().getFragmentManager(), null);

			return;
		}

		// Reached only after a write that threw nothing, even an update that matched no row.
		dialogListener.dialog.dismiss();
	}
}
