/*
 * Model of one draft: its text, a time stamp, a target group, and lists of picture, attachment and
 * picForCompressedOrEdit paths. DraftContent and DraftsActivity create it from a stored JSON cache
 * with Gson, and DraftViewHolder reads it to draw a row.
 */
package com.lenovo.mgc.ui.drafts;

import com.lenovo.legc.protocolv3.IData;
import com.lenovo.legc.protocolv3.group.PGroup;

import java.util.ArrayList;

public class DraftItemData implements IData{
	/**
	 * Set from the runtime class and returned by getClassName, which keys the adapter's view-type
	 * mapping. As a plain field, Gson also writes it into the JSON cache.
	 */
	private String className = getClass().getName();
	private String content;
	private long date;
	private PGroup group;
	/**
	 * The path lists start empty, so a fresh draft's getters return empty lists. A setter or
	 * parsed JSON can replace them.
	 */
	private ArrayList<String> picsFilePath = new ArrayList<String>();
	private ArrayList<String> attFilePath = new ArrayList<String>();
    private ArrayList<String> picForCompressedOrEdit = new ArrayList<String>();

    public ArrayList<String> getPicForCompressedOrEdit() {
        return picForCompressedOrEdit;
    }

    public void setPicForCompressedOrEdit(ArrayList<String> picForCompressedOrEdit) {
        this.picForCompressedOrEdit = picForCompressedOrEdit;
    }

    public PGroup getGroup() {
		return group;
	}

	public void setGroup(PGroup group) {
		this.group = group;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public long getDate() {
		return date;
	}

	public void setDate(long date) {
		this.date = date;
	}

	public ArrayList<String> getPicsFilePath() {
		return picsFilePath;
	}

	public void setPicsFilePath(ArrayList<String> picsFilePath) {
		this.picsFilePath = picsFilePath;
	}

	public ArrayList<String> getAttFilePath() {
		return attFilePath;
	}

	public void setAttFilePath(ArrayList<String> attFilePath) {
		this.attFilePath = attFilePath;
	}
	@Override
	public String getClassName() {
		return this.className;
	}

	/**
	 * Drafts carry no sort key, so this always returns null.
	 */
	@Override
	public Number getSortId() {
		return null;
	}



}
