/*
 * List item data for a row that points to a parent folder. The sort id is always 0, and className
 * records the runtime class name when the object is constructed.
 */
package com.lenovo.mgc.ui.editor.menuitems;

import com.lenovo.legc.protocolv3.IData;

import java.io.File;

public class AttBackToParentItemData implements IData {

    private static final long serialVersionUID = 1L;
    private File parent;
    private String className = this.getClass().getName();
    
    @Override
	public Number getSortId() {
		return 0;
	}

    public File getParent() {
		return parent;
	}

	public void setParent(File parent) {
		this.parent = parent;
	}
	
	@Override
	public String getClassName() {
		return className;
	}

}
