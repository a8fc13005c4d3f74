/*
 * Asks for more data when a bound row is near the end: with 20 items and the default 5, positions
 * 14 to 18 call onAutoLoad, the last row 19 does not.
 */
package com.lenovo.mgc.framework.ui.content;

public abstract class AutoLoadListener {

	private int loadStartTag = 5;

	public AutoLoadListener() {
	}

	public AutoLoadListener(int loadStartTag) {
		this.loadStartTag = loadStartTag;
	}

	public abstract void onAutoLoad();

	public void onGetView(int position, int itemSize) {
		int currentDistance = (itemSize - 1) - position;
		if (currentDistance > 0 && currentDistance <= loadStartTag) {
			onAutoLoad();
		}
	}

}
