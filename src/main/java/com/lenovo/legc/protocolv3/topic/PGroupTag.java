/*
 * Tag with an id, a name and an added flag, compared and hashed by id alone.
 */
package com.lenovo.legc.protocolv3.topic;

import com.lenovo.legc.protocolv3.IData;

public class PGroupTag implements IData {

	private static final long serialVersionUID = 1L;

	private String className = this.getClass().getName();
	private long id;
	private String name;
	private boolean added;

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

	public boolean isAdded() {
		return added;
	}

	public void setAdded(boolean added) {
		this.added = added;
	}

	@Override
	public boolean equals(Object o) {
		// Name and added are ignored, so tags with equal ids match each other in lists and sets,
		// and a subclass instance with that id matches too.
		return o instanceof PGroupTag && ((PGroupTag) o).id == id;
	}

	@Override
	public int hashCode() {
		// Xors the high and low 32 bits of id, as Long.hashCode does: id 4294967297 has both
		// halves equal to 1, giving 0.
		return (int) (id ^ (id >>> 32));
	}
}
