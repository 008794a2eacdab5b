package de.landelio.android.latrine;

import android.app.DialogFragment;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

/**
 * An activity representing a list of dictionaries. On handsets, selecting a
 * dictionary leads to separate activities showing its units, words or ranks.
 * On tablets, the activity presents the list of dictionaries and the selected
 * list side-by-side using two vertical panes.
 * <p>
 * This activity also implements the required {@link ItemClickListener}
 * interface to listen for item clicks.
 */
public class DictListActivity extends MenuActivity implements ItemClickListener, ItemClickListener2
{
	/**
	 * Current dictionary and list states
	 */
	private String selectedDictTitle = null;
	/**
	 * These flags choose which add actions the options menu offers. Only the two-pane branches of
	 * the show methods change them, so on handsets both stay false.
	 */
	private boolean unitListShown = false;
	private boolean wordListShown = false;

	/**
	 * Helper method to show the rank list.
	 * selected rank is either {@link Long#MIN_VALUE} for the whole rank list or a rank id
	 *
	 * @param rankId
	 * Rank to view
	 */
	private void showRankList(long rankId)
	{
		// A concrete rank id always opens RankListActivity, even on tablets. Only Long.MIN_VALUE,
		// the whole list, goes into the detail pane.
		if (getResources().getBoolean(R.bool.has_two_panes) && (rankId == Long.MIN_VALUE))
		{
			// Add-unit and add-word do not apply to a rank list, so both menu entries get hidden.
			unitListShown = false;
			wordListShown = false;

			invalidateOptionsMenu();

			RankListFragment detailFragment = new RankListFragment();
			Bundle arguments = new Bundle();
			// These argument keys must match the ones the list screens read. The same keys go into
			// the intent extras in the other branch.
			arguments.putString("arg_dict_title", selectedDictTitle);
			arguments.putLong("arg_rank_id", rankId);
			detailFragment.setArguments(arguments);
			getFragmentManager().beginTransaction().replace
			(
				R.id.dict_detail_container,
				detailFragment
			)
			.commit();
		}
		else
		{
			Intent detailIntent = new Intent(this, RankListActivity.class);
			detailIntent.putExtra("arg_dict_title", selectedDictTitle);
			detailIntent.putExtra("arg_rank_id", rankId);
			startActivity(detailIntent);
		}
	}

	/**
	 * Helper method to show the unit list and select a given unit.
	 * selected unit is either {@link Long#MIN_VALUE} for no preselection or a unit id.
	 *
	 * @param unitId
	 * Unit to select
	 *
	 * @param showRanks
	 * true to show the rank list of the unit
	 */
	private void showUnitList(long unitId, boolean showRanks)
	{
		// Any id other than Long.MIN_VALUE goes through UnitListActivity, which also receives
		// showRanks. The pane branch passes neither the id nor showRanks.
		if (getResources().getBoolean(R.bool.has_two_panes) && (unitId == Long.MIN_VALUE))
		{
			// The unit list is now in the pane, so the options menu offers add-unit.
			unitListShown = true;
			wordListShown = false;

			invalidateOptionsMenu();

			UnitListFragment detailFragment = new UnitListFragment();
			Bundle arguments = new Bundle();
			arguments.putString("arg_dict_title", selectedDictTitle);
			detailFragment.setArguments(arguments);
			getFragmentManager().beginTransaction().replace
			(
				R.id.dict_detail_container,
				detailFragment
			)
			.commit();
		}
		else
		{
			Intent detailIntent = new Intent(this, UnitListActivity.class);
			detailIntent.putExtra("arg_dict_title", selectedDictTitle);
			detailIntent.putExtra("arg_unit_id", unitId);
			// From the unit context menu, "show rank list" passes (id, true) and "show word list"
			// passes (id, false).
			detailIntent.putExtra("arg_rank_list", showRanks);
			startActivity(detailIntent);
		}
	}

	/**
	 * Helper method to start a training activity.
	 * selected unit is either {@link Long#MIN_VALUE} for training of whole dictionary or a unit id
	 *
	 * @param dictTitle
	 * dictionary to train
	 *
	 * @param unitId id of selected unit
	 */
	private void startTraining(String dictTitle, long unitId)
	{
		Intent intent = new Intent(this, TrainingActivity.class);
		intent.putExtra("arg_dict_title", dictTitle);
		intent.putExtra("arg_unit_id", unitId);
		startActivity(intent);
	}

