/*
 * ScrollView that reports its vertical offset to an OnScrollListener on each touch event, and
 * keeps reporting after the finger lifts while the content is still moving. After ACTION_UP a
 * handler polls getScrollY and posts itself again every 5 ms until two readings match. The
 * listener therefore gets the final resting position.
 */
package com.quadaren.luoyeclient.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class MyScrollViewY extends ScrollView{

	public interface OnScrollListener{
		public void onScroll(int scrollY);
	}
	
	private OnScrollListener onScrollListener;
	private int lastScrollY;
	/**
	 * Each poll compares against lastScrollY and schedules another only if the offset changed. It
	 * notifies the listener (when set) every time, so the stopped position is reported once more
	 * at the end.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			int currentY = getScrollY();
			if(lastScrollY != currentY){
				lastScrollY =currentY;
				handler.sendMessageDelayed(handler.obtainMessage(), 5);
			}
			if(onScrollListener != null){
				onScrollListener.onScroll(currentY);
			}
		};
	};
	public MyScrollViewY(Context context) {
		super(context,null);
	}

	public MyScrollViewY(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MyScrollViewY(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public void setOnScrollListener(OnScrollListener onScrollListener){
		this.onScrollListener=onScrollListener;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if(null != onScrollListener){
			// Setting lastScrollY here makes the first poll after release compare against the
			// position at the last touch.
			onScrollListener.onScroll(lastScrollY =getScrollY());
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_UP:
			// The first poll runs 20 ms after the finger lifts.
			handler.sendMessageDelayed(handler.obtainMessage(), 20);
			break;
		default:
			break;
		}
		// The scroll itself is still done by ScrollView.
		return super.onTouchEvent(ev);
	}
}
