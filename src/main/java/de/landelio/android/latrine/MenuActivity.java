/*
 * Base activity for screens that share the action options menu. Selecting settings starts
 * SettingsActivity. Help, changes and copying each build HTML from string resources, put it with a
 * title into a Bundle, and show it in an InfoDialogFragment. Any other item goes to the superclass
 * handler.
 */
package de.landelio.android.latrine;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

public abstract class MenuActivity extends Activity {
	
	/**
	 * Always answers false, whatever the list type.
	 */
	public boolean isAllowed(String type) {
		return false;
	}
	
	/**
	 * Returns a version heading followed by its change notes as one paragraph. It is passed
	 * unchanged as the changes dialog's body, so a subclass can override it to extend the list.
	 */
	protected String getChangesHtml()
	{
		String html = "";
		html += "<h4>2.0.0</h4><p>" + getString(R.string.changes_2_0_0) + "</p>";
		return html;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.action, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		DialogFragment dialogFragment;
		Bundle dialogFragmentArgs;
		
		switch (item.getItemId()) {
			case R.id.action_settings:
				/*
				 * Simply spawn a SettingsActivity to handle this.
				 */
				startActivity(new Intent(getApplicationContext(), SettingsActivity.class));
				return true;
			case R.id.action_help:
				/*
				 * Show a short description of this app and how to use it.
				 */
				dialogFragment = new InfoDialogFragment();
				dialogFragmentArgs = new Bundle();
				dialogFragmentArgs.putString(InfoDialogFragment.ARG_TITLE, getString(R.string.help));
				// Headings are h4 and paragraphs are p, matching the tags that InfoDialogFragment
				// renders through Html.fromHtml.
				dialogFragmentArgs.putString(InfoDialogFragment.ARG_TEXT,
					"<h4>" + getString(R.string.help_1) + "</h4>"
					+ "<p>" + getString(R.string.help_1a) + "</p>"
					+ "<h4>" + getString(R.string.help_2) + "</h4>"
					+ "<p>" + getString(R.string.help_2a) + "</p>"
					+ "<p>" + getString(R.string.help_2b) + "</p>"
					+ "<p>" + getString(R.string.help_2c) + "</p>"
					+ "<p>" + getString(R.string.help_2d) + "</p>"
					+ "<p>" + getString(R.string.help_2e) + "</p>"
					+ "<h4>" + getString(R.string.help_3) + "</h4>"
					+ "<p>" + getString(R.string.help_3a) + "</p>"
					+ "<p>" + getString(R.string.help_3b) + "</p>"
					+ "<h4>" + getString(R.string.help_4) + "</h4>"
					+ "<p>" + getString(R.string.help_4a) + "</p>");
				// ARG_FINISH and ARG_ICON are left unset, so the dialog reads false and 0. Closing
				// it keeps this activity open, and no icon is drawn.
				dialogFragment.setArguments(dialogFragmentArgs);
				// A null tag means the fragment is added without a lookup tag.
				dialogFragment.show(getFragmentManager(), null);
				return true;
			case R.id.action_changes:
				/*
				 * Simply show a list of changes made to this app.
				 */
				String[] version = null;
				try {
					// The version name is split at its first space into at most two parts. For
					// example, "2.0.0 beta" gives ["2.0.0", "beta"], and "2.0.0" gives ["2.0.0"].
					version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName.split(" ", 2);
				} catch (PackageManager.NameNotFoundException e) {
					Log.e(getString(R.string.app_name), e.getMessage());
					// If the package lookup fails, the error is logged and a two-part fallback is
					// built from the unknown string and the exception message.
					version = new String[] { getString(R.string.unknown), e.getMessage() };
				}
				dialogFragment = new InfoDialogFragment();
				dialogFragmentArgs = new Bundle();
				dialogFragmentArgs.putString(InfoDialogFragment.ARG_TITLE, getString(R.string.changes));
				dialogFragmentArgs.putString(InfoDialogFragment.ARG_TEXT, getChangesHtml());
				dialogFragment.setArguments(dialogFragmentArgs);
				dialogFragment.show(getFragmentManager(), null);
				return true;
			case R.id.action_copying:
				/*
				 * Show the copyright and licensing information for this app.
				 */
				dialogFragment = new InfoDialogFragment();
				dialogFragmentArgs = new Bundle();
				dialogFragmentArgs.putString(InfoDialogFragment.ARG_TITLE, getString(R.string.copying));
				dialogFragmentArgs.putString(InfoDialogFragment.ARG_TEXT,
					"<p>" + getString(R.string.copying_1) + "</p>"
					+ "<p>" + getString(R.string.copying_2) + "</p>"
					+ "<p>" + getString(R.string.copying_3) + "</p>"
					+ "<p>" + getString(R.string.copying_4) + "</p>"
					+ "<p>" + getString(R.string.copying_5) + "</p>"
					+ "<p>" + getString(R.string.copying_6) + "</p>");
				dialogFragment.setArguments(dialogFragmentArgs);
				dialogFragment.show(getFragmentManager(), null);
				return true;
			default:
				// Items not matched above get the framework's default handling.
				return super.onOptionsItemSelected(item);
		}
	}
}
