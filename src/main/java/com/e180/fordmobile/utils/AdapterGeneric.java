/*
 * BaseAdapter over a list of Items in which each Item builds or reuses its own row. The row id is
 * simply the position.
 */
package com.e180.fordmobile.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * List adapter for Items: each item builds its own row.
 */
public class AdapterGeneric extends BaseAdapter {
	private Context context;
	private List<Item> items;

	public AdapterGeneric(Context context, List<Item> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView may be a row that was built for a different kind of Item, so each Item has
		// to check it before reusing it.
		return items.get(position).getView(convertView, context);
	}

	/**
	 * Only swaps the list; the caller must still call notifyDataSetChanged for the ListView to
	 * redraw.
	 */
	public void setItemsList(List<Item> items) {
		this.items = items;
	}
}
