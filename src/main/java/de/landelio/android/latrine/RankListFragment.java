/*
 * Loads the ranks of one dictionary, or only those of one unit, through a loader and shows each
 * rank's id and count in a list. The title and ids come from the fragment arguments or, when there
 * are none, from the hosting activity's intent. Clicks are passed to the hosting activity, which
 * must implement ItemClickListener, and on two-pane layouts the given rank is checked once, after
 * a cursor arrives.
 */
package de.landelio.android.latrine;

import android.app.Activity;
import android.app.ListFragment;
import android.app.LoaderManager;
import android.content.Loader;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.CursorAdapter;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

public class RankListFragment extends ListFragment implements
				LoaderManager.LoaderCallbacks<Cursor>
{
	public static final String ARG_DICT_TITLE = "arg_dict_title";
	public static final String ARG_UNIT_ID = "arg_unit_id";
	public static final String ARG_RANK_ID = "arg_rank_id";
	public static final String ARG_TYPE_RANK = "arg_type_rank";

	/**
	 * Stands in while no activity is attached: onDetach puts it back, so later clicks go to it
	 * rather than to a detached activity.
	 */
	private static ItemClickListener defaultListener = new ItemClickAdapter();

	private ItemClickListener listener = defaultListener;
	private SimpleCursorAdapter adapter = null;
	private long unitId;
	private long rankId;
	/**
	 * Set by the first load that tries to restore the check, so later reloads, such as after
	 * content changes, leave the user's choice alone.
	 */
	private boolean selectionRestored = false;

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args)
	{
		// The dictionary title becomes the last path segment of the rank URI, so the bundle must
		// carry it under ARG_DICT_TITLE.
		Uri uri = Uri.withAppendedPath(Provider.rankUri,
						args.getString(RankListFragment.ARG_DICT_TITLE));
		String selection = null;

		// Restrict the ranks to one unit if a unit is given
		if(unitId != Long.MIN_VALUE)
			selection = "unit = " + unitId;

		// Only _id and count are fetched, the columns the adapter maps; a unit id of 7 gives the
		// selection "unit = 7", while Long.MIN_VALUE leaves it null so every rank of the
		// dictionary loads.
		return new SafeCursorLoader(getActivity(),
						uri,
						new String[] { "_id", "count" },
						selection, null, null);
	}

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		// The cast throws ClassCastException if the activity does not implement ItemClickListener.
		listener = (ItemClickListener)activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// When getArguments() is null, the title and ids come from the activity's intent. Otherwise the same
		// keys are read from getArguments().
		if(getArguments() == null)
		{
			unitId = getActivity().getIntent().getLongExtra(ARG_UNIT_ID, Long.MIN_VALUE);
			rankId = getActivity().getIntent().getLongExtra(ARG_RANK_ID, Long.MIN_VALUE);

			Bundle arguments = new Bundle();
			arguments.putString(ARG_DICT_TITLE, getActivity().getIntent().getStringExtra(ARG_DICT_TITLE));

			// Both branches use loader id 4; initLoader reuses a loader already registered under
			// that id instead of starting a new one.
			getLoaderManager().initLoader(4, arguments, this);
		}
		else
		{
			unitId = getArguments().getLong(ARG_UNIT_ID, Long.MIN_VALUE);
			rankId = getArguments().getLong(ARG_RANK_ID, Long.MIN_VALUE);

			getLoaderManager().initLoader(4, getArguments(), this);
		}

		// The adapter starts without a cursor; showCursor supplies one when loading finishes, and
		// the observer flag refreshes the list when the data changes.
		adapter = new SimpleCursorAdapter(getActivity(), R.layout.rank_item,
						null,
						new String[] { "_id",
						"count" },
						new int[] { R.id.rank_item_id, R.id.rank_item_count },
						CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);

		setListAdapter(adapter);
	}

	public void showCursor(Loader<Cursor> loader, Cursor cursor)
	{
		// A null cursor while external storage is not mounted picks the insert_sdcard text; any
		// other result, including an empty cursor, picks the rank-list or unit rank-list empty
		// text.
		if(cursor == null && !Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
		{
			setEmptyText(getString(R.string.insert_sdcard));
		}
		else if(unitId == Long.MIN_VALUE)
		{
			setEmptyText(getString(R.string.empty_ranklist));
		}
		else
			setEmptyText(getString(R.string.empty_ranklist_unit));

		adapter.swapCursor(cursor);

		// Runs on one load only, on two panes, when the activity accepts rank selection and a rank
		// was given; the first row whose id equals rankId is checked, and if none matches, no
		// later load retries.
		if(!selectionRestored && getResources().getBoolean(R.bool.has_two_panes)
						&& ((MenuActivity)getActivity()).isAllowed(ARG_TYPE_RANK)
						&& rankId != Long.MIN_VALUE)
		{
			selectionRestored = true;
			getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);

			for(int i = 0; i < adapter.getCount(); ++i)
			{
				if(adapter.getItemId(i) == rankId)
				{
					getListView().setItemChecked(i, true);
					return;
				}
			}
		}
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data)
	{
		showCursor(loader, data);
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader)
	{
		adapter.swapCursor(null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);

		if(getResources().getBoolean(R.bool.has_two_panes) && ((MenuActivity)getActivity()).isAllowed(ARG_TYPE_RANK))
			getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);

		getListView().setFastScrollEnabled(true);
		registerForContextMenu(getListView());
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id)
	{
		super.onListItemClick(l, v, position, id);
		// After the base handling, the click goes to the current listener together with the
		// clicked view, whose id the activity uses to choose what to open.
		listener.onItemClick(l, v, position, id);
	}

	@Override
	public void onDetach()
	{
		super.onDetach();
		listener = defaultListener;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
	{
		super.onCreateContextMenu(menu, v, menuInfo);

		MenuInflater menuInflater = getActivity().getMenuInflater();
		menuInflater.inflate(R.menu.context_rank, menu);
	}
}
