// Replacement for the Android-PullToRefresh library's PullToRefreshBase: wraps a scrolling view; pulling it
// down at its top or up at its end past a threshold (as the mode allows) asks the listener to refresh
// and shows a line of text until onRefreshComplete.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	private final T refreshableView;
	private final TextView header, footer;
	private final int slop;
	private final float threshold;
	private Mode mode = Mode.PULL_FROM_START;
	private OnRefreshListener2<T> listener;
	private boolean refreshing;
	private float downY;
	/** 1 while pulling down at the start, -1 while pulling up at the end, 0 otherwise. */
	private int pulling;

	protected PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		slop = ViewConfiguration.get(context).getScaledTouchSlop();
		threshold = 64 * getResources().getDisplayMetrics().density;
		header = label(context);
		footer = label(context);
		refreshableView = createRefreshableView(context, attrs);
		refreshableView.setId(View.NO_ID);
		refreshableView.setPadding(0, 0, 0, 0);
		refreshableView.setBackground(null);
		refreshableView.setVisibility(VISIBLE);
		addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	/** The wrapped view, built from the same layout attributes as this one (its id, padding, background and visibility stay here). */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	private static TextView label(Context context) {
		TextView tv = new TextView(context);
		tv.setGravity(Gravity.CENTER);
		int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
		tv.setPadding(pad, pad, pad, pad);
		tv.setVisibility(GONE);
		return tv;
	}

	public T getRefreshableView() {
		return refreshableView;
	}

	public void setMode(Mode mode) {
		this.mode = mode;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		this.listener = listener;
	}

	public void onRefreshComplete() {
		refreshing = false;
		pulling = 0;
		header.setVisibility(GONE);
		footer.setVisibility(GONE);
	}

	private boolean startAllowed() {
		return (mode == Mode.PULL_FROM_START || mode == Mode.BOTH) && !refreshableView.canScrollVertically(-1);
	}

	private boolean endAllowed() {
		return (mode == Mode.PULL_FROM_END || mode == Mode.BOTH) && !refreshableView.canScrollVertically(1);
	}

	/** Takes over the gesture once it is a pull that the mode allows; otherwise the wrapped view scrolls. */
	private boolean startPull(float y) {
		if (refreshing || pulling != 0) {
			return pulling != 0;
		}
		if (y - downY > slop && startAllowed()) {
			pulling = 1;
		} else if (downY - y > slop && endAllowed()) {
			pulling = -1;
		}
		return pulling != 0;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downY = event.getY();
			pulling = 0;
			return false;
		}
		return event.getActionMasked() == MotionEvent.ACTION_MOVE && startPull(event.getY());
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float y = event.getY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = y;
			pulling = 0;
			return mode != Mode.DISABLED && !refreshing;
		case MotionEvent.ACTION_MOVE:
			if (startPull(y)) {
				boolean far = (y - downY) * pulling > threshold;
				TextView tv = pulling > 0 ? header : footer;
				tv.setText(pulling > 0 ? (far ? "松开刷新" : "下拉刷新") : (far ? "松开加载" : "上拉加载更多"));
				tv.setVisibility(VISIBLE);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			int direction = pulling;
			if (direction != 0 && event.getActionMasked() == MotionEvent.ACTION_UP
					&& (y - downY) * direction > threshold && listener != null) {
				refreshing = true;
				(direction > 0 ? header : footer).setText(direction > 0 ? "正在刷新..." : "正在加载...");
				if (direction > 0) {
					listener.onPullDownToRefresh(this);
				} else {
					listener.onPullUpToRefresh(this);
				}
			} else if (!refreshing) {
				onRefreshComplete();
			}
			pulling = 0;
			return true;
		default:
			return true;
		}
	}
}
