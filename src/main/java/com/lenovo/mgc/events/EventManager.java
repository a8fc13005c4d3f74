/*
 * Wraps an Otto Bus so that events posted from any thread are queued on a Handler bound to the
 * context's main looper and delivered to subscribers there. Objects are registered directly on the
 * bus, and any exception from register or unregister is logged rather than thrown.
 */
package com.lenovo.mgc.events;

import android.content.Context;
import android.os.Handler;

import com.lenovo.mgc.utils.LogHelper;
import com.squareup.otto.Bus;

public class EventManager {

	private Bus bus = null;
	private Handler handler;
	private Context context;

	public EventManager(Context context) {
		this.context = context;
		handler = new Handler(context.getMainLooper());
		bus = new Bus();
	}

	/**
	 * Only replaces the Handler, so later posts are delivered on this context's main looper; the
	 * bus and its registrations are kept.
	 */
	public void init(Context context) {
		handler = new Handler(context.getMainLooper());
	}

	public void register(Object object) {
		if (object != null) {
			try {
				bus.register(object);
			} catch (Exception e) {
				LogHelper.e("CurrEventManager::registerHandler catch exception:" + e.getMessage());
			}
		}
	}

	public void unregister(Object object) {
		if (object != null) {
			try {
				bus.unregister(object);
			} catch (Exception e) {
				LogHelper.e("CurrEventManager::UnregisterHandler catch exception:" + e.getMessage());
			}
		}
	}

	public void cleanAllRegisteredObjects() {

	}

	/**
	 * The bus.post call runs later on the main looper thread, so this returns before any
	 * subscriber has seen the event.
	 */
	public void post(final Object event) {
		handler.post(new PostHandler(event));
	}

	private class PostHandler implements Runnable {
		private Object event;

		public PostHandler(Object event) {
			this.event = event;
		}

		@Override
		public void run() {
			bus.post(event);
		}

	}
}
