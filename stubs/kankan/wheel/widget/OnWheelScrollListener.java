// Replacement for the kankan wheel widget's OnWheelScrollListener: told when a drag of a wheel starts and ends.
package kankan.wheel.widget;

import android.view.View;

public interface OnWheelScrollListener {

	void onScrollingStarted(View wheel);

	void onScrollingFinished(View wheel);
}
