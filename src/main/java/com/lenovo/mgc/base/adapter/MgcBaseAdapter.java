/*
 * Gives list adapters a shared base that holds a context, an optional ListView and a typed backing
 * list. It also supplies add, remove and replace helpers over that list. The BaseAdapter methods
 * here return zero or null, so subclasses override them to show any rows. The list is not created
 * here: a subclass constructor or setItems must supply it before the mutators are used.
 */
package com.lenovo.mgc.base.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.Collection;
import java.util.List;

public abstract class MgcBaseAdapter<T> extends BaseAdapter {
	
	protected Context context;
	
	/**
	 * Stays null until a subclass or setItems assigns it, and every mutator below dereferences it
	 * without a check.
	 */
	protected List<T> iDatas;
	
	protected ListView listView;
	
	public MgcBaseAdapter() {
		super();
	}
	
	public MgcBaseAdapter(Context context) {
		this.context = context;
	}
	
	public MgcBaseAdapter(Context context, ListView listView) {
		this(context);
		this.listView = listView;
	}
	
	public List<T> getItems() {
		return iDatas;
	}

	public void setItems(List<T> iDatas) {
		this.iDatas = iDatas;
	}
	
	public T getData(int location) {
		return iDatas.get(location);
	}
	
	/**
	 * A null collection is ignored, but null elements inside a non-null collection are still
	 * added.
	 */
	public void addAll(Collection<T> datas) {
		if (datas != null) {
			iDatas.addAll(datas);
		}
	}
	
	public void remove(int location) {
		iDatas.remove(location);
	}
	
	public void add(T IData) {
		if (IData != null) {
			iDatas.add(IData);
		}
	}
	
	/**
	 * Uses set, so the element at location is replaced and the size does not change; add(int, T)
	 * shifts later items instead.
	 */
	public void insert(int location, T IData) {
		iDatas.set(location, IData);
	}
	
	public void add(int location, T IData) {
		iDatas.add(location, IData);
	}

	/**
	 * Placeholder counts and views that report an empty adapter until a subclass overrides them.
	 */
	@Override
	public int getCount() {
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {
		return null;
	}

	public void setListView(ListView listView) {
		this.listView = listView;
	}

	public void setContext(Context context) {
		this.context = context;
	}
	
}
