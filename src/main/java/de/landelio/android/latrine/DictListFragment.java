package de.landelio.android.latrine;

import android.app.Activity;
import android.app.ListFragment;
import android.app.LoaderManager;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.CursorAdapter;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

/**
 * A list fragment representing a list of dictionaries. On two pane layouts
 * the list uses single choice mode, so the selected dictionary stays marked.
 * <p />
 * Activities containing this fragment MUST implement the {@link ItemClickListener}.
 */
public class DictListFragment extends ListFragment implements LoaderManager.LoaderCallbacks<Cursor>
{
	/**
	 * Default dict item listener used if no other listener is given.
	 */
	private static ItemClickListener defaultListener = new ItemClickAdapter();

	/**
	 * Current dict item listener
	 */
	private ItemClickListener listener = defaultListener;

	/**
	 * Adapter used for dict list
	 */
	private SimpleCursorAdapter adapter = null;

	/**
	 * Query dictionaries from {@link Provider}.
	 * @param id loader id
	 * @param args unused
	 * @return 
	 * Dictionary cursor loader
	 */
	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args)
	{
		// Only the title column is loaded, sorted ascending. The adapter maps it to
		// dict_item_title.
		return new SafeCursorLoader
		(
			getActivity(),
			Provider.dictUri,
			new String[]
			{
				"title"
			},
			null,
			null,
			"title ASC"
		);
	}

	/**
	 * Attach this fragment to the given activity
	 * @param activity Activity to attach to.
	 */
	@Override
	public void onAttach(Activity activity)
	{
		// After this call the activity becomes the listener. The cast throws ClassCastException if
		// the activity does not implement ItemClickListener.
		super.onAttach(activity);

		// Activities containing this fragment receive item events via callback listener
		listener = (ItemClickListener)activity;
	}

	/**
	 * Initialize loader and list adapter.
	 * @param savedInstanceState saved activity state
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		getLoaderManager().initLoader(1, null, this);

		// The adapter starts without a cursor; rows appear once the loader delivers one.
		adapter = new SimpleCursorAdapter
		(
			getActivity(),
			R.layout.dict_item,
			null,
			new String[] { "title" },
			new int[] { R.id.dict_item_title },
			CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER
		);

		setListAdapter(adapter);
	}

	/**
	 * Called when the loader is reset. Clear cursor.
	 * @param loader reseting loader
	 */
	@Override
	public void onLoaderReset(Loader<Cursor> loader)
	{
		adapter.swapCursor(null);
	}

	/**
	 * Accept new dict cursor.
	 * @param loader cursor loading loader
	 * @param data cursor returned from dict query
	 */
	public void swapDictCursor(Loader<Cursor> loader, Cursor data)
	{
		// The card hint appears only when no cursor arrived and external storage is unmounted.
		// Every other case, including a null cursor with storage mounted, gets the empty-list
		// text.
		if ((data == null) && !Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
		{
			setEmptyText(getString(R.string.insert_sdcard));
		}
		else
		{
			setEmptyText(getString(R.string.empty_dictlist));
		}

		adapter.swapCursor(data);
	}

	/**
	 * Accept results of dict cursor.
	 * @param loader cursor loading loader
	 * @param data cursor returned from dict query
	 */
	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data)
	{
		// Loader results are passed on as a Cursor; any other type fails the cast.
		swapDictCursor(loader, data);
	}

	/**
	 * Initialize this view and activate choice mode.
	 * @param view this view
	 * @param savedInstanceState Saved activity state
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		// On two panes, single choice mode keeps the chosen dictionary highlighted beside the
		// detail pane. The setItemChecked calls in DictListActivity depend on it.
		super.onViewCreated(view, savedInstanceState);

		// For two panes enable single choice mode
		if (getResources().getBoolean(R.bool.has_two_panes))
		{
			getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		}

		getListView().setFastScrollEnabled(true);
		registerForContextMenu(getListView());
	}

	/**
	 * Called when list view item has been clicked.
	 * @param list The ListView where the click happened
	 * @param view The view that was clicked within the ListView
	 * @param position The position of the view in the list
	 * @param id The row id of the item that was clicked
	 */
	@Override
	public void onListItemClick(ListView list, View view, int position, long id)
	{	
		// listener is never null here. It starts as the shared default and is reset to that
		// default, so no check is needed.
		super.onListItemClick(list, view, position, id);

		// Notify the parent activities of the selected item
		listener.onItemClick(list, view, position, id);
	}	

	/**
	 * Reset the listener attached to the activity to the default listener.
	 */
	@Override
	public void onDetach()
	{
		super.onDetach();

		// This falls back to the shared default instead of null, so later clicks do not reach a
		// released activity.
		listener = defaultListener;
	}

	/**
	 * Create a context menu for an item.
	 * @param menu menu to inflate
	 * @param v view that was clicked
	 * @param menuInfo information about the selected item
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
	{
		super.onCreateContextMenu(menu, v, menuInfo);

		MenuInflater inflater = getActivity().getMenuInflater();
		// The items of context_dict are handled in DictListActivity.onContextItemSelected.
		inflater.inflate(R.menu.context_dict, menu);
	}
}
