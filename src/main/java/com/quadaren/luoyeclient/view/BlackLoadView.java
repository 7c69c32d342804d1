/*
 * Loading indicator that inflates the blackloadview layout into itself and spins its image without
 * end, one turn per second. The spin starts in the constructor, so it runs from creation. The
 * class offers no method to stop or restart it.
 */
package com.quadaren.luoyeclient.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.quadaren.luoyeclient.R;

public class BlackLoadView extends FrameLayout{

	private ImageView iv_loadview_load;
	private LayoutInflater inflater;
	public BlackLoadView(Context context) {
		// The shorter constructors chain to the three-argument one, so inflation and the animation
		// start happen once per instance.
		this(context,null);
	}

	public BlackLoadView(Context context, AttributeSet attrs) {
		this(context, attrs,0);
	}

	public BlackLoadView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		iv_loadview_load = LayoutInflater.from(context).inflate(R.layout.blackloadview, this).findViewById(R.id.iv_loadview_load);
		AnimationSet set = new AnimationSet(true);
		// The pivot is at 0.5 of the image's own width and height, so it turns about its centre.
		RotateAnimation rotateAnimation = new RotateAnimation(0, 359,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		rotateAnimation.setDuration(1000);
		rotateAnimation.setRepeatCount(RotateAnimation.INFINITE);
		// Linear interpolation keeps the rotation speed steady through each repeat.
		rotateAnimation.setInterpolator(new LinearInterpolator());
		set.addAnimation(rotateAnimation);
		iv_loadview_load.startAnimation(rotateAnimation);
	}

}
