package com.lenovo.mgc.framework.ui.list;

/**
 * Callers implement onAutoLoad to fetch more rows; the default threshold is 5 rows before the end.
 */
public abstract class AutoLoadListener {

	private int loadStartTag = 5;

	public AutoLoadListener() {
	}

	public AutoLoadListener(int loadStartTag) {
		this.loadStartTag = loadStartTag;
	}

	public abstract void onAutoLoad();

	// Triggers loading once the shown position comes within loadStartTag items of the end.
	public void onGetView(int position, int itemSize) {
		// With 20 items and loadStartTag 5, positions 14 to 18 fire; position 19 gives 0 and does
		// not. It fires on every such call.
		int currentDistance = itemSize - 1 - position;
		if (currentDistance > 0 && currentDistance <= loadStartTag) {
			onAutoLoad();
		}
	}

}
