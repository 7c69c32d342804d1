/*
 * Watches touches to recognize a leftward horizontal swipe that starts on an item, remembers that
 * item's position, and on release shows a popup with the delete button over the item's right edge.
 * While swiping, the list's own press and click handling are cancelled. The next touch-down
 * anywhere on the list closes the popup and is swallowed; pressing the button closes it and
 * reports the remembered position to the listener.
 */
package com.quadaren.luoyeclient.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.quadaren.luoyeclient.R;

/**
 * 向左滑动列表项时在其右侧显示删除按钮的ListView，点其他地方按钮消失
 */
public class QQListView extends ListView {

	/** 删除按钮点击回调，position为被滑动的列表项位置 */
	public interface DelButtonClickListener {
		void clickHappend(int position);
	}

	private DelButtonClickListener mListener;
	private final PopupWindow mPopup;
	private final View mDelView;
	private final int mTouchSlop;
	private float mDownX, mDownY;
	private int mPosition;
	private boolean mSwiping;

	public QQListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Platform distance a finger must move before the motion counts as a drag.
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mDelView = LayoutInflater.from(context).inflate(R.layout.delete_btn, null);
		// One popup and one button view are reused for every swipe.
		mPopup = new PopupWindow(mDelView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		mDelView.findViewById(R.id.id_item_btn).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mPopup.dismiss();
				if (mListener != null) {
					// mPosition is the list position from the touch-down that began the swipe,
					// header rows included.
					mListener.clickHappend(mPosition);
				}
			}
		});
	}

	public void setDelButtonClickListener(DelButtonClickListener listener) {
		mListener = listener;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN && mPopup.isShowing()) {
			mPopup.dismiss();
			// Returning false drops this down event, so the list gets nothing more of this gesture
			// and the tap only closes the popup.
			return false;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mSwiping = false;
			// INVALID_POSITION when the touch is not on an item, which rules out a swipe.
			mPosition = pointToPosition((int) mDownX, (int) mDownY);
			break;
		case MotionEvent.ACTION_MOVE:
			// A swipe starts when the finger moves left by more than the slop while vertical drift
			// stays under it; with slop 16, 20 px left and 5 px down qualifies, 20 px left and 20
			// px down does not.
			if (!mSwiping && mPosition != INVALID_POSITION && mDownX - ev.getX() > mTouchSlop
					&& Math.abs(ev.getY() - mDownY) < mTouchSlop) {
				mSwiping = true;
				// 取消列表自身的按下和点击
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				// A cancelled copy makes ListView clear its pressed state and skip the item click
				// on release.
				super.onTouchEvent(cancel);
				cancel.recycle();
			}
			break;
		case MotionEvent.ACTION_UP:
			if (mSwiping) {
				showDelete();
			}
			break;
		}
		// While swiping, events are consumed here and never reach ListView, so the list does not
		// scroll.
		return mSwiping || super.onTouchEvent(ev);
	}

	private void showDelete() {
		// Child index is the list position minus the first visible one; null when the item has
		// scrolled out of view.
		View item = getChildAt(mPosition - getFirstVisiblePosition());
		if (item == null) {
			return;
		}
		// Measured first because the x offset below needs the button's width.
		mDelView.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
		mPopup.setHeight(item.getHeight());
		// The x offset puts the button flush with the item's right edge, and the y offset of minus
		// the height lifts the drop-down from below the item onto it; an item 1080×150 and a
		// button 200 wide give (880, -150).
		mPopup.showAsDropDown(item, item.getWidth() - mDelView.getMeasuredWidth(), -item.getHeight());
	}
}
