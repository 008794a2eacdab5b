/*
 * Exercises the dictionary list end to end: adding, renaming and deleting through menus and
 * dialogs, refusing bad names, and opening a dictionary's units, words and ranks. Besides the list
 * rows, the tests check the .dict files in the public directory, since DictionaryCursor lists
 * exactly those files.
 */
package de.landelio.android.latrine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.widget.ListView;

import java.io.File;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class DictionaryTest extends AppTestCase {
	private DictListActivity activity;

	private ListView dicts() {
		return list(activity, R.id.dict_list);
	}

	/**
	 * The add dialog's text field has no id, so field searches the dialog's view tree for it.
	 */
	private void addDictionary(String name) {
		menu(activity, R.id.add_dict);
		AlertDialog dialog = dialog();
		field(dialog.getWindow().getDecorView()).setText(name);
		ok(dialog);
	}

	/**
	 * The file of the dictionary with this title, in the directory that DictionaryCursor lists.
	 */
	private static File file(String title) {
		return new File(Environment.getExternalStoragePublicDirectory(RuntimeEnvironment.getApplication().getString(R.string.app_name)), title + ".dict");
	}

	@Test
	public void addRenameAndDeleteADictionary() {
		activity = start(DictListActivity.class, new Intent());

		addDictionary("Spanish");
		// Rows come sorted by title, so "Spanish" follows the example, and "Latin" does too later.
		assertEquals("[" + EXAMPLE + ", Spanish]", rows(dicts()).toString());
		assertTrue(file("Spanish").exists());

		longPress(dicts(), "Spanish", R.id.menu_dict_edit_dict);
		AlertDialog dialog = dialog();
		// The rename dialog starts with the old title, so setText replaces that text rather than
		// typing after it.
		assertEquals("Spanish", field(dialog.getWindow().getDecorView()).getText().toString());
		field(dialog.getWindow().getDecorView()).setText("Latin");
		ok(dialog);
		assertEquals("[" + EXAMPLE + ", Latin]", rows(dicts()).toString());
		// The rename moves the data, so no file remains under the old title.
		assertFalse(file("Spanish").exists());

		longPress(dicts(), "Latin", R.id.menu_dict_del_dict);
		ok(dialog());
		assertEquals("[" + EXAMPLE + "]", rows(dicts()).toString());
		assertFalse(file("Latin").exists());
	}

	@Test
	public void aRenamedDictionaryIsDeletedUnderItsNewName() {
		// Uses Dictionary directly, without the UI, to check that its path follows a rename before
		// deleting.
		Dictionary dictionary = new Dictionary(RuntimeEnvironment.getApplication(), "Spanish");
		dictionary.rename("Latin");

		assertEquals(file("Latin").getPath(), dictionary.getDictionaryPath());
		assertEquals(1, dictionary.delete());
		assertFalse(file("Latin").exists());
	}

	@Test
	public void aNameThatIsEmptyOrHasASlashIsRefused() {
		activity = start(DictListActivity.class, new Intent());

		menu(activity, R.id.add_dict);
		AlertDialog addDialog = dialog();
		ok(addDialog);
		// An empty name shows the info dialog while the add dialog stays open for another try.
		assertEquals(activity.getString(R.string.error_empty_dict_title_text), message());
		assertTrue(addDialog.isShowing());

		field(addDialog.getWindow().getDecorView()).setText("a/b");
		ok(addDialog);
		// This text is the provider's exception message, which AddDictDialog shows as it is; no
		// dictionary was added.
		assertEquals("Invalid dictionary name: a/b", message());
		assertTrue(addDialog.isShowing());
		assertEquals("[" + EXAMPLE + "]", rows(dicts()).toString());
	}

	@Test
	public void tappingADictionaryShowsItsUnits() {
		activity = start(DictListActivity.class, new Intent());

		tap(dicts(), EXAMPLE);
		UnitListActivity units = next(activity, UnitListActivity.class);

		assertEquals(EXAMPLE, units.getTitle().toString());
		// Each unit row reads id|title|word count, e.g. unit 2 "Vegetables" with 43 words; the two
		// counts sum to the 79 words listed below.
		assertEquals("[1|Fruit|36, 2|Vegetables|43]", rows(list(units, R.id.unit_list)).toString());
	}

	@Test
	public void theContextMenuOpensTheWordsAndRanksOfADictionary() {
		activity = start(DictListActivity.class, new Intent());

		longPress(dicts(), EXAMPLE, R.id.menu_dict_show_word_list);
		WordListActivity words = next(activity, WordListActivity.class);
		assertEquals(EXAMPLE, words.getTitle().toString());
		assertEquals(79, list(words, R.id.word_list).getCount());

		longPress(dicts(), EXAMPLE, R.id.menu_dict_show_rank_list);
		RankListActivity ranks = next(activity, RankListActivity.class);
		// Before any training all 79 words are in rank 0, shown as rank|count.
		assertEquals("[0|79]", rows(list(ranks, R.id.rank_list)).toString());
	}
}
