/*
 * Base list adapter that inflates one row layout and stores a subclass-made holder in the row's
 * tag. Subclasses then bind each item to its row. Rows are recycled, so a row is inflated and
 * tagged only once and then rebound on every getView call.
 */
package com.evdazo.f3.android.util.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器：一种行布局，子类给出 ViewHolder 并按数据设置行
 */
public abstract class F3BaseAdapter<T> extends BaseAdapter {
	private final Context context;
	private final int layoutResId;
	private final List<T> items = new ArrayList<T>();

	public F3BaseAdapter(Context context, int layoutResId) {
		this.context = context;
		this.layoutResId = layoutResId;
	}

	protected abstract Object instanceViewHolder(View convertView);

	protected abstract void customizedViewByData(View convertView, T item, int position);

	public Context getContext() {
		return context;
	}

	/** 追加数据，null 时不变 */
	public void addAll(List<T> list) {
		if (list != null) {
			items.addAll(list);
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public T getItem(int position) {
		// position must be below getCount, or the list throws IndexOutOfBoundsException.
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// attachToRoot is false because the list attaches rows itself; parent supplies only
			// layout params.
			convertView = LayoutInflater.from(context).inflate(layoutResId, parent, false);
			convertView.setTag(instanceViewHolder(convertView));
		}
		// Runs for recycled rows too, so binding must reset every view it may have changed.
		customizedViewByData(convertView, getItem(position), position);
		return convertView;
	}
}
