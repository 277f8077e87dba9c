/*
 * Stand-in for the support library's list fragment, under its one-letter name:
 * a fragment that makes its own ListView.
 */
package android.support.v4.app;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

public class k extends e {

	private ListView list;

	@Override
	public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		list = new ListView(inflater.getContext());
		list.setId(android.R.id.list);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				a(list, view, position, id);
			}
		});
		return list;
	}

	/** An item of the list was clicked. */
	public void a(ListView listView, View view, int position, long id) {
	}

	/** The list. */
	public ListView y() {
		return list;
	}

	/**
	 * Needs the view made first, unlike the support library's list fragment, which keeps an
	 * adapter until then.
	 */
	public void a(ListAdapter adapter) {
		list.setAdapter(adapter);
	}
}
