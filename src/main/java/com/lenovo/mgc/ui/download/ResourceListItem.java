/*
 * Adds no fields or behaviour to TResourceItem; it declares only its own serialVersionUID.
 */
package com.lenovo.mgc.ui.download;

import com.lenovo.mgc.db.table.TResourceItem;

/**
 * 资源列表的一行：一个可下载的应用及其下载、安装状态，即 TResourceItem 的各字段。
 */
public class ResourceListItem extends TResourceItem {

	private static final long serialVersionUID = 1L;
}
