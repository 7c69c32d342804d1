// Replacement for the kankan wheel widget's ApplyPostponeWheelAdapter: the texts a WheelViewApplyPostpone shows.
package kankan.wheel.widget;

public class ApplyPostponeWheelAdapter {
	private final String[] items;

	/** flag is taken as callers pass it; every item is shown the same way. */
	public ApplyPostponeWheelAdapter(String[] items, int flag) {
		this.items = items;
	}

	public int getItemsCount() {
		return items == null ? 0 : items.length;
	}

	public String getItem(int index) {
		return items[index];
	}
}
