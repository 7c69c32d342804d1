package com.quadaren.luoyeforlawyers.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 比数据多一项的适配器：最后一项是“添加”格，列表项的加载、复用和填充交给调用者的GetViewAdapter
 */
public class AddOneAdapter<T> extends BaseAdapter {

	/** 新建列表项时调用loadLayout，复用时调用getHolder，之后调用doView填充第position项 */
	public interface GetViewAdapter {
		View loadLayout(View convertView);

		View getHolder(View convertView);

		View doView(int position, View convertView);
	}

	private final List<T> list;
	private final GetViewAdapter getViewAdapter;

	public AddOneAdapter(List<T> list, GetViewAdapter getViewAdapter) {
		this.list = list;
		this.getViewAdapter = getViewAdapter;
	}

	@Override
	public int getCount() {
		return list.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		return position < list.size() ? list.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		convertView = convertView == null ? getViewAdapter.loadLayout(convertView) : getViewAdapter.getHolder(convertView);
		return getViewAdapter.doView(position, convertView);
	}
}
