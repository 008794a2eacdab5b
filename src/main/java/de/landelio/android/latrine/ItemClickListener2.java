/*
 * Callback for a list row click, given the list, the row view, the position and the row id.
 */
package de.landelio.android.latrine;

import android.view.View;
import android.widget.ListView;

public interface ItemClickListener2 {
    public void onItemClick(ListView l, View v, int position, long id);
}
