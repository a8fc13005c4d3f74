/*
 * Base for per-row view holders. The adapter calls create once on a new row view, then setPosition
 * and updateView each time that view is bound to an item.
 */
package com.lenovo.mgc.base.adapter.params;

import android.content.Context;
import android.view.View;

public abstract class ViewHolder {
	
	protected Context context;
	protected CallbackItemListener callbackListener;
	
	/**
	 * Updated by the adapter on every bind, because one holder is reused for many rows.
	 */
	protected int position;

	/**
	 * Context and listener are stored before onCreate, so subclasses can already use them when
	 * finding their child views.
	 */
	public void create(Context context, CallbackItemListener callbackListener, View convertView) {
		this.context = context;
		this.callbackListener = callbackListener;
		
		onCreate(convertView);
	}
	
	public abstract void onCreate(View convertView);
	
	public abstract void updateView(Object object);
	
	public void setPosition(int position) {
		this.position = position;
	}
	
	@SuppressWarnings("unchecked")
	protected <T extends View> T findViewById(View v, int id) {
		return (T) v.findViewById(id);
	}
	
}
