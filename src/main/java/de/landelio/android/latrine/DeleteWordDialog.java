/*
 * Names the word by its lang1 text, which WordInfo looks up when the question is built. It then
 * deletes the word row whose _id equals arg_word_id.
 */
package de.landelio.android.latrine;

import android.content.ContentResolver;
import android.net.Uri;

/**
 * Deletes the word arg_word_id after confirmation; the schema's cascade removes its rank.
 */
public class DeleteWordDialog extends DeleteDialog
{
	@Override
	String getQuestion()
	{
		return String.format(getString(R.string.del_word_question), new WordInfo(getActivity(), dictTitle, getArguments().getLong("arg_word_id")).getLang1());
	}

	@Override
	void delete(ContentResolver resolver)
	{
		resolver.delete(Uri.withAppendedPath(Provider.wordUri, dictTitle), "_id = ?", idArgs("arg_word_id"));
	}
}
