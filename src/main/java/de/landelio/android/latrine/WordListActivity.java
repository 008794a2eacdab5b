/*
 * Shows the words of one dictionary, optionally narrowed to a unit and/or a rank taken from the
 * launching intent, with Long.MIN_VALUE marking an absent unit or rank. Row clicks arrive through
 * ItemClickListener and context menu picks arrive here; both open dialog fragments whose arguments
 * carry the dictionary title and the word's row id. The options menu opens add-word (with the
 * current unit), add-unit or add-dictionary dialogs. onCreate must run first, because every
 * handler passes on the dictTitle and unitId it stores.
 */
package de.landelio.android.latrine;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

public class WordListActivity extends MenuActivity implements ItemClickListener {

  private String dictTitle = null;
  /**
   * Long.MIN_VALUE means no unit filter, matching the default used when the intent lacks the
   * extra.
   */
  private long unitId = Long.MIN_VALUE;

  @Override
  public void onItemClick(ListView l, View v, int position, long id) {
    // Only a click on a word_item row view opens the editor; clicks reported for any other view id
    // are ignored.
    switch (v.getId()) {
    case R.id.word_item:
      WordDialogFragment wordDialog = new WordDialogFragment();
      Bundle wordArgs = new Bundle();
      wordArgs.putString("arg_dict_title", dictTitle);
      wordArgs.putLong("arg_word_id", id);
      wordDialog.setArguments(wordArgs);
      wordDialog.show(getFragmentManager(), null);
      break;
    }
  }

  @Override
  public boolean onContextItemSelected(MenuItem item) {
    boolean consumed = false;
    // info.id is the adapter's row id for the long-pressed row, which identifies the word the
    // dialogs act on.
    AdapterView.AdapterContextMenuInfo info =
      (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
    DialogFragment dialog;
    switch (item.getItemId()) {
    case R.id.menu_word_edit_word:
      dialog = new WordDialogFragment();
      Bundle wordArgs = new Bundle();
      wordArgs.putString("arg_dict_title", dictTitle);
      wordArgs.putLong("arg_word_id", info.id);
      dialog.setArguments(wordArgs);
      dialog.show(getFragmentManager(), null);
      consumed = true;
      break;
    case R.id.menu_word_del_word:
      dialog = new DeleteWordDialog();
      if (dialog != null) {
        Bundle deleteArgs = new Bundle();
        deleteArgs.putString("arg_dict_title", dictTitle);
        deleteArgs.putLong("arg_word_id", info.id);
        dialog.setArguments(deleteArgs);
        dialog.show(getFragmentManager(), null);
      }
      consumed = true;
      break;
    case R.id.menu_word_del_rank:
      dialog = new DeleteRankDialog();
      if (dialog != null) {
        Bundle deleteArgs = new Bundle();
        deleteArgs.putString("arg_dict_title", dictTitle);
        deleteArgs.putLong("arg_word_id", info.id);
        dialog.setArguments(deleteArgs);
        dialog.show(getFragmentManager(), null);
      }
      consumed = true;
      break;
    default:
      // Items not in the word context menu go to the superclass, which decides whether they are
      // consumed.
      consumed = super.onContextItemSelected(item);
      break;
    }
    return consumed;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_word_list);
    dictTitle = getIntent().getStringExtra("arg_dict_title");
    unitId = getIntent().getLongExtra("arg_unit_id", Long.MIN_VALUE);
    // The rank only shapes the title here; it is not kept in a field. For example, no unit and
    // rank 3 gives the title "Dict (3)" for a dictionary titled "Dict".
    long rankId = getIntent().getLongExtra("arg_rank_id", Long.MIN_VALUE);
    // The icon shows the narrowest level chosen: the rank icon whenever a rank is set, otherwise
    // the unit icon, otherwise the dictionary icon.
    if (rankId == Long.MIN_VALUE) {
      if (unitId == Long.MIN_VALUE) {
        getActionBar().setIcon(R.drawable.dict);
        setTitle(dictTitle);
      } else {
        getActionBar().setIcon(R.drawable.unit);
        setTitle(new UnitInfo(this, dictTitle, unitId).getUnitTitle());
      }
    } else {
      getActionBar().setIcon(R.drawable.rank);
      if (unitId == Long.MIN_VALUE)
        setTitle(dictTitle + " (" + rankId + ")");
      else
        setTitle(new UnitInfo(this, dictTitle, unitId).getUnitTitle() +
                 " (" + rankId + ")");
    }
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.action_add, menu);
    // The add actions are inflated before the superclass adds whatever items it contributes.
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    boolean result = true;
    switch (item.getItemId()) {
    case R.id.add_word:
      DialogFragment wordDialog = new WordDialogFragment();
      Bundle wordArgs = new Bundle();
      wordArgs.putString("arg_dict_title", dictTitle);
      // unitId may be Long.MIN_VALUE when the list is not limited to a unit, and the dialog
      // receives that value unchanged.
      wordArgs.putLong("arg_unit_id", unitId);
      wordDialog.setArguments(wordArgs);
      wordDialog.show(getFragmentManager(), null);
      break;
    case R.id.add_unit:
      DialogFragment unitDialog = new UnitDialogFragment();
      Bundle unitArgs = new Bundle();
      unitArgs.putString("arg_dict_title", dictTitle);
      unitDialog.setArguments(unitArgs);
      unitDialog.show(getFragmentManager(), null);
      break;
    case R.id.add_dict:
      new AddDictDialog().show(getFragmentManager(), null);
      break;
    default:
      result = super.onOptionsItemSelected(item);
    }

    return result;
  }

  @Override
  public boolean onPrepareOptionsMenu(Menu menu) {
    // All three add actions are made visible again on every menu preparation.
    menu.findItem(R.id.add_dict).setVisible(true);
    menu.findItem(R.id.add_unit).setVisible(true);
    menu.findItem(R.id.add_word).setVisible(true);
    return super.onPrepareOptionsMenu(menu);
  }

}
