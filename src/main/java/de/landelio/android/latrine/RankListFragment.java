package de.landelio.android.latrine;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.ListView;

/**
 * Rank list for one dictionary, showing _id and count, loaded under id 4. unitId and rankId use
 * Long.MIN_VALUE for "none".
 */
public class RankListFragment extends android.support.v4.app.ac implements
				android.support.v4.app.ag
{
	public static final String ARG_DICT_TITLE = "arg_dict_title";
	public static final String ARG_UNIT_ID = "arg_unit_id";
	public static final String ARG_RANK_ID = "arg_rank_id";
	public static final String ARG_TYPE_RANK = "arg_type_rank";

	private static ItemClickListener defaultListener = new ItemClickAdapter();

	private ItemClickListener listener = defaultListener;
	private android.support.v4.widget.w adapter = null;
	private long unitId;
	private long rankId;
	private boolean selectionRestored = false;

	@Override
	public android.support.v4.a.m a(int id, Bundle args)
	{
		// The dictionary title is appended as the last path segment of the rank URI.
		Uri uri = Uri.withAppendedPath(Provider.rankUri,
						args.getString(RankListFragment.ARG_DICT_TITLE));
		String selection = null;

		// Restrict the ranks to one unit if a unit is given
		if(unitId != Long.MIN_VALUE)
			selection = "unit = " + unitId;

		return new SafeCursorLoader(i(),
						uri,
						new String[] { "_id", "count" },
						selection, null, null);
	}

	@Override
	public void a(Activity activity)
	{
		super.a(activity);
		// The hosting activity must implement ItemClickListener, or this cast throws
		// ClassCastException.
		listener = (ItemClickListener)activity;
	}

	@Override
	public void a(Bundle savedInstanceState)
	{
		super.a(savedInstanceState);

		// When h() is null, the title and ids come from the activity's intent. Otherwise the same
		// keys are read from h().
		if(h() == null)
		{
			unitId = i().getIntent().getLongExtra(ARG_UNIT_ID, Long.MIN_VALUE);
			rankId = i().getIntent().getLongExtra(ARG_RANK_ID, Long.MIN_VALUE);

			Bundle arguments = new Bundle();
			arguments.putString(ARG_DICT_TITLE, i().getIntent().getStringExtra(ARG_DICT_TITLE));

			m().a(4, arguments, this);
		}
		else
		{
			unitId = h().getLong(ARG_UNIT_ID, Long.MIN_VALUE);
			rankId = h().getLong(ARG_RANK_ID, Long.MIN_VALUE);

			m().a(4, h(), this);
		}

		adapter = new android.support.v4.widget.w(i(), R.layout.rank_item,
						null,
						new String[] { "_id",
						"count" },
						new int[] { R.id.rank_item_id, R.id.rank_item_count },
						2);

		a(adapter);
	}

	public void a(android.support.v4.a.m loader, Cursor cursor)
	{
		// A null cursor while external storage is not mounted shows the SD-card text. Otherwise
		// the empty text depends on whether a unit is set.
		if(cursor == null && !Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
		{
			a(a(R.string.insert_sdcard));
		}
		else if(unitId == Long.MIN_VALUE)
		{
			a(a(R.string.empty_ranklist));
		}
		else
			a(a(R.string.empty_ranklist_unit));

		adapter.b(cursor);

		// The checked row is restored once, only on two panes, when the activity allows ranks and
		// a rank was given. The flag stays set even if no row id matches rankId.
		if(!selectionRestored && j().getBoolean(R.bool.has_two_panes)
						&& ((MenuActivity)i()).isAllowed(ARG_TYPE_RANK)
						&& rankId != Long.MIN_VALUE)
		{
			selectionRestored = true;
			a().setChoiceMode(ListView.CHOICE_MODE_SINGLE);

			for(int i = 0; i < adapter.getCount(); ++i)
			{
				if(adapter.getItemId(i) == rankId)
				{
					a().setItemChecked(i, true);
					return;
				}
			}
		}
	}

	@Override
	public void a(android.support.v4.a.m loader, Object data)
	{
		a(loader, (Cursor)data);
	}

	@Override
	public void a(android.support.v4.a.m loader)
	{
		adapter.b(null);
	}

	@Override
	public void a(View view, Bundle savedInstanceState)
	{
		super.a(view, savedInstanceState);

		if(j().getBoolean(R.bool.has_two_panes) && ((MenuActivity)i()).isAllowed(ARG_TYPE_RANK))
			a().setChoiceMode(ListView.CHOICE_MODE_SINGLE);

		a().setFastScrollEnabled(true);
		a(a());
	}

	@Override
	public void a(ListView l, View v, int position, long id)
	{
		super.a(l, v, position, id);
		listener.onItemClick(l, v, position, id);
	}

	@Override
	public void c()
	{
		super.c();
		// Going back to the shared default listener drops the reference to the activity.
		listener = defaultListener;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
	{
		super.onCreateContextMenu(menu, v, menuInfo);

		MenuInflater menuInflater = i().getMenuInflater();
		menuInflater.inflate(R.menu.context_rank, menu);
	}
}
