/*
 * Dialog button listener that closes the hosting activity on click when constructed with
 * finishOnClick true, and otherwise leaves the activity open.
 */
package de.landelio.android.latrine;

import android.content.DialogInterface;

class FinishOnClickListener implements DialogInterface.OnClickListener {
	
	final InfoDialogFragment fragment;
	final boolean finishOnClick;
	
	FinishOnClickListener(InfoDialogFragment fragment,
			boolean finishOnClick) {
		this.fragment = fragment;
		this.finishOnClick = finishOnClick;		
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (finishOnClick)
			fragment.getActivity().finish();
	}
}
