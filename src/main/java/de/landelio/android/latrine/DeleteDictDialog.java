/*
 * Removes a whole dictionary through the dict URI whose last segment is its title; the question
 * names that title.
 */
package de.landelio.android.latrine;

import android.content.ContentResolver;
import android.net.Uri;

/**
 * Deletes the dictionary arg_dict_title after confirmation.
 */
public class DeleteDictDialog extends DeleteDialog
{
	@Override
	String getQuestion()
	{
		return String.format(getString(R.string.del_dict_question), dictTitle);
	}

	@Override
	void delete(ContentResolver resolver)
	{
		resolver.delete(Uri.withAppendedPath(Provider.dictUri, dictTitle), null, null);
	}
}
