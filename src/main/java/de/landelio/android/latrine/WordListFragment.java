/*
 * Loads one dictionary's words through a cursor loader and binds them into list rows. The content
 * URI is built from the dictionary title, the rows are filtered by unit and/or rank and sorted by
 * lang1. onCreate reads the filter from fragment arguments or the host intent before starting the
 * loader, so onCreateLoader can build its query from those fields. Row clicks go to the attached
 * activity. The list is registered for the word context menu, and this fragment does not handle
 * the chosen item itself.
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
import android.view.View;
import android.widget.CursorAdapter;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

public class WordListFragment extends ListFragment implements
    LoaderManager.LoaderCallbacks<Cursor> {

  private long unitId;
  private long rankId;
  private SimpleCursorAdapter adapter;
  /**
   * One shared listener for all instances, used before attach and after detach so clicks always
   * have a target.
   */
  private static ItemClickListener DEFAULT_LISTENER = new ItemClickAdapter();
  private ItemClickListener listener = DEFAULT_LISTENER;

  @Override
  public Loader<Cursor> onCreateLoader(int id, Bundle args) {
    // Builds the selection from the two filters. For example, unit 5 and rank 2 give "unit = 5 AND
    // rank = 2", and neither filter leaves it null, so every word is loaded.
    String where = null;
    if (unitId != Long.MIN_VALUE)
      if (rankId != Long.MIN_VALUE)
        where = "unit = " + unitId + " AND rank = " + rankId;
      else
        where = "unit = " + unitId;
    else if (rankId != Long.MIN_VALUE)
      where = "rank = " + rankId;
    // The projection includes _id, which CursorAdapter requires and returns as the row id that the
    // click and context handlers pass on.
    return new SafeCursorLoader(getActivity(),
      Uri.withAppendedPath(Provider.wordUri, args.getString("arg_dict_title")),
        new String[] { "_id", "unit", "lang1", "lang2" },
        where, null, "lang1 ASC");
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // The host activity must implement ItemClickListener, or this cast throws ClassCastException.
    listener = (ItemClickListener)activity;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Without fragment arguments, the filter comes from the activity's intent
    if (getArguments() == null) {
      unitId = getActivity().getIntent().getLongExtra("arg_unit_id", Long.MIN_VALUE);
      rankId = getActivity().getIntent().getLongExtra("arg_rank_id", Long.MIN_VALUE);
      Bundle args = new Bundle();
      args.putString("arg_dict_title",
                     getActivity().getIntent().getStringExtra("arg_dict_title"));
      // Loader id 3 lets initLoader reconnect to an existing loader after recreation instead of
      // querying again.
      getLoaderManager().initLoader(3, args, this);
    } else {
      unitId = getArguments().getLong("arg_unit_id", Long.MIN_VALUE);
      rankId = getArguments().getLong("arg_rank_id", Long.MIN_VALUE);
      getLoaderManager().initLoader(3, getArguments(), this);
    }
    // The adapter starts without a cursor. onLoadFinished swaps the loaded cursor in, and the flag
    // makes the adapter observe changes to its content.
    adapter =
      new SimpleCursorAdapter(getActivity(), R.layout.word_item,
                                      null,
                                      new String[] { "_id", "unit",
                                        "lang1", "lang2" },
                                      new int[] { R.id.word_item_id,
                                        R.id.word_item_unit,
                                        R.id.word_item_lang1,
                                        R.id.word_item_lang2 },
                                      CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);
    setListAdapter(adapter);
  }

  @Override
  public void onLoaderReset(Loader<Cursor> loader) {
    // Drops the adapter's cursor when the loader releases its data, so the list stops reading it.
    adapter.swapCursor(null);
  }

  public void showCursor(Loader<Cursor> loader, Cursor data) {
    // A missing cursor while external storage is not mounted gets the insert-card message instead
    // of an empty-list message.
    if ((data == null) && !Environment.getExternalStorageState().equals(
      Environment.MEDIA_MOUNTED))
      setEmptyText(getString(R.string.insert_sdcard));
    else {
      // Picks the empty-list text for the active filter; only the rank variants format the rank
      // number into the message.
      if (unitId == Long.MIN_VALUE)
        if (rankId == Long.MIN_VALUE)
          setEmptyText(getString(R.string.empty_wordlist));
        else
          setEmptyText(String.format(getString(R.string.empty_wordlist_rank), rankId));
      else if (rankId == Long.MIN_VALUE)
        setEmptyText(getString(R.string.empty_wordlist_unit));
      else
        setEmptyText(String.format(getString(R.string.empty_wordlist_unit_rank), rankId));
    }
    // The cursor is swapped in even when null, which clears the list.
    adapter.swapCursor(data);
  }

  @Override
  public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
    showCursor(loader, data);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    this.getListView().setFastScrollEnabled(true);
    registerForContextMenu(this.getListView());
  }

  @Override
  public void onListItemClick(ListView l, View v, int position, long id) {
    super.onListItemClick(l, v, position, id);
    // Forwards to the host, or to the shared default while detached.
    listener.onItemClick(l, v, position, id);
  }

  @Override
  public void onDetach() {
    super.onDetach();
    // Clears the reference to the detached activity.
    listener = DEFAULT_LISTENER;
  }

  @Override
  public void onCreateContextMenu(ContextMenu menu, View v,
                                  ContextMenu.ContextMenuInfo menuInfo) {
    super.onCreateContextMenu(menu, v, menuInfo);
    // The activity's inflater supplies the word context items, whose selection the activity
    // handles.
    getActivity().getMenuInflater().inflate(R.menu.context_word, menu);
  }
}
