// Replacement for the Android-PullToRefresh library's PullToRefreshListView: a ListView that can be pulled to refresh.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ListAdapter;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		return new ListView(context, attrs);
	}

	public void setAdapter(ListAdapter adapter) {
		getRefreshableView().setAdapter(adapter);
	}

	/** The divider between the list's rows (LinearLayout's own while the list is not built yet). */
	@Override
	public void setDividerDrawable(Drawable divider) {
		if (getRefreshableView() == null) {
			super.setDividerDrawable(divider);
		} else {
			getRefreshableView().setDivider(divider);
		}
	}
}
