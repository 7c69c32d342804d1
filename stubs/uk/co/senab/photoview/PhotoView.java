// Replacement for the PhotoView library's PhotoView: an ImageView that fits its picture, zooms it by
// pinching or double-tapping (1x to 4x) and lets the finger move it while zoomed.
package uk.co.senab.photoview;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

public class PhotoView extends ImageView {
	private static final float MAX_ZOOM = 4f;

	private final Matrix base = new Matrix();
	private final Matrix zoom = new Matrix();
	private final Matrix shown = new Matrix();
	private final float[] values = new float[9];
	private ScaleGestureDetector scaler;
	private GestureDetector gestures;

	public PhotoView(Context context) {
		this(context, null);
	}

	public PhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
		scaler = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float now = zoomLevel();
				float f = Math.max(1f / now, Math.min(detector.getScaleFactor(), MAX_ZOOM / now));
				zoom.postScale(f, f, detector.getFocusX(), detector.getFocusY());
				apply();
				return true;
			}
		});
		gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				if (zoomLevel() > 1f) {
					zoom.postTranslate(-dx, -dy);
					apply();
				}
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				if (zoomLevel() > 1f) {
					zoom.reset();
				} else {
					// In this stub a double-tap only toggles between the fitted picture and 2x at
					// the tapped point, with pinching capped at 4x. The library's PhotoView
					// instead steps a double-tap through its medium and maximum scales (1.75x and
					// 3x by default) before returning to the minimum.
					zoom.postScale(2f, 2f, e.getX(), e.getY());
				}
				apply();
				return true;
			}
		});
		fit();
	}

	private float zoomLevel() {
		zoom.getValues(values);
		return values[Matrix.MSCALE_X];
	}

	/** Fits the picture into the view, centred, and drops any zoom. */
	private void fit() {
		zoom.reset();
		Drawable d = getDrawable();
		if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0 && getWidth() > 0) {
			base.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
					new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
		} else {
			base.reset();
		}
		apply();
	}

	private void apply() {
		shown.set(base);
		shown.postConcat(zoom);
		setImageMatrix(shown);
	}

	@Override
	protected boolean setFrame(int l, int t, int r, int b) {
		boolean changed = super.setFrame(l, t, r, b);
		if (changed) {
			fit();
		}
		return changed;
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		if (scaler != null) {
			fit();
		}
	}

	@Override
	public void setImageURI(Uri uri) {
		// A picture file is decoded here (BitmapFactory); other addresses go through ImageView.
		if (uri != null && "file".equals(uri.getScheme())) {
			setImageBitmap(BitmapFactory.decodeFile(uri.getPath()));
		} else {
			super.setImageURI(uri);
		}
		fit();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaler.onTouchEvent(event);
		gestures.onTouchEvent(event);
		if (zoomLevel() > 1f && getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		return true;
	}
}
