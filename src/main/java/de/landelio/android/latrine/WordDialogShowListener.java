/*
 * Attaches WordSaveClickListener to the OK button when the word dialog is shown. The button's own
 * handler replaces AlertDialog's dismiss-on-click, so the save listener decides when the dialog
 * closes. The fragment, dialog and view are kept here for that listener.
 */
package de.landelio.android.latrine;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;

class WordDialogShowListener
	implements DialogInterface.OnShowListener
{
	final WordDialogFragment	dialogFragment;
	final AlertDialog			dialog;
	final View					dialogView;
	
	WordDialogShowListener(WordDialogFragment dialogFragment, AlertDialog dialog, View dialogView)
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
			new WordSaveClickListener(this)
		);
	}
}
