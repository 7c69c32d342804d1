// Replacement for the kankan wheel widget's WheelAdapterCity: the cities a WheelViewApplyPostponeCity shows.
package kankan.wheel.widget;

import com.quadaren.luoyeclient.model.City;

public interface WheelAdapterCity {

	int getItemsCount();

	City getItem(int index);
}
