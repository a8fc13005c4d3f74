package com.lenovo.mgc.ui.filedialog;

public class SelectionMode {
	/**
	 * Constant value for file selection mode: create a new file
	 */
	public static final int MODE_CREATE = 0;
	/**
	 * Constant value for file selection mode: open an existing file
	 */
	public static final int MODE_OPEN = 1;
}
