/*
 * Calls the provider directly through the content resolver. The first test checks that an unusable
 * dictionaries directory yields an error naming the folder. The second checks that a dictionary
 * deleted and created again shows only its new rows.
 */
package de.landelio.android.latrine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;

import java.io.File;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ProviderTest extends AppTestCase {
	private static int count(Uri uri, String dictTitle) {
		try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(Uri.withAppendedPath(uri, dictTitle), null, null, null, null)) {
			// try-with-resources closes the cursor once it has been counted.
			return cursor.getCount();
		}
	}

	@Test
	public void aDictionaryThatCannotBeOpenedReportsWhy() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		File folder = Environment.getExternalStoragePublicDirectory(context.getString(R.string.app_name));
		// a file stands where the dictionaries' folder belongs
		folder.delete();
		folder.createNewFile();

		try {
			count(Provider.unitUri, EXAMPLE);
			fail();
		} catch (RuntimeException e) {
			assertTrue(e.getMessage(), e.getMessage().contains(folder.getPath()));
		}
	}

	@Test
	public void aDeletedAndRecreatedDictionaryKeepsItsNewRows() {
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		smallDictionary();
		resolver.delete(Uri.withAppendedPath(Provider.dictUri, "Small"), null, null);
		smallDictionary();

		// Another dictionary is queried first, and the count on Small must still be 1, the single
		// word of the recreated dictionary.
		count(Provider.unitUri, EXAMPLE);
		assertEquals(1, count(Provider.wordUri, "Small"));
	}
}
