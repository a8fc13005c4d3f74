/*
 * Wraps an Otto Bus so that posted events reach subscribers on the main thread. post queues a
 * runnable on a main-looper Handler, and that runnable later calls bus.post. Register and
 * unregister go straight to the bus and log any exception instead of throwing. Null objects are
 * skipped.
 */
package com.lenovo.mgc.events;

import android.content.Context;
import android.os.Handler;

import com.lenovo.legc.loghelper.Logger;
import com.squareup.otto.Bus;

public class CurrEventManager extends EventManager {
	
    private Bus bus = null;
	
	private Handler handler;
	
	
	private Context context;
	public CurrEventManager(Context context) {
	    super(context);
	    this.context=context;
	    handler = new Handler(context.getMainLooper());
		bus = new Bus();
		
	}
	
	
	/**
	 * Replaces the handler built in the constructor, so calling init is optional.
	 */
	public void init(Context context){
	    handler = new Handler(context.getMainLooper());
	}
			
	public void register(Object obj){
		if(obj != null){
		    try{
		        bus.register(obj);
		    }catch(Exception e){
		        Logger.getLogger(context).e("CurrEventManager::registerHandler catch exception:"+e.getMessage());
		    }
		}
	}
	
	
	public void unregister(Object obj){
		if(obj != null){
		    try{
		        bus.unregister(obj);
		    }catch(Exception e){
		        Logger.getLogger(context).e("CurrEventManager::UnregisterHandler catch exception:"+e.getMessage());
		    }
		}
	}
			
	/**
	 * Returns before delivery, and bus.post runs later in main-queue order, even when called from
	 * the main thread.
	 */
	public void post(final Object event){
		handler.post(new PostHandler(event));
	}
	
	
	private class PostHandler implements Runnable{
	
		private Object event;
		
		public PostHandler(Object object){
			this.event = object;
		}
			
		@Override
		public void run() {
			bus.post(event);		
		}
		
	}
	
	
	public void cleanAllRegisteredObjects(){
	}

	
	
}
