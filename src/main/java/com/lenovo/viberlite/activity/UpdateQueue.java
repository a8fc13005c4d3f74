/*
 * Merges frequent update notifications so the callback runs at most once per 500 ms window, on the
 * main thread, with the distinct non-null creators collected since the previous call. Callers use
 * notifyUpdate, which hands off to a LooperStrategy. The constructor picks the thread-based
 * strategy: a worker thread takes the pending creators and posts them to the main-looper handler,
 * and handleMessage passes them back to the strategy. The fields count, done and mCreators carry
 * state between notifications and the loop: done means no loop is running, and count means one
 * more round is owed.
 */
package com.lenovo.viberlite.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;

/**
 * 由于广播接收可能会频繁发生，而更新UI()函数开销很大，会造成性能问题，故此类缓存500ms时间内的调用，并合并调用。
 */
public class UpdateQueue {
    /**
     * 当需要更新时，会调用 onUpdate 方法，client可以自行更新数据。
     */
    public interface UpdateCallback {
        public void onUpdate(ArrayList<Object> creators);
    }

    /**
     * Minimum gap in milliseconds between two callback runs; both strategies wait this long before
     * checking for more work.
     */
    private final long UPDATE_TIME_INTERVAL = 500;
    /**
     * Rounds still owed to the callback; notifications only ever raise it to 1, so a burst of any
     * size collapses into one trailing update.
     */
    private int count;
    private boolean done = true;
    private UpdateCallback callback;
    /**
     * Creators gathered since the last delivered round, with no duplicates or nulls; emptied each
     * time a round is taken.
     */
    private ArrayList<Object> mCreators = new ArrayList<Object>();

    private LooperStrategy mLooperStrategy;

    private final int WHAT_UPDATE = 1000;

    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Messages with another what are dropped, as are all messages when the queue was built
            // with a null callback, so the strategy never sees them.
            if (callback == null || msg.what != WHAT_UPDATE) return;
            mLooperStrategy.onHandleMessage(msg);
        }
    };

    private interface LooperStrategy {
        public void startUpdateLooper();

        public void notifyUpdate(Object creator);

        public void onHandleMessage(Message msg);
    }

    public UpdateQueue(UpdateCallback callback) {
        this.callback = callback;
        mLooperStrategy = new ThreadLooperStrategy();
    }

    public void notifyUpdate() {
        notifyUpdate(null);
    }

    public void notifyUpdate(Object creator) {
        mLooperStrategy.notifyUpdate(creator);
    }

    /* 不允许重复creator*/
    protected boolean isRepeatCreator(ArrayList<Object> creators, Object creator) {
        // A null creator counts as a repeat and is never stored, so notifyUpdate() with no
        // argument only requests a round and adds no creator.
        return creator == null || creators.contains(creator);
    }

    private class HandleLooperStrategy implements LooperStrategy {

        @Override
        public void startUpdateLooper() {
            // Runs the first round at once on the caller's thread, then schedules the follow-up
            // check 500 ms later. Example: a notify at 0 ms updates immediately; notifies at 100
            // and 200 ms set count to 1; the message at 500 ms delivers both creators; the message
            // at 1000 ms finds count 0 and sets done.
            done = false;
            count--;
            // The callback gets the live list, which is cleared right after it returns, so it must
            // use the creators before returning; an empty list is passed as null.
            callback.onUpdate(mCreators != null && mCreators.size() > 0 ? mCreators : null);

            if (mCreators != null)
                mCreators.clear();
            else
                mCreators = new ArrayList<Object>();

            handler.sendEmptyMessageDelayed(WHAT_UPDATE, UPDATE_TIME_INTERVAL);
        }

        @Override
        public void notifyUpdate(Object creator) {
            if (!isRepeatCreator(mCreators, creator)) {
                mCreators.add(creator);
            }

            // Only an idle queue starts a loop; while a loop runs, resetting count to 1 makes the
            // next timer tick deliver one more round.
            if (done) {
                count = 1;
                startUpdateLooper();
            } else if (count == 0) // if is last, add count.
                count = 1;
        }

        @Override
        public void onHandleMessage(Message msg) {
            // count 0 means no notification arrived since the last round, so the loop stops and
            // the next notification starts a new one.
            if (count == 0) {
                done = true;
            } else {
                count--;
                callback.onUpdate(mCreators != null && mCreators.size() > 0 ? mCreators : null);

                if (mCreators != null)
                    mCreators.clear();
                else
                    mCreators = new ArrayList<Object>();

                handler.sendEmptyMessageDelayed(WHAT_UPDATE, UPDATE_TIME_INTERVAL);
            }

        }
    }

    private class ThreadLooperStrategy implements LooperStrategy {
        private Object syncObject = new Object();

        @Override
        public void startUpdateLooper() {
            // Each pass of the worker loop takes the pending creators under the lock, posts them
            // to the main thread and sleeps for the interval; the loop exits once a pass finds
            // count at zero.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    done = false;
                    while (true) {
                        // Each pass builds a fresh list, giving the main thread its own batch, so
                        // creators added to mCreators later do not change a batch already posted.
                        ArrayList<Object> creators = new ArrayList<Object>();
                        synchronized (syncObject) {
                            if (count <= 0) {
                                done = true;
                                break;
                            }
                            count--;
                            creators.addAll(mCreators);
                            mCreators.clear();
                        }

                        Message message = new Message();
                        message.what = WHAT_UPDATE;
                        message.obj = creators;
                        handler.sendMessage(message);
                        try {
                            Thread.sleep(UPDATE_TIME_INTERVAL);
                        } catch (Exception e) {
                        }
                    }
                }
            }).start();

        }

        @Override
        public void notifyUpdate(Object creator) {
            // Holding the lock makes adding a creator and setting count one step against the
            // worker's take-and-clear step.
            synchronized (syncObject) {
                if (!isRepeatCreator(mCreators, creator)) {
                    mCreators.add(creator);
                }

                if (done) {
                    count = 1;
                    startUpdateLooper();
                } else if (count == 0) // if is last, add count.
                    count = 1;
            }
        }

        @Override
        public void onHandleMessage(Message msg) {
            ArrayList<Object> creators = (ArrayList<Object>) msg.obj;
            // Runs on the main looper. An empty batch is passed as null, and the batch is cleared
            // after the callback returns, so the callback must not keep the list.
            callback.onUpdate(creators != null && creators.size() > 0 ? creators : null);
            if (creators != null && !creators.isEmpty())
                creators.clear();
        }
    }
}
