/*
 * Control push carrying a mode and two String lists, one to subscribe to and one to unsubscribe
 * from.
 */
package com.lenovo.legc.protocolv4.push;

import java.util.List;

/**
 * Subscription control push that always reports META_PUSH_TYPE. The topic lists start null.
 */
public class PushMetaObject implements PushObject {

	private static final long serialVersionUID = 1L;
	private String className = getClass().getName();
	/** 1: subscribe to subscriptions in full; otherwise unsubscribe first, then subscribe */
	private int mode;
	private List<String> subscriptions;
	/**
	 * Null unless set, so a receiver handling a mode other than 1 must check it before iterating.
	 */
	private List<String> unsubscriptions;

	@Override
	public String getClassName() {
		return this.className;
	}

	@Override
	public Number getSortId() {
		// Null: no sort key.
		return null;
	}

	@Override
	public int getType() {
		return META_PUSH_TYPE;
	}

	public int getMode() {
		return mode;
	}

	/**
	 * Accepts any int; mode defaults to 0, which falls into the unsubscribe-then-subscribe case.
	 */
	public void setMode(int mode) {
		this.mode = mode;
	}

	public List<String> getSubscriptions() {
		return subscriptions;
	}

	public void setSubscriptions(List<String> subscriptions) {
		this.subscriptions = subscriptions;
	}

	public List<String> getUnsubscriptions() {
		return unsubscriptions;
	}

	public void setUnsubscriptions(List<String> unsubscriptions) {
		this.unsubscriptions = unsubscriptions;
	}

}
