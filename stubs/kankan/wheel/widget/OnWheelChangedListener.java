// Replacement for the kankan wheel widget's OnWheelChangedListener: told when a wheel's current item changes.
package kankan.wheel.widget;

import android.view.View;

public interface OnWheelChangedListener {

	void onChanged(View wheel, int oldValue, int newValue);
}
