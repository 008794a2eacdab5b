/*
 * getQuestion and delete test the argument keys in the same order: word, then unit, then the whole
 * dictionary. Because of that, the question always describes the rows that are then deleted.
 */
package de.landelio.android.latrine;

import android.content.ContentResolver;
import android.net.Uri;

/**
 * Resets ranks after confirmation by deleting their rows: those of the word arg_word_id, else
 * those of the words of the unit arg_unit_id, else all of the dictionary.
 */
public class DeleteRankDialog extends DeleteDialog
{
	@Override
	String getQuestion()
	{
		if (getArguments().containsKey("arg_word_id"))
			return String.format(getString(R.string.del_rank_word_question), new WordInfo(getActivity(), dictTitle, getArguments().getLong("arg_word_id")).getLang1());

		if (getArguments().containsKey("arg_unit_id"))
			return String.format(getString(R.string.del_rank_unit_question), new UnitInfo(getActivity(), dictTitle, getArguments().getLong("arg_unit_id")).getUnitTitle());

		return String.format(getString(R.string.del_rank_dict_question), dictTitle);
	}

	@Override
	void delete(ContentResolver resolver)
	{
		Uri uri = Uri.withAppendedPath(Provider.rankUri, dictTitle);

		// The unit case reaches rank rows through their word, using a subquery on the word table.
		// For example, unit 1 resets the ranks of all its words in one delete, while the
		// dictionary case passes no selection and removes every rank row.
		if (getArguments().containsKey("arg_word_id"))
			resolver.delete(uri, "word = ?", idArgs("arg_word_id"));
		else if (getArguments().containsKey("arg_unit_id"))
			resolver.delete(uri, "word IN (SELECT _id FROM word WHERE unit = ?)", idArgs("arg_unit_id"));
		else
			resolver.delete(uri, null, null);
	}
}
