/*
 * Runs trainings on the example dictionary and checks what they change: the title counter, the
 * rank counts, the closing summary, and rank resets from the word, unit and dictionary menus.
 * Answers are looked up rather than fixed: answer finds the shown text in lang2 and returns that
 * word's lang1, so the tests hold whichever word comes up. rankRows opens a fresh rank list for
 * unit 1 and returns its rows as rank|count.
 */
package de.landelio.android.latrine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class TrainingTest extends AppTestCase {
	private TrainingActivity training;

	static Intent open(String dictTitle, long unitId) {
		// Carries both extras that the training and list activities started by these tests read.
		return new Intent().putExtra("arg_dict_title", dictTitle).putExtra("arg_unit_id", unitId);
	}

	/** The other side of the example's word whose column holds the value. */
	static String other(String column, String value) {
		// Queries the opposite column of the matching row, e.g. column lang2 with "one" returns
		// its lang1; the value must exist in the example.
		String wanted = column.equals("lang1") ? "lang2" : "lang1";
		try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(Uri.withAppendedPath(Provider.wordUri, EXAMPLE),
				new String[] { wanted }, column + " = ?", new String[] { value }, null)) {
			cursor.moveToFirst();
			return cursor.getString(0);
		}
	}

	/** The German word of the English one that the training shows. */
	static String answer(TrainingActivity training) {
		return other("lang2", ((TextView) training.findViewById(R.id.train_lang1)).getText().toString());
	}

	static void submit(TrainingActivity training, String answer) {
		((EditText) training.findViewById(R.id.train_lang2)).setText(answer);
		// idle after the click lets the next round load before the caller reads the screen.
		training.findViewById(R.id.train_submit).performClick();
		idle();
	}

	private String rankRows() {
		// A new RankListActivity on each call reads the ranks as stored now, not as loaded by an
		// earlier list.
		return rows(list(start(RankListActivity.class, open(EXAMPLE, 1)), R.id.rank_list)).toString();
	}

	@Test
	public void trainAUnitAndLeaveWithTheSummary() {
		training = start(TrainingActivity.class, open(EXAMPLE, 1));
		// The title reads unit, current rank, then position of total, here word 1 of the 36 in
		// rank 0.
		assertEquals("Fruit, Rank 0: 1 of 36", training.getTitle().toString());

		String right = answer(training);
		submit(training, right);
		assertEquals("Fruit, Rank 0: 2 of 36", training.getTitle().toString());
		// A right answer moves that word from rank 0 to rank 1, giving 35 and 1.
		assertEquals("[0|35, 1|1]", rankRows());

		String wrong = answer(training);
		submit(training, "nonsense");
		// A wrong answer shows the shown word above its other side and leaves every rank as it
		// was.
		assertEquals(wrong + "\n" + other("lang1", wrong), message().trim());
		dialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		assertEquals("Fruit, Rank 0: 3 of 36", training.getTitle().toString());
		assertEquals("[0|35, 1|1]", rankRows());

		// the back key pops the fragment back stack first (Robolectric's onBackPressed only finishes)
		training.getFragmentManager().popBackStack();
		idle();
		// One right and one wrong give 50 % each, and the summary shows smile3 for this result.
		assertEquals("Right: 1 (50 %)\nWrong: 1 (50 %)", message());
		assertEquals(R.drawable.smile3, shadowOf(((TextView) dialog().findViewById(R.id.info_text)).getCompoundDrawables()[0]).getCreatedFromResId());
		dialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		idle();
		// Closing the summary finishes the training activity.
		assertTrue(training.isFinishing());
	}

	@Test
	public void aRecreatedTrainingStillEndsWithTheWholeSummary() {
		ActivityController<TrainingActivity> controller = Robolectric.buildActivity(TrainingActivity.class, open(EXAMPLE, 1)).setup();
		idle();
		// The right answer given before recreation must still count afterwards, so that the
		// summary covers both rounds.
		submit(controller.get(), answer(controller.get()));

		training = controller.recreate().get();
		idle();
		submit(training, "nonsense");
		dialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		training.getFragmentManager().popBackStack();
		idle();

		assertEquals("Right: 1 (50 %)\nWrong: 1 (50 %)", message());
	}

	@Test
	public void submitWaitsWhileTheNextRoundLoads() {
		smallDictionary();
		training = start(TrainingActivity.class, open("Small", 1));
		((EditText) training.findViewById(R.id.train_lang2)).setText("eins");
		training.findViewById(R.id.train_submit).performClick();
		// Submit is disabled at once after an answer, and idle lets the next round load and enable
		// it again.
		assertFalse(training.findViewById(R.id.train_submit).isEnabled());

		idle();
		assertTrue(training.findViewById(R.id.train_submit).isEnabled());
		// eins was the right answer, so the single word now stands in rank 1.
		assertEquals("Numbers, Rank 1: 1 of 1", training.getTitle().toString());
	}

	@Test
	public void trainTheDictionaryFromItsContextMenu() {
		DictListActivity dicts = start(DictListActivity.class, new Intent());
		longPress(list(dicts, R.id.dict_list), EXAMPLE, R.id.menu_dict_train_dict);
		training = next(dicts, TrainingActivity.class);

		// Training from the dictionary's menu takes all 79 words and uses the dictionary's title.
		assertEquals(EXAMPLE + ", Rank 0: 1 of 79", training.getTitle().toString());
	}

	@Test
	public void theWordsOfARankOpenFromTheRankList() {
		training = start(TrainingActivity.class, open(EXAMPLE, 1));
		String right = answer(training);
		submit(training, right);

		RankListActivity ranks = start(RankListActivity.class, open(EXAMPLE, 1));
		// Chooses the rank-1 row, which holds one word, by its text "1|1".
		tap(list(ranks, R.id.rank_list), "1|1");
		WordListActivity words = next(ranks, WordListActivity.class);

		assertEquals("Fruit (1)", words.getTitle().toString());
		assertEquals(1, list(words, R.id.word_list).getCount());
		// The word's row ends with its rank 1 followed by both of its sides.
		assertTrue(rows(list(words, R.id.word_list)).get(0).endsWith("|1|" + right + "|" + other("lang1", right)));
	}

	@Test
	public void resetTheRanksOfAWordAUnitAndTheDictionary() {
		training = start(TrainingActivity.class, open(EXAMPLE, 1));
		String first = answer(training);
		submit(training, first);
		submit(training, answer(training));
		submit(training, answer(training));
		// Three right answers leave 33 words in rank 0 and 3 in rank 1.
		assertEquals("[0|33, 1|3]", rankRows());

		WordListActivity words = start(WordListActivity.class, open(EXAMPLE, 1));
		// Matching "|first|" picks the row whose cell equals that word, not one that merely
		// contains it.
		longPress(list(words, R.id.word_list), "|" + first + "|", R.id.menu_word_del_rank);
		ok(dialog());
		// Resetting one word returns it to rank 0, giving 34 and 2.
		assertEquals("[0|34, 1|2]", rankRows());

		UnitListActivity units = start(UnitListActivity.class, open(EXAMPLE, Long.MIN_VALUE));
		// Resetting the unit "Fruit" clears the two remaining ranks, so all 36 words return to
		// rank 0.
		longPress(list(units, R.id.unit_list), "Fruit", R.id.menu_unit_del_rank);
		ok(dialog());
		assertEquals("[0|36]", rankRows());

		// One more right answer gives the dictionary-wide reset a rank to clear, so its effect can
		// be seen.
		submit(training, answer(training));
		DictListActivity dicts = start(DictListActivity.class, new Intent());
		longPress(list(dicts, R.id.dict_list), EXAMPLE, R.id.menu_dict_del_rank);
		ok(dialog());
		assertEquals("[0|36]", rankRows());
	}
}
