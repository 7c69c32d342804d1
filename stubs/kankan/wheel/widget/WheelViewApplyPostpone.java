// Replacement for the kankan wheel widget's WheelViewApplyPostpone: a wheel (see WheelBase) of texts.
package kankan.wheel.widget;

import android.content.Context;
import android.util.AttributeSet;

public class WheelViewApplyPostpone extends WheelBase {
	private ApplyPostponeWheelAdapter adapter;

	public WheelViewApplyPostpone(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Shows the adapter's items with the given one current. */
	public void setAdapter(ApplyPostponeWheelAdapter adapter, int currentItem) {
		this.adapter = adapter;
		moveTo(currentItem);
	}

	/** The current text, or null while there is none. */
	public String getCurrentItemValue() {
		return count() == 0 ? null : adapter.getItem(current());
	}

	@Override
	int count() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	@Override
	String label(int index) {
		return adapter.getItem(index);
	}
}
