/*
 * Runs a vocabulary drill over the words of one dictionary, or of one unit when a unit id is
 * given. A loader delivers the words sorted by rank and shuffled within each rank. onCursorLoaded
 * takes the lowest rank as the current round, and showNextWord steps through the words until a row
 * of a higher rank appears. Each Submit checks the typed answer, writes the word's new rank
 * through the content resolver and bumps the hosting TrainingActivity's counters. At a round's end
 * the activity finishes or the loader restarts, so the next round reads the ranks just written.
 */
package de.landelio.android.latrine;

import android.app.Fragment;
import android.app.LoaderManager;
import android.content.ContentValues;
import android.content.Loader;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Random;

public class TrainFragment
	extends	Fragment
	implements SharedPreferences.OnSharedPreferenceChangeListener,
	LoaderManager.LoaderCallbacks<Cursor>,
	View.OnClickListener
{
	private String	dictTitle		= null;
	/**
	 * Unit whose words are drilled. Long.MIN_VALUE stands for the whole dictionary: it drops the
	 * unit filter in onCreateLoader and selects the dictionary strings for the toasts.
	 */
	private long	unitId;
	private String	unitTitle		= null;

	/**
	 * Rank of the current round, taken from the first row of each loaded cursor. Because rows
	 * arrive in ascending rank, this is the lowest rank at load time.
	 */
	private long	rank;
	/**
	 * Word rows with columns 0 _id, 1 lang1, 2 lang2, 3 unit, 4 title and 5 rank; its position is
	 * the word on screen. The rank values read from it are those of the last load, not the ones
	 * onClick writes during the round.
	 */
	private Cursor	cursor			= null;

	private boolean	questionInLang1	= false;
	private boolean	caseSensitive	= false;
	private boolean	stopAfterRank	= false;
	/**
	 * Comes from pref_direction. 0 makes questionInLang1 true, 2 draws it at random for each word,
	 * and any other value leaves it false.
	 */
	private int		direction		= 0;

	private View	rootView		= null;
	
	/**
	 * Either shows the word at the cursor or ends the round once the cursor has left the current
	 * rank. Example: with rank 0 and rows ranked 0, 0, 1, reaching the third row ends the round
	 * without showing it.
	 */
	private void showNextWord()
	{
		if (cursor.isAfterLast() || cursor.getLong(5) > rank)
		{
			// When stopping after a rank, the whole activity closes; otherwise the drill continues
			// with a fresh query.
			if (stopAfterRank)
			{
				Toast toast = Toast.makeText(getActivity().getApplicationContext(), getString(unitId == Long.MIN_VALUE ? R.string.training_dict_finished : R.string.training_unit_finished), Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();

				getActivity().finish();
			}
			else
			{
				Toast toast = Toast.makeText(getActivity().getApplicationContext(), unitId == Long.MIN_VALUE ? String.format(getString(R.string.training_dict_continuing), rank) : String.format(getString(R.string.training_unit_continuing), rank), Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();

				// Submit waits for the next round's words; onCursorLoaded enables it again.
				rootView.findViewById(R.id.train_submit).setEnabled(false);
				// A new query, rather than reusing the cursor, picks up the ranks written during
				// the round, so correctly answered words move up and the next round starts at the
				// new lowest rank.
				getLoaderManager().restartLoader(5, null, this);
			}
		}
		else
		{
			// Direction 2 redraws the question side for every word; for other directions the value
			// set from the preference stays. When questionInLang1 is true the prompt shows column
			// 2 and onClick expects column 1, otherwise the reverse.
			if (direction == 2)
				questionInLang1 = new Random().nextBoolean();

			((TextView)rootView.findViewById(R.id.train_lang1)).setText(questionInLang1 ? cursor.getString(2) : cursor.getString(1));
			((EditText)rootView.findViewById(R.id.train_lang2)).setText("");

			// Reads for example "Verbs, Rank 2: 3 of 40". The count covers the whole cursor, all
			// ranks included. A null unit title falls back to the dictionary title.
			getActivity().setTitle((unitTitle != null ? unitTitle : dictTitle) + ", Rank " + rank + ": " + (cursor.getPosition() + 1) + " of " + cursor.getCount());
		}
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle bundle)
	{
		// Ordering by rank first and RANDOM() second keeps ranks grouped while shuffling the words
		// inside each rank, and every restart gives a new shuffle. In SQLite ascending order NULL
		// ranks come first, so never-trained words lead.
		return new SafeCursorLoader(getActivity(),
				Uri.withAppendedPath(Provider.wordUri, dictTitle),
				new String[] { "_id", "lang1", "lang2", "unit", "title", "rank" },
				unitId != Long.MIN_VALUE ? "unit = " + unitId : "",
				null,
				"rank ASC, RANDOM()");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		super.onCreateView(inflater, container, savedInstanceState);

		// Inflate the layout for this fragment
		rootView = inflater.inflate(R.layout.train_detail, container, false);

		// The fragment handles the Submit click itself in onClick.
		rootView.findViewById(R.id.train_submit).setOnClickListener(this);	

		return rootView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// receive the dictionary and unit titles to be used with content provider URIs
		dictTitle = getArguments().getString("arg_dict_title");
		// A missing arg_unit_id yields Long.MIN_VALUE, the whole-dictionary mode.
		unitId    = getArguments().getLong  ("arg_unit_id", Long.MIN_VALUE);
		// The unit title is queried once here and may come back null.
		unitTitle = (unitId != Long.MIN_VALUE) ? new UnitInfo(getActivity(), dictTitle, unitId).getUnitTitle() : null;

		// initialize LoaderManager
		getLoaderManager().initLoader(5, null, this);

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
		// a setting changed during the training reaches onSharedPreferenceChanged
		prefs.registerOnSharedPreferenceChangeListener(this);
		
		// get current preferences data
		caseSensitive	= prefs.getBoolean("pref_case_sensitive", false);
		stopAfterRank	= prefs.getBoolean("pref_stop_after_rank", false);
		// The preference is stored as a string and parsed here; a non-numeric value makes
		// Integer.valueOf throw NumberFormatException.
		direction		= Integer.valueOf(prefs.getString("pref_direction", "0"));
		questionInLang1	= (direction == 0);
	}

	// The callback(s) when the loader has been reset.
	@Override
	public void onLoaderReset(Loader<Cursor> loader)
	{
	}

	public void onCursorLoaded(Loader<Cursor> loader, Cursor newCursor)
	{
		// Stopping delivery keeps later content changes, such as the rank writes from onClick,
		// from replacing the cursor in the middle of a round.
		loader.stopLoading();

		// An empty result leaves nothing to train, so the activity closes at once instead of
		// showing a blank question.
		if (!newCursor.moveToFirst())
		{
			Toast toast = Toast.makeText(getActivity().getApplicationContext(), getString(unitId == Long.MIN_VALUE ? R.string.training_dict_empty : R.string.training_unit_empty), Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();

			getActivity().finish();
		}
		else
		{
			cursor = newCursor;
			rootView.findViewById(R.id.train_submit).setEnabled(true);
			rank   = cursor.getLong(5);
			showNextWord();
		}
	}

	// The callback when the loader is ready to be processed.
	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data)
	{
		onCursorLoaded(loader, data);
	}

	// The callback when the Submit button is pressed.
	@Override
	public void onClick(View v)
	{
		// Only matters for a wrong answer, where it tells the wrong-guess dialog through
		// arg_finish whether the drill ends there.
		boolean finish = true;
		
		switch (v.getId())
		{
		case R.id.train_submit:
			EditText  editText      = rootView.findViewById(R.id.train_lang2);

			boolean   correct       = false;
			String    lang2         = editText.getText().toString();

			// The expected answer is the column not shown as the prompt. compareTo gives 0 only
			// for an exact match, while compareToIgnoreCase also accepts "Haus" for "haus".
			if (caseSensitive)
			{
				if (lang2.compareTo(questionInLang1 ? cursor.getString(1) : cursor.getString(2)) == 0)
					correct = true;
			}
			else
			{
				if (lang2.compareToIgnoreCase(questionInLang1 ? cursor.getString(1) : cursor.getString(2)) == 0)
					correct = true;
			}

			InfoDialogFragment messageDialog = null;
			Bundle                messageBundle = null;
			ContentValues         values        = new ContentValues();

			// Ranks run from 0 to 5. A correct answer turns NULL into 1 and 3 into 4; at 5 nothing
			// is put, values stays empty and no write happens.
			if (correct)
			{
				if (cursor.isNull(5))
				{
					/*
					 * New words are started with rank == 1.
					 */
					values.put("rank", 1);
				}
				else if (cursor.getLong(5) < 5)		// Do not increase the rank anymore when it is already the maximum anyway!
				{
					values.put("rank", cursor.getLong(5) + 1);
				}
				
				((TrainingActivity)getActivity()).incrementCorrectCount();		// increase correct counter
			}
			else
			{
				/*
				 * A wrong guess resets the rank to 0.
				 */
				values.put("rank", 0);
				
				((TrainingActivity)getActivity()).incrementWrongCount();		// increase wrong counter
			}

			// Skipped only for a correct answer on a word already at rank 5.
			if (values.size() != 0)
			{
				try
				{
					// The rank table is keyed by word id. The update is tried first, and an insert
					// follows only when it matched no row.
					String whereClause = "word = " + cursor.getLong(0);
					
					if (getActivity().getContentResolver().update(Uri.withAppendedPath(Provider.rankUri, dictTitle), values, whereClause, null) == 0)	// Are there any rows updated?
					{
						/*
						 * If no rows have been updated, there is no progress entry for this word. Thus create one!
						 */
						values.put("word", cursor.getLong(0));
						// Along with the word id, the new row gets user 0 on this path.
						values.put("user", 0);
						
						// no need to receive result Uri of content provider
						getActivity().getContentResolver().insert(Uri.withAppendedPath(Provider.rankUri, dictTitle), values);
					}
				}
				catch (Exception e)
				{
					// A failed update or insert is shown as a database error, and the drill still
					// moves on to the next word.
					messageDialog = new InfoDialogFragment();
					messageBundle = new Bundle();
					
					messageBundle.putString("arg_title", getString(R.string.db_error));
					messageBundle.putString("arg_text", e.getLocalizedMessage());
					
					messageDialog.setArguments(messageBundle);
					messageDialog.show(getActivity().getFragmentManager(), null);
				}
			}

			if (!correct)
			{
				messageDialog = new InfoDialogFragment();
				messageBundle = new Bundle();
				
				messageBundle.putString("arg_title", getString(R.string.wrong_guess_title));
				// Both columns are shown joined by <br/>, in stored order whatever the direction.
				messageBundle.putString("arg_text", cursor.getString(1) + "<br/>" + cursor.getString(2));
				
				messageDialog.setArguments(messageBundle);
			}
			
			// Advancing first lets the end-of-round check below look at the following row.
			cursor.moveToNext();

			if (!correct)
			{
				// Example: with stopping on, a wrong answer on the last rank-0 word before a
				// rank-1 row sets finish. showNextWord is then skipped, and the dialog gets the
				// flag instead of the toast path running.
				if (stopAfterRank && (cursor.isAfterLast() || cursor.getLong(5) > rank))
					finish = true;
				else
					finish = false;

				messageBundle.putBoolean("arg_finish", finish);
				
				messageDialog.show(getActivity().getFragmentManager(), null);
				
				if (!finish)
					showNextWord();
			}
			else
				showNextWord();
			
			break;
		}
	}
	
	/**
	 * Applies a changed setting to the running drill: case sensitivity takes effect at the next
	 * Submit. A direction change resets questionInLang1 at once, so the word already on screen
	 * keeps its prompt but is checked with the new value.
	 */
	@Override
	public void onSharedPreferenceChanged(SharedPreferences prefs, String key)
	{
		if (key.contentEquals("pref_case_sensitive"))
		{
			this.caseSensitive = prefs.getBoolean(key, false);
			Log.d("*****************", "pref_case_sensitive updated to " + this.caseSensitive);
		}
		else if (key.contentEquals("pref_stop_after_rank"))
		{
			this.stopAfterRank = prefs.getBoolean(key, false);
			Log.d("*****************", "pref_stop_after_rank updated to " + this.stopAfterRank);
		}
		else if (key.contentEquals("pref_direction"))
		{
			this.direction		= Integer.valueOf(prefs.getString(key, "0"));
			this.questionInLang1	= (direction == 0);
			
			Log.d("*****************", "pref_direction updated to " + this.direction);
		}
	}
}
