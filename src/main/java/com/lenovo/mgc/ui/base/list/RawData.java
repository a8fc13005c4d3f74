package com.lenovo.mgc.ui.base.list;

/**
 * Base type for the data a ViewHolder's updateView receives; it declares nothing of its own.
 */
public abstract class RawData {
}