	/**
	 * Helper method to show the word list
	 * selected word is either {@link Long#MIN_VALUE} for no preselection or a word id
	 *
	 * @param wordId
	 * Word to view
	 */
	private void showWordList(long wordId)
	{
		if (getResources().getBoolean(R.bool.has_two_panes) && (wordId == Long.MIN_VALUE))
		{
			unitListShown = false;
			// Add-word becomes the only list-specific menu entry while the word list fills the
			// pane.
			wordListShown = true;

			invalidateOptionsMenu();

			WordListFragment detailFragment = new WordListFragment();
			Bundle arguments = new Bundle();
			arguments.putString("arg_dict_title", selectedDictTitle);
			detailFragment.setArguments(arguments);
			getFragmentManager().beginTransaction().replace
			(
				R.id.dict_detail_container,
				detailFragment
			)
			.commit();
		}
		else
		{
			Intent detailIntent = new Intent(this, WordListActivity.class);
			detailIntent.putExtra("arg_dict_title", selectedDictTitle);
			detailIntent.putExtra("arg_word_id", wordId);
			startActivity(detailIntent);
		}
	}

	/**
	 * Display changes dialog if the version has been changed
	 */
	private void showChangesIfUpdated()
    {
        int versionCode;
        SharedPreferences settings;
        int changesAnnounced;
        SharedPreferences.Editor editor;
        InfoDialogFragment dialog;
        Bundle arguments;
        
        try
        {
			// If the package entry is missing, the error is logged and the check is skipped, so
			// startup continues without the dialog.
			versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
			getPackageManager().getPackageInfo(getPackageName(), 0).versionName.split(" ", 2);
		}
        catch (PackageManager.NameNotFoundException e)
        {
        	Log.e(getString(R.string.app_name), e.getMessage());
        	return;
		}

        // These preferences belong to this activity, so "changes_announced" is not shared with
        // other activities.
        settings = getPreferences(MODE_PRIVATE);
        changesAnnounced = settings.getInt("changes_announced", 0);

        // The dialog appears only on an upgrade. With 12 stored and a current code of 14, 14 is
        // stored and the dialog shows once; on the next start 14 < 14 fails and nothing shows. A
        // stored 0, the default when the key is absent on a fresh install, only stores the code.
        if (changesAnnounced == 0)
        {
	        settings.edit().putInt("changes_announced", versionCode).commit();
        }
        else if (changesAnnounced < versionCode)
        {
	        editor = settings.edit();
	        editor.putInt("changes_announced", versionCode);
	        // commit() writes synchronously, so the new code is saved before the dialog appears.
	        editor.commit();

	        dialog = new InfoDialogFragment();
	        arguments = new Bundle();
	        arguments.putString("arg_title", getString(R.string.changes));
	        arguments.putString("arg_text", getChangesHtml());
	        dialog.setArguments(arguments);
	        dialog.show(getFragmentManager(), null);
        }
    }

