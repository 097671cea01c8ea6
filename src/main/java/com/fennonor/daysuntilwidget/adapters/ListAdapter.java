/*
 * Backs a list view with a list of ListEntry rows. setSourceIconified swaps in a whole new list
 * and tells the view to redraw. getView fills a row's icon and two labels from the entry at that
 * position. getItem hands back the object that the entry wraps, not the entry itself, so a click
 * handler gets the domain object directly.
 */
package com.fennonor.daysuntilwidget.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennonor.daysuntilwidget.R;

import java.util.ArrayList;

/**
 * Shows ListEntry rows with an icon and two labels; getItem gives the entry's item.
 */
public class ListAdapter extends BaseAdapter {

	private final Context mContext;
	/**
	 * Starts empty, so getCount is 0 before any source is set. setSourceIconified keeps the
	 * caller's list by reference and does not copy it.
	 */
	private ArrayList<ListEntry> mSource = new ArrayList<ListEntry>();

	public ListAdapter(Context context) {
		mContext = context;
	}

	public void setSourceIconified(ArrayList<ListEntry> source) {
		mSource = source;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mSource.size();
	}

	@Override
	public Object getItem(int position) {
		return mSource.get(position).item;
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id names a different entry once the source
		// changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		// Inflates list_row only when the list offers no recycled row. A recycled row has all
		// three of its views overwritten below, so no text from an earlier entry remains.
		if (row == null) {
			row = LayoutInflater.from(mContext).inflate(R.layout.list_row, parent, false);
		}
		ListEntry entry = mSource.get(position);
		((ImageView) row.findViewById(R.id.row_icon)).setImageResource(entry.icon);
		((TextView) row.findViewById(R.id.row_label)).setText(entry.label);
		((TextView) row.findViewById(R.id.row_label_second)).setText(entry.secondLabel);
		return row;
	}
}
