/*
 * Reports one row more than the list holds, so the list view also asks for position list.size();
 * getItem answers null there, and the caller's GetViewAdapter must draw that trailing add cell
 * itself when doView gets that position.
 */
package com.quadaren.luoyeforlawyers.adapter;

import java.util.List;

/**
 * 比数据多一项的MyListViewAdapter：最后一项是“添加”格，列表项的加载、复用和填充交给调用者的GetViewAdapter
 */
public class AddOneAdapter<T> extends MyListViewAdapter<T> {

	/** 调用者按这个名字引入MyListViewAdapter.GetViewAdapter */
	public interface GetViewAdapter extends MyListViewAdapter.GetViewAdapter {
	}

	private final List<T> list;

	public AddOneAdapter(List<T> list, GetViewAdapter getViewAdapter) {
		super(list, getViewAdapter);
		this.list = list;
	}

	@Override
	public int getCount() {
		// An empty list still gives a count of 1, so the add cell alone is shown.
		return list.size() + 1;
	}

	@Override
	public T getItem(int position) {
		return position < list.size() ? list.get(position) : null;
	}
}
