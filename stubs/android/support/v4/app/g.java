/*
 * Stand-in for the shrunk support library the app was compiled against (its mangled names can be
 * had from no registry): the dialog fragment. Shown, it creates its dialog with c(Bundle); dismissed, it leaves the
 * fragment manager.
 */
package android.support.v4.app;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

public class g extends Fragment implements DialogInterface.OnDismissListener {
	private Dialog dialog;

	/** Creates the dialog. */
	public Dialog c(Bundle savedInstanceState) {
		return new Dialog(i());
	}

	/** Shows the dialog. */
	public void a(t manager, String tag) {
		manager.manager.beginTransaction().add(this, tag).commit();
	}

	/** Dismisses the dialog. */
	public void a() {
		if (dialog != null)
			dialog.dismiss();
	}

	@Override
	public void onStart() {
		super.onStart();
		if (dialog == null) {
			dialog = c(null);
			dialog.setOnDismissListener(this);
			dialog.show();
		}
	}

	@Override
	public void onDismiss(DialogInterface dialogInterface) {
		if (isAdded())
			getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
	}
}
