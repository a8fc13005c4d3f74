/*
 * Wraps a list of PGroup objects together with an optional sort key that stays null until
 * setSortId is called.
 */
package com.lenovo.legc.protocolv3.group;

import com.lenovo.legc.protocolv3.IData;

import java.util.ArrayList;
import java.util.List;

public class PGroups implements IData {

	private static final long serialVersionUID = 1L;

	private String className = this.getClass().getName();
	/**
	 * Starts as an empty list, so getGroups is non-null unless setGroups(null) is called; the
	 * getter returns the live list, not a copy.
	 */
	private List<PGroup> groups = new ArrayList<PGroup>();
	private Long sortId;

	@Override
	public String getClassName() {
		return className;
	}

	@Override
	public Number getSortId() {
		return sortId;
	}

	public List<PGroup> getGroups() {
		return groups;
	}

	public void setGroups(List<PGroup> groups) {
		this.groups = groups;
	}

	public void setSortId(Long sortId) {
		this.sortId = sortId;
	}
}