	/**
	 * Callback method from {@link ItemClickListener} indicating that the user has pressed an item view
	 *
	 * @param l
	 * ListView that has been clicked
	 *
	 * @param v
	 * View that has been clicked
	 *
	 * @param position
	 * Position of view in the list
	 *
	 * @param id
	 * row id of the clicked item (unit, rank or word id)
	 */
	@Override
	public void onItemClick(ListView l, View v, int position, long id)
	{
		// This dispatches on the clicked row's layout id, so one listener serves the dictionary,
		// unit, rank and word lists.
		switch (v.getId())
		{
			case R.id.dict_item:
				// The title must be stored before showUnitList runs, because that method reads
				// selectedDictTitle for its arguments.
				selectedDictTitle = ((TextView)v.findViewById(R.id.dict_item_title)).getText().toString();
				showUnitList(Long.MIN_VALUE, false);
				break;

			// Unit, rank and word rows rely on the selectedDictTitle set by an earlier dictionary
			// click. Here id is the row id of the clicked item.
			case R.id.unit_item:
				showUnitList(id, false);
				break;

			case R.id.rank_item:
				showRankList(id);
				break;

			case R.id.word_item:
				// Clicking a word opens a dialog for that word rather than another list.
				WordDialogFragment dialog = new WordDialogFragment();
				Bundle arguments = new Bundle();
				arguments.putString("arg_dict_title", selectedDictTitle);
				arguments.putLong("arg_word_id", id);
				dialog.setArguments(arguments);
				dialog.show(getFragmentManager(), null);
				break;
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item)
	{
		// The target row's parent is cast to ListView so that dictionary actions can mark the row
		// as checked.
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
		ListView parent = (ListView)info.targetView.getParent();

		switch (item.getItemId())
		{
			// Dictionary actions read the title from the long-pressed row, so they act on that row
			// even when another dictionary is selected. Training leaves the selection untouched.
			case R.id.menu_dict_train_dict:
				startTraining(((TextView)info.targetView.findViewById(R.id.dict_item_title)).getText().toString(), Long.MIN_VALUE);
				return true;

			case R.id.menu_dict_show_word_list:
				// The row is checked first so the highlighted dictionary stays in step with
				// selectedDictTitle, which the detail pane is about to use.
				parent.setItemChecked(info.position, true);
				selectedDictTitle = ((TextView)info.targetView.findViewById(R.id.dict_item_title)).getText().toString();
				showWordList(Long.MIN_VALUE);
				return true;

			case R.id.menu_dict_show_unit_list:
				parent.setItemChecked(info.position, true);
				selectedDictTitle = ((TextView)info.targetView.findViewById(R.id.dict_item_title)).getText().toString();
				showUnitList(Long.MIN_VALUE, false);
				return true;

			case R.id.menu_dict_show_rank_list:
				parent.setItemChecked(info.position, true);
				selectedDictTitle = ((TextView)info.targetView.findViewById(R.id.dict_item_title)).getText().toString();
				showRankList(Long.MIN_VALUE);
				return true;

			case R.id.menu_dict_edit_dict:
				DialogFragment dictDialog = new AddDictDialog();
				Bundle dictDialogArguments = new Bundle();
				dictDialogArguments.putString("arg_dict_title", ((TextView)info.targetView.findViewById(R.id.dict_item_title)).getText().toString());
				dictDialog.setArguments(dictDialogArguments);
				dictDialog.show(getFragmentManager(), null);
		        return true;

			case R.id.menu_dict_del_rank:
				DialogFragment deleteRankDialog = new DeleteRankDialog();
				if (deleteRankDialog != null)
				{
					Bundle args = new Bundle();
					args.putString("arg_dict_title", ((TextView)info.targetView.findViewById(R.id.dict_item_title)).getText().toString());
					deleteRankDialog.setArguments(args);
					deleteRankDialog.show(getFragmentManager(), null);
				}
				return true;

			case R.id.menu_dict_del_dict:
				DialogFragment deleteDictDialog = new DeleteDictDialog();
				Bundle deleteDictArguments = new Bundle();
				deleteDictArguments.putString("arg_dict_title", ((TextView)info.targetView.findViewById(R.id.dict_item_title)).getText().toString());
				deleteDictDialog.setArguments(deleteDictArguments);
				deleteDictDialog.show(getFragmentManager(), null);
		        return true;

			// Unit, rank and word actions combine info.id, the row id of the pressed item, with
			// the dictionary chosen earlier.
			case R.id.menu_rank_show_word_list:
				showRankList(info.id);
				return true;

			case R.id.menu_unit_train_unit:
				startTraining(selectedDictTitle, info.id);
				return true;

			case R.id.menu_unit_show_word_list:
				showUnitList(info.id, false);
				return true;

			case R.id.menu_unit_show_rank_list:
				showUnitList(info.id, true);
				return true;

			case R.id.menu_unit_edit_unit:
				UnitDialogFragment editUnitDialog = new UnitDialogFragment();
				Bundle unitDialogArguments = new Bundle();
				unitDialogArguments.putString("arg_dict_title", selectedDictTitle);
				unitDialogArguments.putLong("arg_unit_id", info.id);
				editUnitDialog.setArguments(unitDialogArguments);
				editUnitDialog.show(getFragmentManager(), null);
		        return true;

			case R.id.menu_unit_del_rank:
				DialogFragment deleteUnitRankDialog = new DeleteRankDialog();
				if (deleteUnitRankDialog != null)
				{
					Bundle args = new Bundle();
					args.putString("arg_dict_title", selectedDictTitle);
					args.putLong("arg_unit_id", info.id);
					deleteUnitRankDialog.setArguments(args);
					deleteUnitRankDialog.show(getFragmentManager(), null);
				}
				return true;

			case R.id.menu_unit_del_unit:
				DialogFragment deleteUnitDialog = new DeleteUnitDialog();
				if (deleteUnitDialog != null)
				{
					Bundle args = new Bundle();
					args.putString("arg_dict_title", selectedDictTitle);
					args.putLong("arg_unit_id", info.id);
					deleteUnitDialog.setArguments(args);
					deleteUnitDialog.show(getFragmentManager(), null);
				}
				return true;

			case R.id.menu_word_edit_word:
				WordDialogFragment editWordDialog = new WordDialogFragment();
				Bundle editWordDialogArguments = new Bundle();
				editWordDialogArguments.putString("arg_dict_title", selectedDictTitle);
				editWordDialogArguments.putLong("arg_word_id", info.id);
				editWordDialog.setArguments(editWordDialogArguments);
				editWordDialog.show(getFragmentManager(), null);
		        return true;

			case R.id.menu_word_del_rank:
				DialogFragment deleteWordRankDialog = new DeleteRankDialog();
				if (deleteWordRankDialog != null)
				{
					Bundle args = new Bundle();
					args.putString("arg_dict_title", selectedDictTitle);
					args.putLong("arg_word_id", info.id);
					deleteWordRankDialog.setArguments(args);
					deleteWordRankDialog.show(getFragmentManager(), null);
				}
				return true;

			case R.id.menu_word_del_word:
				DialogFragment deleteWordDialog = new DeleteWordDialog();
				if (deleteWordDialog != null)
				{
					Bundle args = new Bundle();
					args.putString("arg_dict_title", selectedDictTitle);
					args.putLong("arg_word_id", info.id);
					deleteWordDialog.setArguments(args);
					deleteWordDialog.show(getFragmentManager(), null);
				}
				return true;

			default:
				return super.onContextItemSelected(item);
		}
	}

	/**
	 * Called when activity is created
	 *
	 * @param savedInstanceState bundle containing state information
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

        // A non-null state means the activity is being re-created. The chosen dictionary, the title
        // and icon are set again, and the changes check is skipped.
        if (savedInstanceState != null)
        {
        	selectedDictTitle = savedInstanceState.getString("arg_dict_title");
        	// Restore title and icon
        	getActionBar().setIcon(R.drawable.dict);
        	setTitle(getString(R.string.app_name));
        }
		else
        {
			showChangesIfUpdated();
		}

		setContentView(R.layout.activity_dict_list);
	}

	/**
	 * creates option menu for the activity
	 *
	 * @param menu A reference to the menu to be inflated
	 *
	 * @return
	 * True for menu to be displayed
	 */
	@Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.action_add, menu);
        return super.onCreateOptionsMenu(menu);
    }

	/**
	 * Handles option menu action
	 *
	 * @param item selected action item
	 *
	 * @return
	 * true if item has been handled, false otherwise
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			case R.id.add_dict:
				// New dictionaries need mounted external storage. Otherwise a centered long toast
				// asks for the card and no dialog opens.
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
				{
					new AddDictDialog().show(getFragmentManager(), null);
				}
				else
				{
					Toast toast = Toast.makeText(this, getString(R.string.insert_sdcard), Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}
				return true;

			case R.id.add_unit:
				// Unit and word dialogs receive the currently selected dictionary. These items are
				// visible only while the matching list is in the pane.
				UnitDialogFragment unitDialog = new UnitDialogFragment();
				Bundle unitDialogArguments = new Bundle();
				unitDialogArguments.putString("arg_dict_title", selectedDictTitle);
				unitDialog.setArguments(unitDialogArguments);
				unitDialog.show(getFragmentManager(), null);
				return true;

			case R.id.add_word:
				WordDialogFragment wordDialog = new WordDialogFragment();
				Bundle wordDialogArguments = new Bundle();
				wordDialogArguments.putString("arg_dict_title", selectedDictTitle);
				wordDialog.setArguments(wordDialogArguments);
				wordDialog.show(getFragmentManager(), null);
				return true;

			default:
				return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Method to prepare options menu before display
	 *
	 * @param menu A reference to the menu to be prepared
	 *
	 * @return
	 * true if menu is visible, false otherwise
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		// Add-dictionary is always offered. Add-unit and add-word follow the flags set by the
		// two-pane show methods.
		menu.findItem(R.id.add_dict).setVisible(true);
		menu.findItem(R.id.add_unit).setVisible(unitListShown);
		menu.findItem(R.id.add_word).setVisible(wordListShown);

		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState)
	{
		// Save current instance state
		super.onSaveInstanceState(savedInstanceState);

		// The title is saved under the same key the list screens use as their argument.
		savedInstanceState.putString("arg_dict_title", selectedDictTitle);
	}
}
