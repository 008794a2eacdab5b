/*
 * Lists the units of one dictionary and shows what belongs to a chosen unit: its words, its ranks,
 * or a training session. The dictionary title, a starting unit id and whether unit clicks open
 * ranks instead of words come as intent extras; Long.MIN_VALUE means no unit. On a two-pane layout
 * the chosen content replaces the detail container, and the wordsVisible flag plus a menu refresh
 * decide whether the add-word action appears; otherwise a separate activity is started.
 * Context-menu and options-menu choices open dialog fragments for adding, editing and deleting,
 * passing the title and the row's id.
 */
package de.landelio.android.latrine;

import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

public class UnitListActivity extends MenuActivity implements ItemClickListener,
				ItemClickListener2
{
	private String dictTitle = null;
	private long unitId = Long.MIN_VALUE;
	/**
	 * Read once from the intent; when true a unit click lists the unit's ranks, otherwise its
	 * words.
	 */
	private boolean rankListMode = false;
	/**
	 * True only while a unit's word list fills the detail pane; onPrepareOptionsMenu shows
	 * add_word only then.
	 */
	private boolean wordsVisible = false;

	/**
	 * With no rank on two panes, the unit's ranks replace the detail pane and the add-word action
	 * is hidden. A rank id, or a single pane, starts RankListActivity, which then opens that
	 * rank's words at once. unitId must be set first.
	 */
	private void showRankList(long rankId)
	{
		if(getResources().getBoolean(R.bool.has_two_panes) && rankId == Long.MIN_VALUE)
		{
			wordsVisible = false;
			invalidateOptionsMenu();

			RankListFragment fragment = new RankListFragment();

			Bundle arguments = new Bundle();
			arguments.putString(RankListFragment.ARG_DICT_TITLE, dictTitle);
			arguments.putLong(RankListFragment.ARG_UNIT_ID, unitId);
			fragment.setArguments(arguments);

			getFragmentManager().beginTransaction().replace(
							R.id.unit_detail_container, fragment).commit();
		}
		else
		{
			Intent intent = new Intent(this, RankListActivity.class);
			intent.putExtra(RankListFragment.ARG_DICT_TITLE, dictTitle);
			intent.putExtra(RankListFragment.ARG_RANK_ID, rankId);
			intent.putExtra(RankListFragment.ARG_UNIT_ID, unitId);
			startActivity(intent);
		}
	}

	/**
	 * Takes the unit id as a parameter so a long-pressed unit can be trained without changing the
	 * selected unitId.
	 */
	private void startTraining(long lUnitId)
	{
		Intent intent = new Intent(this, TrainingActivity.class);
		intent.putExtra("arg_dict_title", dictTitle);
		intent.putExtra("arg_unit_id", lUnitId);
		startActivity(intent);
	}

	/**
	 * wordsVisible is set before the menu refresh so onPrepareOptionsMenu sees the new value.
	 */
	private void showUnitWords()
	{
		if(getResources().getBoolean(R.bool.has_two_panes))
		{
			wordsVisible = true;
			invalidateOptionsMenu();

			WordListFragment fragment = new WordListFragment();

			Bundle arguments = new Bundle();
			arguments.putString("arg_dict_title", dictTitle);
			arguments.putLong("arg_unit_id", unitId);
			fragment.setArguments(arguments);

			getFragmentManager().beginTransaction().replace(
							R.id.unit_detail_container, fragment).commit();
		}
		else
		{
			Intent intent = new Intent(this, WordListActivity.class);
			intent.putExtra("arg_dict_title", dictTitle);
			intent.putExtra("arg_unit_id", unitId);
			startActivity(intent);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_unit_list);

		dictTitle = getIntent().getStringExtra(UnitListFragment.ARG_DICT_TITLE);
		unitId = getIntent().getLongExtra(UnitListFragment.ARG_UNIT_ID, Long.MIN_VALUE);
		rankListMode = getIntent().getBooleanExtra(UnitListFragment.ARG_RANK_LIST, false);

		getActionBar().setIcon(R.drawable.dict);
		setTitle(dictTitle);

		// A unit given by the caller shows its words right away; on a single pane this starts
		// WordListActivity over this one.
		if(unitId != Long.MIN_VALUE)
			showUnitWords();
	}

	@Override
	public void onItemClick(ListView l, View v, int position, long id)
	{
		int viewId = v.getId();

		switch(viewId)
		{
		// A rank row passes its own id, so unless that id is Long.MIN_VALUE it opens in a new
		// RankListActivity even on two panes.
		case R.id.rank_item:
			showRankList(id);
			break;

		case R.id.unit_item:
			// The row is checked and its id stored first, because both show methods read unitId.
			l.setItemChecked(position, true);

			unitId = id;

			if(rankListMode)
				showRankList(Long.MIN_VALUE);
			else
				showUnitWords();
			break;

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
		return type.contentEquals(UnitListFragment.ARG_TYPE_UNIT);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item)
	{
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)item
						.getMenuInfo();
		ListView listView = (ListView)info.targetView.getParent();
		DialogFragment dialog = null;
		Bundle arguments = null;
		boolean result = true;

		switch(item.getItemId())
		{
		case R.id.menu_unit_show_word_list:
			listView.setItemChecked(info.position, true);

			unitId = info.id;
			showUnitWords();
			break;

		case R.id.menu_unit_train_unit:
			startTraining(info.id);
			break;

		// Opens the ranks from the menu whatever rankListMode says.
		case R.id.menu_unit_show_rank_list:
			listView.setItemChecked(info.position, true);

			unitId = info.id;
			showRankList(Long.MIN_VALUE);
			break;

		// The rank id makes showRankList start RankListActivity, which opens that rank's words.
		case R.id.menu_rank_show_word_list:
			showRankList(info.id);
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

		case R.id.menu_unit_edit_unit:
			dialog = new UnitDialogFragment();

			arguments = new Bundle();
			arguments.putString("arg_dict_title", dictTitle);
			arguments.putLong("arg_unit_id", info.id);
			dialog.setArguments(arguments);

			dialog.show(getFragmentManager(), null);
			break;

		case R.id.menu_word_edit_word:
			dialog = new WordDialogFragment();

			arguments = new Bundle();
			arguments.putString("arg_dict_title", dictTitle);
			arguments.putLong("arg_word_id", unitId);
			arguments.putLong("arg_word_id", info.id);
			dialog.setArguments(arguments);

			dialog.show(getFragmentManager(), null);
			break;

		case R.id.menu_unit_del_unit:
			dialog = new DeleteUnitDialog();
			if(dialog != null)
			{
				arguments = new Bundle();
				arguments.putString("arg_dict_title", dictTitle);
				arguments.putLong("arg_unit_id", info.id);
				dialog.setArguments(arguments);
				dialog.show(getFragmentManager(), null);
			}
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

		case R.id.menu_unit_del_rank:
			dialog = new DeleteRankDialog();
			if(dialog != null)
			{
				arguments = new Bundle();
				arguments.putString("arg_dict_title", dictTitle);
				arguments.putLong("arg_unit_id", info.id);
				dialog.setArguments(arguments);
				dialog.show(getFragmentManager(), null);
			}
			break;

		// Unhandled items go to MenuActivity; handled ones return true.
		default:
			result = super.onContextItemSelected(item);
			break;
		}

		return result;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// action_add supplies add_dict, add_unit and add_word; onPrepareOptionsMenu decides which
		// are visible.
		getMenuInflater().inflate(R.menu.action_add, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		DialogFragment dialog = null;
		Bundle arguments = null;
		boolean result = true;

		switch(item.getItemId())
		{
		case R.id.add_word:
			// The new word gets the currently selected unit id, which is Long.MIN_VALUE if no unit
			// was chosen.
			dialog = new WordDialogFragment();

			arguments = new Bundle();
			arguments.putString("arg_dict_title", dictTitle);
			arguments.putLong("arg_unit_id", unitId);
			dialog.setArguments(arguments);

			dialog.show(getFragmentManager(), null);
			break;

		case R.id.add_unit:
			dialog = new UnitDialogFragment();

			arguments = new Bundle();
			arguments.putString("arg_dict_title", dictTitle);
			dialog.setArguments(arguments);

			dialog.show(getFragmentManager(), null);
			break;

		case R.id.add_dict:
			// Adding a dictionary needs no arguments.
			dialog = new AddDictDialog();
			dialog.show(getFragmentManager(), null);
			break;

		default:
			result = super.onOptionsItemSelected(item);
			break;
		}

		return result;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		menu.findItem(R.id.add_dict).setVisible(true);
		menu.findItem(R.id.add_unit).setVisible(true);
		menu.findItem(R.id.add_word).setVisible(wordsVisible);
		return super.onPrepareOptionsMenu(menu);
	}
}
