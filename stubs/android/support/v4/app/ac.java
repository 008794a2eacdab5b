/*
 * Stand-in for the shrunk support library the app was compiled against (its mangled names can be
 * had from no registry): the list fragment: a ListView with an empty text, handing on to android.widget.ListView.
 */
package android.support.v4.app;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

public class ac extends Fragment {
	private ListView list;
	private TextView empty;
	private ListAdapter adapter;

	@Override
	public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		FrameLayout root = new FrameLayout(i());
		empty = new TextView(i());
		empty.setGravity(Gravity.CENTER);
		list = new ListView(i());
		list.setEmptyView(empty);
		list.setAdapter(adapter);
		list.setOnItemClickListener((parent, view, position, id) -> a(list, view, position, id));
		root.addView(empty);
		root.addView(list);
		return root;
	}

	/** The list view. */
	public ListView a() {
		return list;
	}

	/** Sets the adapter. */
	public void a(ListAdapter adapter) {
		this.adapter = adapter;
		if (list != null)
			list.setAdapter(adapter);
	}

	/** Sets the empty text. */
	public void a(CharSequence text) {
		empty.setText(text);
	}

	/** Registers a view for the context menu. */
	public void a(View view) {
		registerForContextMenu(view);
	}

	/** A row was clicked. */
	public void a(ListView listView, View view, int position, long id) {
	}
}
