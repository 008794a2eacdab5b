/*
 * Robolectric tests drive the unit and word list screens through their menus, dialogs and list
 * gestures, then check the rows shown and the word count the content provider reports. The example
 * dictionary starts with unit 1 "Fruit" holding 36 words and unit 2 "Vegetables" holding 43, so 79
 * in all, and each test traces how adds and deletes change those numbers. AppTestCase helpers
 * carry the UI steps, while the private helpers here build the launch intent, count words and fill
 * the word dialog.
 */
package de.landelio.android.latrine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class UnitWordTest extends AppTestCase {
	/**
	 * Both activities are opened with these same two extras, and the unit id selects which unit's
	 * words WordListActivity lists.
	 */
	private static Intent open(String dictTitle, long unitId) {
		return new Intent().putExtra("arg_dict_title", dictTitle).putExtra("arg_unit_id", unitId);
	}

	/**
	 * Counts the words of the whole dictionary across all units by querying the word URI with the
	 * title appended, and try-with-resources closes the cursor.
	 */
	private static int wordCount(String dictTitle) {
		try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver()
				.query(Uri.withAppendedPath(Provider.wordUri, dictTitle), null, null, null, null)) {
			return cursor.getCount();
		}
	}

	/**
	 * Fills both sides of the word dialog that is currently open and confirms it.
	 */
	private static void saveWord(String lang1, String lang2) {
		AlertDialog dialog = dialog();
		type(dialog, R.id.word_lang1, lang1);
		type(dialog, R.id.word_lang2, lang2);
		ok(dialog);
	}

	@Test
	public void addEditAndDeleteAUnitWithItsWords() {
		UnitListActivity units = start(UnitListActivity.class, open(EXAMPLE, Long.MIN_VALUE));
		ListView list = list(units, R.id.unit_list);

		menu(units, R.id.add_unit);
		AlertDialog dialog = dialog();
		// The id field comes prefilled with 3, one past the highest existing unit id.
		assertEquals("3", ((EditText) dialog.findViewById(R.id.unit_id)).getText().toString());
		type(dialog, R.id.unit_title, "Colours");
		ok(dialog);
		// Unit rows read id|title|word count, so the new unit starts with 0 words.
		assertEquals("[1|Fruit|36, 2|Vegetables|43, 3|Colours|0]", rows(list).toString());

		longPress(list, "Colours", R.id.menu_unit_edit_unit);
		type(dialog(), R.id.unit_title, "Colors");
		ok(dialog());
		assertEquals("3|Colors|0", rows(list).get(2));

		tap(list, "Colors");
		WordListActivity words = next(units, WordListActivity.class);
		assertEquals("Colors", words.getTitle().toString());
		menu(words, R.id.add_word);
		saveWord("rot", "red");
		// Word rows read id|unit|lang1|lang2, and the id 80 follows the 79 existing words.
		assertEquals("[80|3|rot|red]", rows(list(words, R.id.word_list)).toString());
		idle();
		assertEquals("3|Colors|1", rows(list).get(2));

		longPress(list, "Colors", R.id.menu_unit_del_unit);
		ok(dialog());
		assertEquals("[1|Fruit|36, 2|Vegetables|43]", rows(list).toString());
		// The total falls back to 79, so deleting the unit also removed its one word.
		assertEquals(79, wordCount(EXAMPLE));
	}

	@Test
	public void aUnitWithoutIdOrTitleOrWithAnIdInUseIsRefused() {
		UnitListActivity units = start(UnitListActivity.class, open(EXAMPLE, Long.MIN_VALUE));

		menu(units, R.id.add_unit);
		AlertDialog dialog = dialog();
		// A refusal keeps the dialog open, which lets the test correct one field and retry with
		// the same dialog.
		ok(dialog);
		assertEquals(units.getString(R.string.error_empty_unit_title_text), message());

		type(dialog, R.id.unit_title, "Colours");
		type(dialog, R.id.unit_id, "");
		ok(dialog);
		assertEquals(units.getString(R.string.error_empty_unit_id_text), message());

		type(dialog, R.id.unit_id, "2");
		ok(dialog);
		assertEquals(String.format(units.getString(R.string.error_duplicate_unit_id_text), "2"), message());
		assertTrue(dialog.isShowing());
		assertEquals("[1|Fruit|36, 2|Vegetables|43]", rows(list(units, R.id.unit_list)).toString());
	}

	@Test
	public void editAndDeleteAWordAndRefuseAnEmptySideOrADuplicate() {
		WordListActivity words = start(WordListActivity.class, open(EXAMPLE, 1));
		ListView list = list(words, R.id.word_list);
		assertEquals(36, list.getCount());

		menu(words, R.id.add_word);
		AlertDialog dialog = dialog();
		type(dialog, R.id.word_lang1, "Apfel");
		ok(dialog);
		assertEquals(words.getString(R.string.error_empty_word_text), message());
		type(dialog, R.id.word_lang2, "apple");
		ok(dialog);
		// The pair "Apfel/apple" already exists, so the complete pair is refused as a duplicate.
		assertEquals(String.format(words.getString(R.string.error_duplicate_word_text), "Apfel", "apple"), message());
		assertTrue(dialog.isShowing());
		assertEquals(36, list.getCount());

		tap(list, "Ananas");
		assertEquals("pineapple", ((EditText) dialog().findViewById(R.id.word_lang2)).getText().toString());
		saveWord("Ananas", "ananas");
		// Tapping a row opens it for editing, and saving keeps its id 1 instead of adding a row.
		assertEquals("1|1|Ananas|ananas", rows(list).get(0));

		longPress(list, "Ananas", R.id.menu_word_del_word);
		ok(dialog());
		assertEquals(35, list.getCount());
		// 79 minus the deleted word leaves 78 in the dictionary.
		assertEquals(78, wordCount(EXAMPLE));
	}

	@Test
	public void theFirstWordOfAnEmptyDictionaryGoesIntoANewUnit() {
		// Creates a dictionary that has no units.
		RuntimeEnvironment.getApplication().getContentResolver().insert(Uri.withAppendedPath(Provider.dictUri, "Empty"), null);
		WordListActivity words = start(WordListActivity.class, open("Empty", Long.MIN_VALUE));

		menu(words, R.id.add_word);
		saveWord("eins", "one");

		// The word lands in unit 1 although no unit was chosen, so saving the first word created a
		// unit for it.
		assertEquals("[1|1|eins|one]", rows(list(words, R.id.word_list)).toString());
	}
}
