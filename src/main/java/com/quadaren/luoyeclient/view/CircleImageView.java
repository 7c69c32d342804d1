/*
 * Draws the ImageView's normal content inside a circular clip centered in the view, with a radius
 * of half the smaller side, then strokes an optional border ring on top. Border width and color
 * come from styled attributes read once in the constructor.
 */
package com.quadaren.luoyeclient.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.quadaren.luoyeclient.R;

/**
 * 圆形图片（头像），可带边框：属性border_width、border_color
 */
public class CircleImageView extends ImageView {

	private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path mClip = new Path();
	private int mBorderWidth;

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView);
		mBorderWidth = a.getDimensionPixelSize(R.styleable.CircleImageView_border_width, 0);
		// Black when border_color is not set.
		mBorderPaint.setColor(a.getColor(R.styleable.CircleImageView_border_color, Color.BLACK));
		a.recycle();
		mBorderPaint.setStyle(Paint.Style.STROKE);
		mBorderPaint.setStrokeWidth(mBorderWidth);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// A 100×80 view gives center (50, 40) and radius 40, so a non-square view is clipped to
		// its inscribed circle.
		float cx = getWidth() / 2f, cy = getHeight() / 2f, r = Math.min(cx, cy);
		mClip.reset();
		mClip.addCircle(cx, cy, r, Path.Direction.CW);
		// save and restore confine the clip to the image drawing, so the border below is drawn
		// without it.
		canvas.save();
		canvas.clipPath(mClip);
		super.onDraw(canvas);
		canvas.restore();
		if (mBorderWidth > 0) {
			// A stroke is centered on its path, so shrinking the radius by half the width keeps
			// the ring inside the circle: width 4 on radius 40 strokes at 38, covering 36 to 40.
			canvas.drawCircle(cx, cy, r - mBorderWidth / 2f, mBorderPaint);
		}
	}
}
