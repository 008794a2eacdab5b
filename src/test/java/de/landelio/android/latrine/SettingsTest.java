/*
 * Covers preferences and the screens around them. These include the direction summary, case
 * sensitivity and stop-after-rank as a running training reads them, the help, changes and copying
 * dialogs, the one-time changes notice, and the two-pane layout on large screens. Preferences are
 * written into the default SharedPreferences with commit, so a value is stored before the activity
 * next reads it.
 */
package de.landelio.android.latrine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.ListPreference;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

public class SettingsTest extends AppTestCase {
	private static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	@Test
	@SuppressWarnings("deprecation")
	public void theDirectionSummaryFollowsTheChoice() {
		SettingsActivity settings = start(SettingsActivity.class, new Intent());
		ListPreference direction = (ListPreference) settings.findPreference("pref_direction");
		assertEquals(settings.getString(R.string.pref_dir_0), direction.getSummary());

		// Calls the change listener directly with "2", as a choice in the list would, to see it
		// rewrite the summary.
		direction.getOnPreferenceChangeListener().onPreferenceChange(direction, "2");

		assertEquals(settings.getString(R.string.pref_dir_2), direction.getSummary());
	}

	@Test
	public void aRunningTrainingFollowsTheCaseSetting() {
		TrainingActivity training = start(TrainingActivity.class, TrainingTest.open(EXAMPLE, 1));
		// The lowercased right answer counts as correct while pref_case_sensitive is unset.
		TrainingTest.submit(training, TrainingTest.answer(training).toLowerCase());
		assertEquals(1, training.getCorrectCount());

		// Changed mid-training without a restart, so the same lowercased answer counting as wrong
		// shows that the setting is read again for each answer.
		prefs().edit().putBoolean("pref_case_sensitive", true).commit();
		TrainingTest.submit(training, TrainingTest.answer(training).toLowerCase());

		assertEquals(1, training.getWrongCount());
	}

	@Test
	public void stopAfterRankEndsTheTrainingAfterTheRoundInTheOtherDirection() {
		smallDictionary();
		// Direction "1" shows the lang1 side and asks for lang2, as the assertion on eins and the
		// answer one show.
		prefs().edit().putBoolean("pref_stop_after_rank", true).putString("pref_direction", "1").commit();

		TrainingActivity training = start(TrainingActivity.class, TrainingTest.open("Small", 1));
		assertEquals("eins", ((android.widget.TextView) training.findViewById(R.id.train_lang1)).getText().toString());
		TrainingTest.submit(training, "one");

		assertEquals(1, training.getCorrectCount());
		// Small has a single word, so one correct answer is enough for the training to finish.
		assertTrue(training.isFinishing());
	}

	@Test
	public void helpChangesAndCopyingOpenTheirDialogs() {
		DictListActivity activity = start(DictListActivity.class, new Intent());

		menu(activity, R.id.action_help);
		// Each menu item opens an info dialog, whose text message() reads.
		assertTrue(message().contains(activity.getString(R.string.help_1a)));
		menu(activity, R.id.action_changes);
		assertTrue(message().startsWith("2.0.0\n\n" + activity.getString(R.string.changes_2_0_0)));
		menu(activity, R.id.action_copying);
		assertTrue(message().startsWith(activity.getString(R.string.copying_1)));
	}

	@Test
	public void theChangesShowOnceAfterAnUpgrade() {
		// The notice state lives under changes_announced in the activity's private preferences
		// file, and the test expects 2 there after every start.
		SharedPreferences announced = RuntimeEnvironment.getApplication().getSharedPreferences("DictListActivity", Context.MODE_PRIVATE);
		// a fresh install stores its code without showing the changes
		start(DictListActivity.class, new Intent());
		assertEquals(0, ShadowDialog.getShownDialogs().size());
		assertEquals(2, announced.getInt("changes_announced", 0));

		// Lowering the stored value makes the next start show the changes once and store 2 again.
		announced.edit().putInt("changes_announced", 1).commit();

		start(DictListActivity.class, new Intent());
		assertTrue(message().contains(RuntimeEnvironment.getApplication().getString(R.string.changes_2_0_0)));
		assertEquals(2, announced.getInt("changes_announced", 0));

		start(DictListActivity.class, new Intent());
		// The third start adds no dialog, so the count stays at the one notice shown by the
		// second.
		assertEquals(1, ShadowDialog.getShownDialogs().size());
	}

	/**
	 * The large qualifier selects the two-pane layout, where tapping a dictionary fills
	 * dict_detail_container with its units beside the list; tapping a unit then starts
	 * UnitListActivity with that unit's 36 words.
	 */
	@Test
	@Config(qualifiers = "large")
	public void onALargeScreenTheListsOpenBesideEachOther() {
		DictListActivity dicts = start(DictListActivity.class, new Intent());
		tap(list(dicts, R.id.dict_list), EXAMPLE);

		assertEquals("[1|Fruit|36, 2|Vegetables|43]", rows(list(dicts, R.id.dict_detail_container)).toString());
		// While the detail pane shows units, the options menu offers add_unit.
		assertTrue(shadowOf(dicts).getOptionsMenu().findItem(R.id.add_unit).isVisible());

		tap(list(dicts, R.id.dict_detail_container), "Fruit");
		UnitListActivity units = next(dicts, UnitListActivity.class);
		assertEquals(36, list(units, R.id.unit_detail_container).getCount());
	}

	@Test
	@Config(qualifiers = "large")
	public void aRecreatedLargeScreenKeepsTheChosenDictionary() {
		ActivityController<DictListActivity> controller = Robolectric.buildActivity(DictListActivity.class, new Intent()).setup();
		idle();
		tap(list(controller.get(), R.id.dict_list), EXAMPLE);

		// recreate rebuilds the activity from its saved state. The chosen dictionary must survive,
		// because the intent started by the tap on "Fruit" carries it as arg_dict_title.
		DictListActivity dicts = controller.recreate().get();
		idle();
		tap(list(dicts, R.id.dict_detail_container), "Fruit");

		assertEquals(EXAMPLE, shadowOf(dicts).getNextStartedActivity().getStringExtra("arg_dict_title"));
	}
}
