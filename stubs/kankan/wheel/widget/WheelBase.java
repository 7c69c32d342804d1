// Shared part of this project's replacement wheels (kankan wheel widget): shows a few items around the
// current one, moves the current item as a finger drags it, and tells the listeners of each change.
package kankan.wheel.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Interpolator;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws the items as plain text rows and moves them only while a finger drags; unlike the kankan
 * WheelView, a released drag has no fling in this stub, and the interpolator only eases the glide
 * back onto the rows.
 */
abstract class WheelBase extends View {
	private static final int VISIBLE = 5;

	private final List<OnWheelChangedListener> changing = new ArrayList<OnWheelChangedListener>();
	private final List<OnWheelScrollListener> scrolling = new ArrayList<OnWheelScrollListener>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int slop;
	private int current;
	private boolean cyclic;
	private Interpolator interpolator;
	private ValueAnimator settling;
	private float downY, lastY, offset;
	private boolean dragging;

	WheelBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics()));
		paint.setTextAlign(Paint.Align.CENTER);
		slop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	abstract int count();

	abstract String label(int index);

	final int current() {
		return current;
	}

	public void setCurrentItem(int index) {
		moveTo(index);
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		invalidate();
	}

	/** Eases the settling of the items onto their rows after a drag. */
	public void setInterpolator(Interpolator interpolator) {
		this.interpolator = interpolator;
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changing.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrolling.add(listener);
	}

	/** Makes index current (wrapped when cyclic, else kept in range) and tells the changing listeners. */
	final void moveTo(int index) {
		int n = count();
		int old = current;
		// Here a non-cyclic index out of range is clamped to the nearest end, so 7 with 5 items
		// gives 4; the kankan WheelView ignores such an index and keeps its current item.
		current = n == 0 ? 0 : cyclic ? ((index % n) + n) % n : Math.max(0, Math.min(index, n - 1));
		invalidate();
		if (old != current) {
			for (OnWheelChangedListener l : new ArrayList<OnWheelChangedListener>(changing)) {
				l.onChanged(this, old, current);
			}
		}
	}

	private boolean canMove(int step) {
		int next = current + step;
		return count() > 0 && (cyclic || (next >= 0 && next < count()));
	}

	private float itemHeight() {
		return paint.getTextSize() * 2.2f;
	}

	@Override
	protected void onMeasure(int widthSpec, int heightSpec) {
		int h = (int) (itemHeight() * VISIBLE) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthSpec), resolveSize(h, heightSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int n = count();
		float h = itemHeight();
		float cy = getHeight() / 2f;
		float cx = getWidth() / 2f;
		paint.setColor(Color.LTGRAY);
		canvas.drawLine(0, cy - h / 2, getWidth(), cy - h / 2, paint);
		canvas.drawLine(0, cy + h / 2, getWidth(), cy + h / 2, paint);
		for (int i = -VISIBLE / 2 - 1; i <= VISIBLE / 2 + 1 && n > 0; i++) {
			int index = current + i;
			if (cyclic) {
				index = ((index % n) + n) % n;
			} else if (index < 0 || index >= n) {
				continue;
			}
			float y = cy + i * h + offset;
			paint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
			canvas.drawText(label(index), cx, y - (paint.descent() + paint.ascent()) / 2, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (count() == 0) {
			return false;
		}
		float y = event.getY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			if (settling != null) {
				settling.cancel();
			}
			downY = lastY = y;
			dragging = false;
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!dragging) {
				if (Math.abs(y - downY) < slop) {
					return true;
				}
				dragging = true;
				for (OnWheelScrollListener l : new ArrayList<OnWheelScrollListener>(scrolling)) {
					l.onScrollingStarted(this);
				}
			}
			float h = itemHeight();
			offset += y - lastY;
			lastY = y;
			while (offset > h / 2 && canMove(-1)) {
				offset -= h;
				moveTo(current - 1);
			}
			while (offset < -h / 2 && canMove(1)) {
				offset += h;
				moveTo(current + 1);
			}
			offset = Math.max(canMove(1) ? offset : -h / 2, Math.min(offset, canMove(-1) ? offset : h / 2));
			invalidate();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (dragging) {
				dragging = false;
				settle();
				for (OnWheelScrollListener l : new ArrayList<OnWheelScrollListener>(scrolling)) {
					l.onScrollingFinished(this);
				}
			}
			return true;
		default:
			return true;
		}
	}

	/** The current item is already chosen; only the drawing glides back onto the rows. */
	private void settle() {
		settling = ValueAnimator.ofFloat(offset, 0f);
		settling.setDuration(200);
		if (interpolator != null) {
			settling.setInterpolator(interpolator);
		}
		settling.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				offset = (Float) animation.getAnimatedValue();
				invalidate();
			}
		});
		settling.start();
	}
}
