/*
 * Builds an alert dialog from the fragment's argument bundle: a title, an HTML body whose links
 * are clickable, an optional icon drawn left of the text, and a finish flag. A single neutral OK
 * button carries a FinishOnClickListener, which closes the hosting activity when the flag is set.
 * Arguments must be set before the dialog is created.
 */
package de.landelio.android.latrine;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

public class InfoDialogFragment extends DialogFragment {
	
	public static final String ARG_FINISH = "arg_finish";
	public static final String ARG_TITLE = "arg_title";
	public static final String ARG_TEXT = "arg_text";
	public static final String ARG_ICON = "arg_icon";
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// A missing ARG_FINISH reads as false, so the OK button then only dismisses the dialog.
		boolean finish = getArguments().getBoolean(ARG_FINISH);
		String title = getArguments().getString(ARG_TITLE);
		String text = getArguments().getString(ARG_TEXT);
		// getInt yields 0 when ARG_ICON is absent, and the check below treats 0 as no icon.
		int icon = getArguments().getInt(ARG_ICON);
		
		View view = LayoutInflater.from(getActivity()).inflate(de.landelio.android.latrine.R.layout.information, null);
		
		/*
		 * Set the text with hyperlinks as appropriate.
		 */
		TextView textView = view.findViewById(de.landelio.android.latrine.R.id.info_text);
		textView.setText(Html.fromHtml(text));
		textView.setMovementMethod(LinkMovementMethod.getInstance());
		
		/*
		 * Set the icon to use.
		 */
		if (icon != 0)
			textView.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
		
		/*
		 * Create the dialog itself.
		 */
		return (new AlertDialog.Builder(getActivity()))
			.setTitle(title)
			.setView(view)
			.setNeutralButton(de.landelio.android.latrine.R.string.ok, new FinishOnClickListener(this, finish))
			.create();
	}
}
