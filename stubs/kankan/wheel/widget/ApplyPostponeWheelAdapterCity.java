// Replacement for the kankan wheel widget's ApplyPostponeWheelAdapterCity: a WheelAdapterCity over an array.
package kankan.wheel.widget;

import com.quadaren.luoyeclient.model.City;

public class ApplyPostponeWheelAdapterCity implements WheelAdapterCity {
	private final City[] items;

	/** flag is taken as callers pass it; every item is shown the same way. */
	public ApplyPostponeWheelAdapterCity(City[] items, int flag) {
		this.items = items;
	}

	@Override
	public int getItemsCount() {
		return items == null ? 0 : items.length;
	}

	@Override
	public City getItem(int index) {
		return items[index];
	}
}
