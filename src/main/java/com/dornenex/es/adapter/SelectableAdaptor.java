/*
 * Base for lists that show one model per row from a single layout and colour the chosen row.
 * getView inflates a row only when no recycled row is passed in, hands it to the subclass's bind,
 * then sets its background from the selected position.
 */
package com.dornenex.es.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zalralor.cn.system.R;

import java.util.List;

/** A list of models, a row each from the given layout; the chosen row is marked. */
public abstract class SelectableAdaptor<T> extends BaseAdapter {
	private Context context;
	private List<T> list;
	private int layout;
	/**
	 * -1 means nothing is selected, because no row position equals it.
	 */
	private int selectedPosition = -1;

	public SelectableAdaptor(Context context, List<T> list, int layout) {
		this.context = context;
		this.list = list;
		this.layout = layout;
	}

	/** Fills a row with its model. */
	protected abstract void bind(View row, T item);

	/**
	 * Only the stored position changes here, so rows keep their old colour until the list redraws
	 * them.
	 */
	public void setSelectedPosition(int position) {
		selectedPosition = position;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public T getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView != null ? convertView : LayoutInflater.from(context).inflate(layout, parent, false);
		bind(row, list.get(position));
		// The transparent branch is needed because a recycled row may still carry the selected
		// colour from its last position.
		row.setBackgroundColor(position == selectedPosition ? context.getResources().getColor(R.color.selected)
				: Color.TRANSPARENT);
		return row;
	}
}
