/*
 * Names the unit by its title, which UnitInfo looks up when the question is built. It then deletes
 * the unit row whose _id equals arg_unit_id.
 */
package de.landelio.android.latrine;

import android.content.ContentResolver;
import android.net.Uri;

/**
 * Deletes the unit arg_unit_id after confirmation; the schema's cascades remove its words and
 * their ranks.
 */
public class DeleteUnitDialog extends DeleteDialog
{
	@Override
	String getQuestion()
	{
		return String.format(getString(R.string.del_unit_question), new UnitInfo(getActivity(), dictTitle, getArguments().getLong("arg_unit_id")).getUnitTitle());
	}

	@Override
	void delete(ContentResolver resolver)
	{
		resolver.delete(Uri.withAppendedPath(Provider.unitUri, dictTitle), "_id = ?", idArgs("arg_unit_id"));
	}
}
