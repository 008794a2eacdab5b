/*
 * Implements the list row click callback with an empty body, so a click does nothing.
 */
package de.landelio.android.latrine;

import android.view.View;
import android.widget.ListView;

final class NoOpItemClickListener implements ItemClickListener2 {
    @Override
    public void onItemClick(ListView l, View v, int position, long id) {
    }
}
