package com.fennonor.daysuntilwidget.adapters;

/**
 * One row of a ListAdapter: the item it stands for, two lines of text and an icon.
 */
public class ListEntry {
	public final Object item;
	public final String label;
	public final String secondLabel;
	/**
	 * icon is a drawable resource id, handed to ImageView.setImageResource.
	 */
	public final int icon;

	public ListEntry(Object item, String label, String secondLabel, int icon) {
		this.item = item;
		this.label = label;
		this.secondLabel = secondLabel;
		this.icon = icon;
	}
}
