/*
 * Fixes CommonAdapter's item type to string-keyed maps; subclasses still implement convert, and no
 * shown member uses the type parameter T.
 */
package com.quadaren.luoyeforlawyers.adapter;

import android.content.Context;

import java.util.List;
import java.util.Map;

/**
 * 以Map为每项数据的CommonAdapter：每项用同一个布局，在convert中把Map里的值填进ViewHolder
 */
public abstract class MyAdapter<T> extends CommonAdapter<Map<String, Object>> {

	public MyAdapter(Context context, List<Map<String, Object>> mDatas, int itemLayoutId) {
		super(context, mDatas, itemLayoutId);
	}

	/** 清空数据并刷新列表 */
	public void CleanList() {
		// Clears the held list in place, so the list the caller passed in (or last set) is emptied
		// too.
		mDatas.clear();
		notifyDataSetChanged();
	}
}
