package de.landelio.android.latrine;

import android.preference.ListPreference;
import android.preference.Preference;

/**
 * This class implements the preference change callback for list preferences
 * and forwards the change to the settings activity.
 */
class SettingsPreferenceChangeListener implements Preference.OnPreferenceChangeListener {
    /** A reference to the settings activity for immediate callback on preference change. */
    final SettingsActivity settingsActivity;

    /**
     * Sole constructor of this class.
     * @param settingsActivity The settings activity to be called back in onPreferenceChange().
     */
    SettingsPreferenceChangeListener(final SettingsActivity settingsActivity) {
        this.settingsActivity = settingsActivity;
    }

    /* (non-Javadoc)
     * @see android.preference.Preference.OnPreferenceChangeListener#onPreferenceChange(android.preference.Preference, java.lang.Object)
     */
    @Override
    public boolean onPreferenceChange(final Preference key, final Object newValue) {
        // Both casts assume a ListPreference with a String value; attaching this listener to any
        // other preference throws ClassCastException.
        settingsActivity.updateSummary((ListPreference) key, (String) newValue);

        // Returning true lets the preference store the new value.
        return true;
    }
}
