/*
 * Holds an activity's Window and two flags; the enable setters only record which bars to color,
 * and a later color call applies the color to just those bars, so enable first, then set the
 * color.
 */
package com.quadaren.luoyeclient.util;

import android.app.Activity;
import android.view.Window;

/**
 * 给状态栏和导航栏着色
 */
public class SystemBarTintManager {

	private final Window window;
	private boolean statusBarTintEnabled;
	private boolean navigationBarTintEnabled;

	public SystemBarTintManager(Activity activity) {
		window = activity.getWindow();
	}

	public void setStatusBarTintEnabled(boolean enabled) {
		statusBarTintEnabled = enabled;
	}

	public void setNavigationBarTintEnabled(boolean enabled) {
		navigationBarTintEnabled = enabled;
	}

	/** 给已启用着色的状态栏和导航栏设置颜色 */
	public void setTintColor(int color) {
		if (statusBarTintEnabled) {
			window.setStatusBarColor(color);
		}
		// The navigation bar gets the same color through the helper, which checks its own flag.
		setNavigationBarTintColor(color);
	}

	public void setNavigationBarTintColor(int color) {
		if (navigationBarTintEnabled) {
			window.setNavigationBarColor(color);
		}
	}
}
