/*
 * Batches update notifications and delivers them to one callback on the main thread, at most once
 * per `UPDATE_TIME_INTERVAL`. The constructor selects `ThreadLooperStrategy`. In it,
 * `notifyUpdate` records the distinct non-null creator under a lock and, when no loop is running,
 * starts a worker thread. That thread posts snapshots of pending creators to a main-looper handler
 * and sleeps between posts. Calls that arrive while the loop runs raise `count` back to 1, so
 * exactly one more batch follows. Example: `notifyUpdate(a)` while idle posts `[a]`. Then
 * `notifyUpdate(b)` and `notifyUpdate(c)` during the sleep produce one further post `[b, c]`,
 * after which the loop ends.
 */
package com.lenovo.viberlite;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;

public class UpdateQueue {
    /**
     * Milliseconds between consecutive deliveries.
     */
    private final long UPDATE_TIME_INTERVAL = 1000;
    private final int WHAT_UPDATE = 1000;
    private Handler handler;
    /**
     * True while no delivery loop is running, which lets the next `notifyUpdate` start one.
     */
    private boolean done = true;
    private UpdateCallback callback;
    /**
     * Pending extra deliveries; `notifyUpdate` only ever sets it to 1, so bursts collapse into one
     * batch.
     */
    private int count;
    private LooperStrategy mLooperStrategy;
    /**
     * Creators collected since the last delivery, shared by the strategies and guarded in the
     * thread strategy by its lock.
     */
    private ArrayList<Object> mCreators = new ArrayList<Object>();

    private interface LooperStrategy {
        void notifyUpdate(Object creator);

        void startUpdateLooper();

        void onHandleMessage(Message msg);
    }

    public interface UpdateCallback {
        void onUpdate(ArrayList<Object> creator);
    }

    public UpdateQueue(UpdateCallback callback) {
        // Bound to the main looper, so the callback runs on the UI thread whichever thread called
        // `notifyUpdate`. Messages are ignored while `callback` is null.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (UpdateQueue.this.callback != null && msg.what == WHAT_UPDATE) {
                    mLooperStrategy.onHandleMessage(msg);
                }
            }
        };
        this.callback = callback;
        mLooperStrategy = new ThreadLooperStrategy();
    }

    public void notifyUpdate() {
        notifyUpdate(null);
    }

    public void notifyUpdate(Object creator) {
        mLooperStrategy.notifyUpdate(creator);
    }

    /**
     * Throttles with delayed handler messages instead of a thread. The first update is delivered
     * synchronously on the caller's thread.
     */
    private class HandleLooperStrategy implements LooperStrategy {

        @Override
        public void notifyUpdate(Object creator) {
            if (!isRepeatCreator(mCreators, creator)) {
                mCreators.add(creator);
            }
            if (done) {
                count = 1;
                startUpdateLooper();
            } else {
                if (count == 0) {
                    count = 1;
                }
            }
        }

        @Override
        public void startUpdateLooper() {
            done = false;
            count--;
            callback.onUpdate((mCreators != null && mCreators.size() > 0) ? mCreators : null);
            if (mCreators != null) {
                mCreators.clear();
            } else {
                mCreators = new ArrayList<Object>();
            }
            handler.sendEmptyMessageDelayed(WHAT_UPDATE, UPDATE_TIME_INTERVAL);
        }

        @Override
        public void onHandleMessage(Message msg) {
            if (count == 0) {
                done = true;
            } else {
                count--;
                callback.onUpdate((mCreators != null && mCreators.size() > 0) ? mCreators : null);
                if (mCreators != null) {
                    mCreators.clear();
                } else {
                    mCreators = new ArrayList<Object>();
                }
                handler.sendEmptyMessageDelayed(WHAT_UPDATE, UPDATE_TIME_INTERVAL);
            }
        }

    }

    private class ThreadLooperStrategy implements LooperStrategy {
        
        private Object syncObject = new Object();

        @Override
        public void notifyUpdate(Object creator) {
            // The lock keeps `mCreators` and `count` consistent with the worker thread, which
            // drains them under the same lock.
            synchronized (syncObject) {
                if (!isRepeatCreator(mCreators, creator)) {
                    mCreators.add(creator);
                }
                if (done) {
                    count = 1;
                    startUpdateLooper();
                } else {
                    if (count == 0) {
                        count = 1;
                    }
                }
            }
        }

        @Override
        public void onHandleMessage(Message msg) {
            // `msg.obj` is the snapshot list built by the worker, so clearing it never touches
            // `mCreators`.
            @SuppressWarnings("unchecked")
            ArrayList<Object> creators = (ArrayList<Object>) msg.obj;
            callback.onUpdate((creators != null && creators.size() > 0) ? creators : null);
            if (creators != null && !creators.isEmpty()) {
                creators.clear();
            }
        }

        @Override
        public void startUpdateLooper() {
            Thread thread = new Thread(new Runnable() {

                @Override
                public void run() {
                    done = false;
                    while (count > 0) {
                        // A fresh list per message lets `notifyUpdate` keep adding to `mCreators`
                        // while this snapshot waits in the main queue.
                        ArrayList<Object> creators = new ArrayList<Object>();
                        synchronized (syncObject) {
                            count--;
                            creators.addAll(mCreators);
                            mCreators.clear();
                        }
                        Message msg = new Message();
                        msg.what = WHAT_UPDATE;
                        msg.obj = creators;
                        handler.sendMessage(msg);
                        try {
                            // The sleep sets the spacing between batches; interruptions are
                            // ignored and the loop just continues.
                            Thread.sleep(UPDATE_TIME_INTERVAL);
                        } catch (Exception e) {
                        }
                    }
                    done = true;
                }
            });
            thread.start();
        }

    }
    
    /**
     * A null creator counts as a repeat, so it is never stored but still triggers a delivery.
     * Duplicates are found with `equals` through `contains`.
     */
    protected boolean isRepeatCreator(ArrayList<Object> list, Object creator){
        if (creator == null) {
            return true;
        } else {
            return list.contains(creator);
        }
    }

}
