/*
 * Mutable bean for a group category: a numeric id, a name, a description held in desc, and a logo
 * image. It has no sort key, so getSortId always returns null, and setters store values without
 * checks.
 */
package com.lenovo.legc.protocolv3.group;

import com.lenovo.legc.protocolv3.IData;
import com.lenovo.legc.protocolv3.resource.PImage;

public class PGroupClazz implements IData {

	private static final long serialVersionUID = 1L;

	private String className = this.getClass().getName();
	private long id;
	private String name;
	private String desc;
	/**
	 * Stored by reference, so edits to the returned PImage show through this object.
	 */
	private PImage logo;

	@Override
	public String getClassName() {
		return className;
	}

	@Override
	public Number getSortId() {
		return null;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public PImage getLogo() {
		return logo;
	}

	public void setLogo(PImage logo) {
		this.logo = logo;
	}
}
