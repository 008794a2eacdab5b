/*
 * ItemClickListener whose onItemClick ignores every click.
 */
package de.landelio.android.latrine;

import android.view.View;
import android.widget.ListView;

final class ItemClickAdapter implements ItemClickListener {
	@Override
	public void onItemClick(ListView listView, View view, int position, long id) {
	}
}
