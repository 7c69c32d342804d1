/*
 * Adapter with no view logic of its own: count and items come straight from the held list, and
 * getView sends each row to the caller's GetViewAdapter, calling loadLayout when no recycled row
 * is offered, getHolder when one is, and then doView with the position to fill the row it returns.
 */
package com.quadaren.luoyeforlawyers.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 列表适配器：列表项的加载、复用和填充交给调用者的GetViewAdapter
 */
public class MyListViewAdapter<T> extends BaseAdapter {

	/** 新建列表项时调用loadLayout，复用时调用getHolder，之后调用doView填充第position项 */
	public interface GetViewAdapter {
		View loadLayout(View convertView);

		View getHolder(View convertView);

		View doView(int position, View convertView);
	}

	private final List<T> list;
	private final GetViewAdapter getViewAdapter;

	public MyListViewAdapter(List<T> list, GetViewAdapter getViewAdapter) {
		this.list = list;
		this.getViewAdapter = getViewAdapter;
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
		// loadLayout always receives null here, because it is reached only when convertView is
		// null.
		convertView = convertView == null ? getViewAdapter.loadLayout(convertView) : getViewAdapter.getHolder(convertView);
		return getViewAdapter.doView(position, convertView);
	}
}
