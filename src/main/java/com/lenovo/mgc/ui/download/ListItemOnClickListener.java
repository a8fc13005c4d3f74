/*
 * Callback receiving a clicked list position together with an action code.
 */
package com.lenovo.mgc.ui.download;

public interface ListItemOnClickListener {
	 public void onClick(final int position, final int action);
}
