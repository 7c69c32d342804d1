// Replacement for the rotatetow library's TowRotateAnimation: a 3D turn of a view about its vertical
// centre line (android.graphics.Camera), and the card flip callers start with it: the view turns edge-on,
// one view is hidden and the other shown, and it turns back.
package com.yzk.rotatetow.view;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class TowRotateAnimation extends Animation {
	private final float fromDegrees, toDegrees;
	private final boolean aboutX;
	private float centerX, centerY;
	private Camera camera;

	/** One whole turn. */
	public TowRotateAnimation() {
		this(0f, 360f, false);
	}

	TowRotateAnimation(float fromDegrees, float toDegrees, boolean aboutX) {
		this.fromDegrees = fromDegrees;
		this.toDegrees = toDegrees;
		this.aboutX = aboutX;
		setDuration(300);
	}

	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		centerX = width / 2f;
		centerY = height / 2f;
		camera = new Camera();
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		float degrees = fromDegrees + (toDegrees - fromDegrees) * interpolatedTime;
		Matrix matrix = t.getMatrix();
		camera.save();
		if (aboutX) {
			camera.rotateX(degrees);
		} else {
			camera.rotateY(degrees);
		}
		camera.getMatrix(matrix);
		camera.restore();
		matrix.preTranslate(-centerX, -centerY);
		matrix.postTranslate(centerX, centerY);
	}

	/** Flips container from front to back. */
	public void clickFrontViewAnimation(View container, View front, View back) {
		flip(container, front, back);
	}

	/** Flips container from back to front. */
	public void clickBackViewAnimation(View container, View front, View back) {
		flip(container, back, front);
	}

	private void flip(final View container, final View hide, final View show) {
		Animation first = new TowRotateAnimation(0f, 90f, aboutX);
		first.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				hide.setVisibility(View.GONE);
				show.setVisibility(View.VISIBLE);
				container.startAnimation(new TowRotateAnimation(-90f, 0f, aboutX));
			}
		});
		container.startAnimation(first);
	}
}
