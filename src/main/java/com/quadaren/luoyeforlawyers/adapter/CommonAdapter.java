/*
 * Base list adapter in which every row uses one layout: getView gets a ViewHolder, either newly
 * inflated or recovered from the recycled row's tag, and passes it with the item at that position
 * to the subclass's convert. The subclass fills the holder's views, and the holder's root view is
 * returned as the row.
 */
package com.quadaren.luoyeforlawyers.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 通用适配器：每项用同一个布局，子类在convert中把数据填进ViewHolder
 */
public abstract class CommonAdapter<T> extends BaseAdapter {

	protected Context mContext;
	protected List<T> mDatas;
	protected final int mItemLayoutId;

	public CommonAdapter(Context context, List<T> mDatas, int itemLayoutId) {
		this.mContext = context;
		this.mDatas = mDatas;
		this.mItemLayoutId = itemLayoutId;
	}

	/** 换成新的数据并刷新列表 */
	public void setmDatas(List<T> mDatas) {
		// Only the reference is swapped, so later edits to the previous list no longer reach the
		// adapter.
		this.mDatas = mDatas;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public T getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so an item's id shifts when earlier items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = ViewHolder.get(mContext, convertView, parent, mItemLayoutId);
		convert(holder, getItem(position));
		return holder.getConvertView();
	}

	public abstract void convert(ViewHolder helper, T item);
}
