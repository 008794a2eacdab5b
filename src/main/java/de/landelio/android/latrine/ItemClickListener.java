package de.landelio.android.latrine;

import android.view.View;
import android.widget.ListView;

/**
 * Callback interface for list item click events.
 */
public interface ItemClickListener {
  /**
   * Callback method to be invoked when an item in a list view has been clicked.
   * @param listView The list view where the click happened
   * @param view The view within the list view that was clicked
   * @param position The position of the view in the adapter
   * @param id The row id of the item that was clicked
   */
  void onItemClick(ListView listView, View view, int position, long id);
}
