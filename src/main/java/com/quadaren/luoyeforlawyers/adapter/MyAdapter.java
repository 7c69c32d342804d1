package com.quadaren.luoyeforlawyers.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;
import java.util.Map;

/**
 * 以Map为每项数据的通用适配器：每项用同一个布局，在convert中把Map里的值填进ViewHolder
 */
public abstract class MyAdapter<T> extends BaseAdapter {

	protected Context mContext;
	protected List<Map<String, Object>> mDatas;
	protected final int mItemLayoutId;

	public MyAdapter(Context context, List<Map<String, Object>> mDatas, int itemLayoutId) {
		this.mContext = context;
		this.mDatas = mDatas;
		this.mItemLayoutId = itemLayoutId;
	}

	/** 清空数据并刷新列表 */
	public void CleanList() {
		mDatas.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public Map<String, Object> getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = ViewHolder.get(mContext, convertView, parent, mItemLayoutId);
		convert(holder, getItem(position));
		return holder.getConvertView();
	}

	public abstract void convert(ViewHolder helper, Map<String, Object> map);
}
