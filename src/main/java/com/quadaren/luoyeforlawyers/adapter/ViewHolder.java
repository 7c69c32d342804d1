/*
 * Holds one inflated list row. The constructor inflates the layout and stores the holder in the
 * row's tag, so get can recover it from a recycled row, and getView caches each child it finds by
 * id in a SparseArray, so findViewById runs once per id for each row. The setters return the
 * holder so that calls can be chained.
 */
package com.quadaren.luoyeforlawyers.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.quadaren.luoyeclient.util.CommonTool;

/**
 * 通用列表项的控件容器：缓存列表项里按id找到的控件，随列表项复用
 */
public class ViewHolder {

	private final SparseArray<View> mViews = new SparseArray<View>();
	private final View mConvertView;

	private ViewHolder(Context context, ViewGroup parent, int layoutId) {
		mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		// The tag is the only link from a recycled row back to its holder; get depends on it.
		mConvertView.setTag(this);
	}

	/** 取复用列表项的ViewHolder，没有时加载布局新建一个 */
	public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
		if (convertView == null) {
			return new ViewHolder(context, parent, layoutId);
		}
		// A recycled row whose tag is not a ViewHolder makes this cast throw ClassCastException; a
		// row with no tag returns null.
		return (ViewHolder) convertView.getTag();
	}

	public View getConvertView() {
		return mConvertView;
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T getView(int viewId) {
		View view = mViews.get(viewId);
		if (view == null) {
			view = mConvertView.findViewById(viewId);
			// An id that is not found is stored as null, and since a null entry reads as absent it
			// is searched again on the next call.
			mViews.put(viewId, view);
		}
		// The cast is unchecked, so asking for the wrong widget type fails at the caller's
		// assignment rather than here.
		return (T) view;
	}

	public ViewHolder setText(int viewId, String text) {
		TextView view = getView(viewId);
		view.setText(text);
		return this;
	}

	/** 从网络地址加载图片 */
	public ViewHolder setImageByUrl(Context context, int viewId, String url) {
		ImageView view = getView(viewId);
		// The image is fetched and set by CommonTool's bitmap utility, not by this class.
		CommonTool.getBitmapUtils(context).display(view, url);
		return this;
	}

	public ViewHolder setRatingBarRating(int viewId, float rating) {
		RatingBar view = getView(viewId);
		view.setRating(rating);
		return this;
	}
}
