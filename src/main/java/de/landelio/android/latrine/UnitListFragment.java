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
 * Unit list for one dictionary, showing _id, title and count ordered by _id ascending, loaded
 * under id 2.
 */
public class UnitListFragment extends android.support.v4.app.ac implements
				android.support.v4.app.ag
{
	public static final String ARG_DICT_TITLE = "arg_dict_title";
	public static final String ARG_RANK_LIST = "arg_rank_list";
	public static final String ARG_UNIT_ID = "arg_unit_id";
	public static final String ARG_TYPE_UNIT = "arg_type_unit";

	private static ItemClickListener defaultListener = new ItemClickAdapter();

	private ItemClickListener listener = defaultListener;
	private android.support.v4.widget.w adapter = null;
	private long unitId = Long.MIN_VALUE;
	private boolean selectionRestored = false;

	@Override
	public android.support.v4.a.m a(int id, Bundle args)
	{
		// The dictionary title is the last URI path segment. With no selection, every unit is
		// listed.
		return new SafeCursorLoader(i(),
						Uri.withAppendedPath(Provider.unitUri,
										args.getString(UnitListFragment.ARG_DICT_TITLE)),
						new String[] { "_id", "title",
						"count" }, null, null, "_id ASC");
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

		// When h() is null, the title and unit id come from the activity's intent. Otherwise the
		// same keys are read from h().
		if(h() == null)
		{
			unitId = i().getIntent().getLongExtra(ARG_UNIT_ID, Long.MIN_VALUE);

			Bundle arguments = new Bundle();
			arguments.putString(ARG_DICT_TITLE, i().getIntent().getStringExtra(ARG_DICT_TITLE));

			m().a(2, arguments, this);
		}
		else
		{
			unitId = h().getLong(ARG_UNIT_ID, Long.MIN_VALUE);

			m().a(2, h(), this);
		}

		adapter = new android.support.v4.widget.w(i(), R.layout.unit_item, null,
						new String[] { "_id", "title",
						"count" },
						new int[] { R.id.unit_item_id, R.id.unit_item_title, R.id.unit_item_count },
						2);

		a(adapter);
	}

	public void a(android.support.v4.a.m loader, Cursor cursor)
	{
		// A null cursor while external storage is not mounted shows the SD-card text. Any other
		// case shows the empty-unit-list text.
		if(cursor == null && !Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
		{
			a(a(R.string.insert_sdcard));
		}
		else
			a(a(R.string.empty_unitlist));

		adapter.b(cursor);

		// The checked unit is restored once, on two panes, when the activity allows units. The
		// flag is set before searching, so a unit missing from the cursor is not searched for on
		// later loads.
		if(!selectionRestored && j().getBoolean(R.bool.has_two_panes)
						&& ((MenuActivity)i()).isAllowed(ARG_TYPE_UNIT)
						&& unitId != Long.MIN_VALUE)
		{
			a().setChoiceMode(ListView.CHOICE_MODE_SINGLE);

			selectionRestored = true;

			for(int i = 0; i < adapter.getCount(); ++i)
			{
				if(adapter.getItemId(i) == unitId)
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

		// Single choice is enabled only where the activity allows units, so the checked row marks
		// the unit shown in the detail pane.
		if(j().getBoolean(R.bool.has_two_panes) && ((MenuActivity)i()).isAllowed(ARG_TYPE_UNIT))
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
		// Going back to the shared no-op listener drops the reference to the activity.
		listener = defaultListener;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
	{
		super.onCreateContextMenu(menu, v, menuInfo);

		MenuInflater menuInflater = i().getMenuInflater();
		menuInflater.inflate(R.menu.context_unit, menu);
	}
}
