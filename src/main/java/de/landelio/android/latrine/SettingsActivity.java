/*
 * Shows the preferences from the prefs resource and keeps the summary of the direction list
 * preference matched to its stored value.
 */
package de.landelio.android.latrine;

import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;

@SuppressWarnings("deprecation")
public class SettingsActivity extends PreferenceActivity
{
	/**
	 * Maps the stored index string to a summary: "1" shows pref_dir_1, any other number leaves the
	 * summary as it was, and a null or non-numeric value makes parseInt throw
	 * NumberFormatException.
	 */
	final void updateSummary(ListPreference preference, String newValue)
	{
		int index = Integer.parseInt(newValue);

		switch(index)
		{
		case 0:
			preference.setSummary(R.string.pref_dir_0);
			break;

		case 1:
			preference.setSummary(R.string.pref_dir_1);
			break;

		case 2:
			preference.setSummary(R.string.pref_dir_2);
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.prefs);

		ListPreference dirPreference = (ListPreference)findPreference("pref_direction");
		if(dirPreference != null)
		{
			// Sets the summary from the saved value up front, since the change listener only runs
			// on later edits.
			updateSummary(dirPreference, dirPreference.getValue());
			dirPreference.setOnPreferenceChangeListener(new SettingsPreferenceChangeListener(this));
		}
	}
}
