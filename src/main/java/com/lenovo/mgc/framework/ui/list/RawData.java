/*
 * Abstract subclass of the base list RawData that adds nothing, giving this package its own
 * payload type.
 */
package com.lenovo.mgc.framework.ui.list;

public abstract class RawData extends com.lenovo.mgc.ui.base.list.RawData {
}
