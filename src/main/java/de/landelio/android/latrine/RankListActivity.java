/*
 * Shows the ranks of one dictionary, or of one unit, and reacts to clicks and context-menu choices
 * on the rank and word rows shown here. The dictionary title, unit id and rank id arrive as intent
 * extras, where Long.MIN_VALUE means none, and are kept in fields that later navigation and
 * dialogs read. Choosing a rank stores its id in rankId and then opens that rank's words. Word
 * edits and deletions go to dialog fragments that receive the title and the row id.
 */
package de.landelio.android.latrine;

import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

public class RankListActivity extends MenuActivity implements ItemClickListener
{
	private String dictTitle = null;
	/**
	 * Long.MIN_VALUE marks that no rank or unit is chosen; the title suffix and the automatic word
	 * list in onCreate both test for it.
	 */
	private long rankId = Long.MIN_VALUE;
	private long unitId = Long.MIN_VALUE;

	/**
	 * Only a two-pane layout with no word id puts a WordListFragment into the detail container,
	 * replacing the previous one; otherwise WordListActivity is started and also gets the word id.
	 * Every call here passes Long.MIN_VALUE, and rankId is read at call time, so callers must set
	 * it first.
	 */
	private void showWordList(long wordId)
	{
		if(getResources().getBoolean(R.bool.has_two_panes) && wordId == Long.MIN_VALUE)
		{
			WordListFragment fragment = new WordListFragment();

			Bundle arguments = new Bundle();
			arguments.putString("arg_dict_title", dictTitle);
			arguments.putLong("arg_unit_id", unitId);
			arguments.putLong("arg_rank_id", rankId);
			fragment.setArguments(arguments);

			getFragmentManager().beginTransaction().replace(
							R.id.rank_detail_container, fragment).commit();
		}
		else
		{
			Intent intent = new Intent(this, WordListActivity.class);
			intent.putExtra("arg_dict_title", dictTitle);
			intent.putExtra("arg_unit_id", unitId);
			intent.putExtra("arg_rank_id", rankId);
			intent.putExtra("arg_word_id", wordId);
			startActivity(intent);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rank_list);

		dictTitle = getIntent().getStringExtra(RankListFragment.ARG_DICT_TITLE);
		rankId = getIntent().getLongExtra(RankListFragment.ARG_RANK_ID, Long.MIN_VALUE);
		unitId = getIntent().getLongExtra(RankListFragment.ARG_UNIT_ID, Long.MIN_VALUE);

		// The icon tells a whole dictionary from a unit, and a given rank appends its id: a title
		// T with rank 3 shows "T (3)". For a unit, the title comes from UnitInfo instead of
		// dictTitle.
		if(unitId == Long.MIN_VALUE)
		{
			getActionBar().setIcon(R.drawable.dict);

			if(rankId == Long.MIN_VALUE)
				setTitle(dictTitle);
			else
				setTitle(dictTitle + " (" + rankId + ")");
		}
		else
		{
			getActionBar().setIcon(R.drawable.unit);

			if(rankId == Long.MIN_VALUE)
				setTitle((new UnitInfo(this, dictTitle, unitId)).getUnitTitle());
			else
			{
				setTitle((new UnitInfo(this, dictTitle, unitId)).getUnitTitle()
								+ " (" + rankId + ")");
			}
		}

		// A rank given by the caller opens its words at once, on a fresh start only. On a single
		// pane this starts a further activity on top of this one.
		if(rankId != Long.MIN_VALUE && savedInstanceState == null)
			showWordList(Long.MIN_VALUE);
	}

	@Override
	public void onItemClick(ListView l, View v, int position, long id)
	{
		int viewId = v.getId();

		switch(viewId)
		{
		// Checking the row keeps it highlighted in single-choice mode while its words show in the
		// other pane.
		case R.id.rank_item:
			l.setItemChecked(position, true);

			rankId = id;
			showWordList(Long.MIN_VALUE);
			break;

		// A word row opens that word in a dialog keyed by its id.
		case R.id.word_item:
			WordDialogFragment dialog = new WordDialogFragment();

			Bundle arguments = new Bundle();
			arguments.putString("arg_dict_title", dictTitle);
			arguments.putLong("arg_word_id", id);
			dialog.setArguments(arguments);

			dialog.show(getFragmentManager(), null);
			break;
		}
	}

	@Override
	public boolean isAllowed(String type)
	{
		// RankListFragment asks with ARG_TYPE_RANK to decide on single-choice mode; any other
		// type, such as ARG_TYPE_UNIT, gets false.
		return type.contentEquals(RankListFragment.ARG_TYPE_RANK);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item)
	{
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)item
						.getMenuInfo();
		// The long-pressed row's parent is taken as its ListView so the row can be checked as on a
		// click.
		ListView listView = (ListView)info.targetView.getParent();
		DialogFragment dialog = null;
		Bundle arguments = null;
		boolean result = true;

		switch(item.getItemId())
		{
		case R.id.menu_rank_show_word_list:
			listView.setItemChecked(info.position, true);

			rankId = info.id;
			showWordList(Long.MIN_VALUE);
			break;

		case R.id.menu_word_del_rank:
			dialog = new DeleteRankDialog();
			if(dialog != null)
			{
				arguments = new Bundle();
				arguments.putString("arg_dict_title", dictTitle);
				arguments.putLong("arg_word_id", info.id);
				dialog.setArguments(arguments);
				dialog.show(getFragmentManager(), null);
			}
			break;

		case R.id.menu_word_edit_word:
			dialog = new WordDialogFragment();

			arguments = new Bundle();
			arguments.putString("arg_dict_title", dictTitle);
			arguments.putLong("arg_word_id", info.id);
			dialog.setArguments(arguments);

			dialog.show(getFragmentManager(), null);
			break;

		case R.id.menu_word_del_word:
			dialog = new DeleteWordDialog();
			if(dialog != null)
			{
				arguments = new Bundle();
				arguments.putString("arg_dict_title", dictTitle);
				arguments.putLong("arg_word_id", info.id);
				dialog.setArguments(arguments);
				dialog.show(getFragmentManager(), null);
			}
			break;

		// Items not handled here go to MenuActivity, whose result is returned; handled items
		// return true.
		default:
			result = super.onContextItemSelected(item);
			break;
		}

		return result;
	}
}
