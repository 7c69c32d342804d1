/*
 * Inflates the loading layout into itself and, as soon as it is constructed, starts an endless
 * one-second rotation on its icon.
 */
package com.quadaren.luoyeclient.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;

import com.quadaren.luoyeclient.R;

/**
 * 加载中视图：不停旋转的加载图标
 */
public class LoadView extends FrameLayout {

	public LoadView(Context context) {
		this(context, null);
	}

	public LoadView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.loadview, this);
		// The pivot sits at 0.5 of the icon's own width and height, so it spins in place.
		RotateAnimation rotate = new RotateAnimation(0, 359, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		rotate.setDuration(1000);
		rotate.setRepeatCount(Animation.INFINITE);
		// Linear interpolation keeps the speed even across repeats; the default would slow down at
		// each end of a turn.
		rotate.setInterpolator(new LinearInterpolator());
		findViewById(R.id.iv_loadview_load).startAnimation(rotate);
	}
}
