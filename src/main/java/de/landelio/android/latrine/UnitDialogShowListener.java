/*
 * Attaches UnitSaveClickListener to the OK button when the unit dialog is shown. The button's own
 * handler replaces AlertDialog's dismiss-on-click, so the dialog closes only when the save
 * listener calls dismiss. The three fields carry the fragment, dialog and view to that listener.
 */
package de.landelio.android.latrine;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;

class UnitDialogShowListener
	implements DialogInterface.OnShowListener
{
	final UnitDialogFragment	dialogFragment;
	final AlertDialog			dialog;
	final View					dialogView;
	
	UnitDialogShowListener(UnitDialogFragment dialogFragment, AlertDialog dialog, View dialogView)
	{
		this.dialogFragment = dialogFragment;
		this.dialog         = dialog;
		this.dialogView     = dialogView;
	}

	@Override
	public void onShow(DialogInterface dialog)
	{
		Button button = this.dialog.getButton(AlertDialog.BUTTON_POSITIVE);
		
		button.setOnClickListener(
			new UnitSaveClickListener(this)
		);
	}
}
