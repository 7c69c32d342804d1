// Replacement for the kankan wheel widget's WheelViewApplyPostponeCity: a wheel (see WheelBase) of cities.
package kankan.wheel.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.quadaren.luoyeclient.model.City;

public class WheelViewApplyPostponeCity extends WheelBase {
	private WheelAdapterCity adapter;

	public WheelViewApplyPostponeCity(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Shows the adapter's cities with the given one current. */
	public void setAdapter(WheelAdapterCity adapter, int currentItem) {
		this.adapter = adapter;
		moveTo(currentItem);
	}

	/** The current city, or null while there is none. */
	public City getCurrentItemValue() {
		return count() == 0 ? null : adapter.getItem(current());
	}

	@Override
	int count() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	@Override
	String label(int index) {
		City city = adapter.getItem(index);
		return city == null ? "" : city.getName();
	}
}
