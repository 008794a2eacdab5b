/*
 * Loads all units of one dictionary through a loader, ordered by id, and shows each unit's id,
 * title and count. The title and an optional unit id come from the fragment arguments or, when
 * there are none, from the hosting activity's intent. Clicks go to the hosting activity as an
 * ItemClickListener, and on two-pane layouts the given unit is checked once, after a cursor
 * arrives.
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

public class UnitListFragment extends ListFragment implements
				LoaderManager.LoaderCallbacks<Cursor>
{
	public static final String ARG_DICT_TITLE = "arg_dict_title";
	public static final String ARG_RANK_LIST = "arg_rank_list";
	public static final String ARG_UNIT_ID = "arg_unit_id";
	public static final String ARG_TYPE_UNIT = "arg_type_unit";

	private static ItemClickListener defaultListener = new ItemClickAdapter();

	private ItemClickListener listener = defaultListener;
	private SimpleCursorAdapter adapter = null;
	/**
	 * Long.MIN_VALUE means no unit to preselect.
	 */
	private long unitId = Long.MIN_VALUE;
	private boolean selectionRestored = false;

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args)
	{
		// No selection is given, so every unit under the dictionary's URI loads, sorted by _id
		// ascending; the columns match those mapped by the adapter.
		return new SafeCursorLoader(getActivity(),
						Uri.withAppendedPath(Provider.unitUri,
										args.getString(UnitListFragment.ARG_DICT_TITLE)),
						new String[] { "_id", "title",
						"count" }, null, null, "_id ASC");
	}

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		// Throws ClassCastException if the activity is not an ItemClickListener; onDetach puts
		// defaultListener back.
		listener = (ItemClickListener)activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// When getArguments() is null, the title and unit id come from the activity's intent. Otherwise the
		// same keys are read from getArguments().
		if(getArguments() == null)
		{
			unitId = getActivity().getIntent().getLongExtra(ARG_UNIT_ID, Long.MIN_VALUE);

			Bundle arguments = new Bundle();
			arguments.putString(ARG_DICT_TITLE, getActivity().getIntent().getStringExtra(ARG_DICT_TITLE));

			// Both branches use loader id 2, and initLoader reuses a loader already registered
			// under that id rather than querying again.
			getLoaderManager().initLoader(2, arguments, this);
		}
		else
		{
			unitId = getArguments().getLong(ARG_UNIT_ID, Long.MIN_VALUE);

			getLoaderManager().initLoader(2, getArguments(), this);
		}

		adapter = new SimpleCursorAdapter(getActivity(), R.layout.unit_item, null,
						new String[] { "_id", "title",
						"count" },
						new int[] { R.id.unit_item_id, R.id.unit_item_title, R.id.unit_item_count },
						CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);

		setListAdapter(adapter);
	}

	public void showCursor(Loader<Cursor> loader, Cursor cursor)
	{
		// Only a null cursor with unmounted external storage shows the insert_sdcard text; any
		// other result, including an empty cursor, shows empty_unitlist.
		if(cursor == null && !Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
		{
			setEmptyText(getString(R.string.insert_sdcard));
		}
		else
			setEmptyText(getString(R.string.empty_unitlist));

		adapter.swapCursor(cursor);

		// selectionRestored is set before the search, so the check is tried on one load only even
		// when no row matches; with unitId 5 the first row with id 5 is checked and the search
		// stops.
		if(!selectionRestored && getResources().getBoolean(R.bool.has_two_panes)
						&& ((MenuActivity)getActivity()).isAllowed(ARG_TYPE_UNIT)
						&& unitId != Long.MIN_VALUE)
		{
			getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);

			selectionRestored = true;

			for(int i = 0; i < adapter.getCount(); ++i)
			{
				if(adapter.getItemId(i) == unitId)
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

		// Single-choice mode is turned on only when the activity accepts unit selection, so other
		// hosts show no checked row.
		if(getResources().getBoolean(R.bool.has_two_panes) && ((MenuActivity)getActivity()).isAllowed(ARG_TYPE_UNIT))
			getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);

		getListView().setFastScrollEnabled(true);
		// A long press opens the context_unit menu, and the chosen item reaches the activity's
		// onContextItemSelected first.
		registerForContextMenu(getListView());
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id)
	{
		super.onListItemClick(l, v, position, id);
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
		menuInflater.inflate(R.menu.context_unit, menu);
	}
}
