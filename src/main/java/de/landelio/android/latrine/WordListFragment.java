package de.landelio.android.latrine;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.ContextMenu;
import android.view.View;
import android.widget.ListView;

/**
 * Lists the words of one dictionary, optionally filtered by unit and/or rank. Long.MIN_VALUE in
 * either field turns that filter off.
 */
public class WordListFragment extends android.support.v4.app.ac implements
    android.support.v4.app.ag {

  private long unitId;
  private long rankId;
  private android.support.v4.widget.w adapter;
  /**
   * The listener starts as this shared instance and returns to it, so clicks have a target even
   * without a host activity.
   */
  private static ItemClickListener DEFAULT_LISTENER = new ItemClickAdapter();
  private ItemClickListener listener = DEFAULT_LISTENER;

  @Override
  public android.support.v4.a.m a(int id, Bundle args) {
    String where = null;
    // With unit 2 and rank 5 this gives "unit = 2 AND rank = 5". With neither set, where stays
    // null and the whole dictionary loads, sorted by lang1.
    if (unitId != Long.MIN_VALUE)
      if (rankId != Long.MIN_VALUE)
        where = "unit = " + unitId + " AND rank = " + rankId;
      else
        where = "unit = " + unitId;
    else if (rankId != Long.MIN_VALUE)
      where = "rank = " + rankId;
    // The dictionary title becomes the last path segment of the word URI.
    return new SafeCursorLoader(i(),
      Uri.withAppendedPath(Provider.wordUri, args.getString("arg_dict_title")),
        new String[] { "_id", "unit", "lang1", "lang2" },
        where, null, "lang1 ASC");
  }

  @Override
  public void a(Activity activity) {
    super.a(activity);
    // The host activity must implement ItemClickListener, or this cast throws ClassCastException.
    listener = (ItemClickListener)activity;
  }

  @Override
  public void a(Bundle savedInstanceState) {
    super.a(savedInstanceState);
    // Without fragment arguments, the filter comes from the activity's intent
    if (h() == null) {
      unitId = i().getIntent().getLongExtra("arg_unit_id", Long.MIN_VALUE);
      rankId = i().getIntent().getLongExtra("arg_rank_id", Long.MIN_VALUE);
      Bundle args = new Bundle();
      args.putString("arg_dict_title",
                     i().getIntent().getStringExtra("arg_dict_title"));
      // Both branches use loader id 3 with this fragment as callback. Only the source of the
      // filter and title differs.
      m().a(3, args, this);
    } else {
      unitId = h().getLong("arg_unit_id", Long.MIN_VALUE);
      rankId = h().getLong("arg_rank_id", Long.MIN_VALUE);
      m().a(3, h(), this);
    }
    // Columns and view ids pair by position, e.g. "unit" fills word_item_unit. The adapter holds
    // no cursor until the loader delivers one.
    adapter =
      new android.support.v4.widget.w(i(), R.layout.word_item,
                                      null,
                                      new String[] { "_id", "unit",
                                        "lang1", "lang2" },
                                      new int[] { R.id.word_item_id,
                                        R.id.word_item_unit,
                                        R.id.word_item_lang1,
                                        R.id.word_item_lang2 },
                                      2);
    a(adapter);
  }

  @Override
  public void a(android.support.v4.a.m loader) {
    adapter.b(null);
  }

  public void showCursor(android.support.v4.a.m loader, Cursor data) {
    // A null cursor while external storage is not mounted shows the insert-sdcard text. Otherwise
    // the empty text matches the active filter, with the rank filled in where set.
    if ((data == null) && !Environment.getExternalStorageState().equals(
      Environment.MEDIA_MOUNTED))
      a(a(R.string.insert_sdcard));
    else {
      if (unitId == Long.MIN_VALUE)
        if (rankId == Long.MIN_VALUE)
          a(a(R.string.empty_wordlist));
        else
          a(String.format(a(R.string.empty_wordlist_rank), rankId));
      else if (rankId == Long.MIN_VALUE)
        a(a(R.string.empty_wordlist_unit));
      else
        a(String.format(a(R.string.empty_wordlist_unit_rank), rankId));
    }
    adapter.b(data);
  }

  @Override
  public void a(android.support.v4.a.m loader, Object data) {
    showCursor(loader, (Cursor)data);
  }

  @Override
  public void a(View view, Bundle savedInstanceState) {
    super.a(view, savedInstanceState);
    this.a().setFastScrollEnabled(true);
    a(this.a());
  }

  @Override
  public void a(ListView l, View v, int position, long id) {
    super.a(l, v, position, id);
    listener.onItemClick(l, v, position, id);
  }

  @Override
  public void c() {
    super.c();
    // Drops the reference to the activity this fragment was attached to.
    listener = DEFAULT_LISTENER;
  }

  @Override
  public void onCreateContextMenu(ContextMenu menu, View v,
                                  ContextMenu.ContextMenuInfo menuInfo) {
    super.onCreateContextMenu(menu, v, menuInfo);
    i().getMenuInflater().inflate(R.menu.context_word, menu);
  }
}
