/*
 * Keeps observers in a copy-on-write list, so registering or unregistering during update does not
 * disturb the loop in progress. update calls onUpdate synchronously on the caller's thread for
 * each observer whose interest accepts the event. A null or already registered observer is
 * ignored.
 */
package com.lenovo.viberlite.utils.observe;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 通知观察者数据变化；在调用 update 的线程上通知，只通知关注该事件的观察者。
 */
public class BaseObservable {
	private final CopyOnWriteArrayList<BaseObserver> mObservers = new CopyOnWriteArrayList<BaseObserver>();

	public void register(BaseObserver observer) {
		if (observer != null) {
			mObservers.addIfAbsent(observer);
		}
	}

	public void unregister(BaseObserver observer) {
		mObservers.remove(observer);
	}

	public void update(int event, Object obj) {
		for (BaseObserver observer : mObservers) {
			if (observer.interest(event)) {
				observer.onUpdate(event, obj);
			}
		}
	}
}
