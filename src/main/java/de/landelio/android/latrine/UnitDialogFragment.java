/*
 * Builds the dialog to add a unit, or to edit one when arg_unit_id is present. It fills the fields
 * from a UnitInfo or, when adding, proposes the next free id. UnitDialogShowListener then puts
 * UnitSaveClickListener on the OK button. dictTitle and unitInfo are package-visible because that
 * save listener reads them.
 */
package de.landelio.android.latrine;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

public class UnitDialogFragment
	extends DialogFragment
{
	String    dictTitle  = null;
	UnitInfo  unitInfo   = null;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		super.onCreateDialog(savedInstanceState);

		Bundle arguments = getArguments();

		dictTitle = arguments.getString("arg_dict_title");

		long unitId = arguments.getLong("arg_unit_id", Long.MIN_VALUE);

		// Only the three-argument UnitInfo queries the database. In add mode getUnitId stays
		// Long.MIN_VALUE, which is how the save listener chooses insert.
		if (unitId != Long.MIN_VALUE)
			unitInfo = new UnitInfo(getActivity().getApplicationContext(), dictTitle, unitId);
		else
			unitInfo = new UnitInfo(getActivity().getApplicationContext(), dictTitle);

		LayoutInflater inflater = LayoutInflater.from(getActivity());
		View           view     = inflater.inflate(R.layout.unit_dialog, null);

		((TextView)view.findViewById(R.id.unit_dict)).setText(dictTitle);

		if (unitId != Long.MIN_VALUE)
		{
			((EditText)view.findViewById(R.id.unit_id)).setText(Long.toString(unitId));
			((EditText)view.findViewById(R.id.unit_title)).setText(unitInfo.getUnitTitle());
		}
		else
		{
			Cursor queryCursor = null;
			
			// A failed query is ignored and leaves the id field empty, which the save listener
			// later rejects.
			try
			{
				// Proposes one past the highest unit id. For a dictionary without units MAX is
				// NULL and NULL + 1 stays NULL, so the field gets "1".
				queryCursor = getActivity().getContentResolver().query(Uri.withAppendedPath(Provider.unitUri, dictTitle),
						new String[] { "MAX(_id) + 1" },
						null,
						null, null);
			}
			catch (Exception e)
			{
			}
			
			// Fill the next unused Unit ID into the "Unit ID" field...
			if (queryCursor != null)
			{
				queryCursor.moveToFirst();
				((EditText)view.findViewById(R.id.unit_id)).setText(queryCursor.getString(0) != null ? queryCursor.getString(0) : "1");
				queryCursor.close();
			}
		}

		AlertDialog dialog = new AlertDialog.Builder(getActivity())
		.setTitle(unitId == Long.MIN_VALUE ? R.string.add_unit : R.string.edit_unit)
		.setView(view)
		.setPositiveButton(R.string.ok, null)	// set after onShow(Listener), when the Button object exists
		.setNegativeButton(R.string.cancel, null)
		.create();

		// The show listener replaces the OK handler, so a failed save keeps the dialog open.
		dialog.setOnShowListener(new UnitDialogShowListener(this, dialog, view));

		return dialog;
	}
}
