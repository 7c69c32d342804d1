// Replacement for Trinea's AutoScrollViewPager: a support ViewPager that turns to the next page every
// interval (a Handler on the main looper), back to the first after the last, and can pause while touched.
package cn.trinea.android.view.autoscrollviewpager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class AutoScrollViewPager extends ViewPager {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private long interval = 3000;
	private boolean running, stopWhenTouch, touching;
	private final Runnable next = new Runnable() {
		@Override
		public void run() {
			PagerAdapter adapter = getAdapter();
			if (adapter != null && adapter.getCount() > 1) {
				setCurrentItem((getCurrentItem() + 1) % adapter.getCount(), true);
			}
			schedule();
		}
	};

	public AutoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void startAutoScroll() {
		running = true;
		schedule();
	}

	/** Milliseconds between two turns; taken from the next turn on. */
	public void setInterval(long interval) {
		this.interval = interval;
	}

	public void setStopScrollWhenTouch(boolean stopWhenTouch) {
		this.stopWhenTouch = stopWhenTouch;
	}

	private void schedule() {
		handler.removeCallbacks(next);
		if (running && !touching) {
			handler.postDelayed(next, interval);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if (stopWhenTouch) {
			int action = event.getActionMasked();
			if (action == MotionEvent.ACTION_DOWN) {
				touching = true;
				schedule();
			} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
				touching = false;
				schedule();
			}
		}
		return super.dispatchTouchEvent(event);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		schedule();
	}

	/** A pager no longer on screen stops turning; it goes on if attached again. */
	@Override
	protected void onDetachedFromWindow() {
		handler.removeCallbacks(next);
		super.onDetachedFromWindow();
	}
}
