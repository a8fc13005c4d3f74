/*
 * BaseObservable.update asks interest first and calls onUpdate only when it returns true.
 */
package com.lenovo.viberlite.utils.observe;

/**
 * 数据变化的观察者
 */
public interface BaseObserver {
	/** 是否关注该事件 */
	boolean interest(int event);

	void onUpdate(int event, Object obj);
}
