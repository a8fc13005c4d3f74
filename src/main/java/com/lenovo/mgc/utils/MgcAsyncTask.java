package com.lenovo.mgc.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 和AsyncTask相同的基础
 * @param <Params> 传递的参数数据
 * @param <Progress> 进度数据类型
 * @param <Result> 输出结果类型
 */
public abstract class MgcAsyncTask<Params, Progress, Result> {
    private static final String TAG = "LeAsyncTask";

    private static final int MESSAGE_POST_RESULT = 0x1;
    private static final int MESSAGE_POST_PROGRESS = 0x2;
    private static final int MESSAGE_POST_CANCEL = 0x3;

    private static final int CORE_POOL_SIZE = 10;
    private static final int MAXIMUM_POOL_SIZE = 256;
    private static final int KEEP_ALIVE = 20;

    /**
     * Capacity 10. The pool first grows to 10 core threads, then queues up to 10 tasks, then adds
     * threads up to 256. Once all are busy and the queue is full, execute throws
     * RejectedExecutionException. Threads above the core count exit after 20 idle seconds.
     */
    private static final BlockingQueue<Runnable> WORK_QUEUE = new LinkedBlockingQueue<Runnable>(CORE_POOL_SIZE);

    /**
     * Worker threads are named "LeAsyncTask #1", "LeAsyncTask #2", and so on.
     */
    private static final ThreadFactory THREAD_FACTORY = new ThreadFactory() {
        private final AtomicInteger mCount = new AtomicInteger(1);

        public Thread newThread(Runnable r) {
            return new Thread(r, TAG + " #" + mCount.getAndIncrement());
        }
    };

    private static final ThreadPoolExecutor sExecutor = new ThreadPoolExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, KEEP_ALIVE,
            TimeUnit.SECONDS, WORK_QUEUE, THREAD_FACTORY);

    /**
     * 按提交顺序逐个执行任务
     */
    public static final Executor SERIAL_EXECUTOR = Executors.newSingleThreadExecutor(THREAD_FACTORY);

    /**
     * Bound to the main looper, so progress and result callbacks run on the UI thread whatever
     * thread posts them.
     */
    private static final InternalHandler sHandler = new InternalHandler();

    private volatile Status mStatus = Status.PENDING;

    public final Status getStatus() {
        return mStatus;
    }

    private final WorkerRunnable<Params, Result> mWorker;
    private final FutureTask<Result> mFuture;

    public MgcAsyncTask() {
        mWorker = new WorkerRunnable<Params, Result>() {
            public Result call() {
                return doInBackground(getParams());
            }
        };

        mFuture = new FutureTask<Result>(mWorker) {
            @Override
            protected void done() {
                Result res = null;

                try {
                    res = super.get();
                } catch (InterruptedException e) {
                    android.util.Log.w(TAG, e);
                } catch (CancellationException e) {
                } catch (ExecutionException e) {
                    android.util.Log.w(TAG, e);
                }

                sendMessage(MESSAGE_POST_RESULT, res);
            }
        };
    }

    /**
     * Runs on the UI thread before {@link #doInBackground}.
     * 
     * @see #onPostExecute
     * @see #doInBackground
     */
    protected void onPreExecute() {
    }

    /**
     * <p>
     * Runs on the UI thread after {@link #doInBackground}. The specified result is the value returned by
     * {@link #doInBackground}, or null if the task was cancelled.
     * </p>
     * 新的开发者不建议使用这个回调 建议使用AsyncTask.get(long timeout, TimeUnit unit)来获取异步结果
     * 
     * @param result The result of the operation computed by {@link #doInBackground}.
     * 
     * @see #onPreExecute
     * @see #doInBackground
     */
    protected void onPostExecute(Result result) {
    }

    /**
     * Runs on the UI thread after {@link #publishProgress} is invoked. The specified values are the values passed to
     * {@link #publishProgress}.
     * 
     * 新的开发者不建议使用这个回调 建议使用AsyncTask.get(long timeout, TimeUnit unit)来获取异步结果
     * 
     * @param values The values indicating progress.
     * 
     * @see #publishProgress
     * @see #doInBackground
     */
    protected void onProgressUpdate(Progress... values) {
    }

    /**
     * Runs on the UI thread when a cancel message is handled.
     * 新的开发者不建议使用这个回调 建议使用AsyncTask.get()来获取异步结果
     * 
     * @see #cancel(boolean)
     * @see #isCancelled()
     */
    protected void onCancelled() {
    }

    protected abstract Result doInBackground(Params... params);

    /**
     * 返回任务是否被取消
     * @see #cancel(boolean)
     */
    public final boolean isCancelled() {
        return mFuture.isCancelled();
    }

    /**
     * Attempts to cancel execution of this task. This attempt will fail if the task has already completed, already been
     * cancelled, or could not be cancelled for some other
     * 尝试去取消该task 如果该Task已经执行完毕或者已经被取消或者其他原因 将无法正常取消
     * 
     * @return false if the task could not be cancelled, typically because it has already completed normally; true
     *         otherwise.
     */
    public final boolean cancel(boolean mayInterruptIfRunning) {
        return mFuture.cancel(mayInterruptIfRunning);
    }

    public final Result get() throws InterruptedException, ExecutionException {
        return mFuture.get();
    }

    public final Result get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        return mFuture.get(timeout, unit);
    }

    public final MgcAsyncTask<Params, Progress, Result> execute(Params... params) {
        return executeOnExecutor(sExecutor, params);
    }

    public final MgcAsyncTask<Params, Progress, Result> executeOnExecutor(Executor exec, Params... params) {
        // A task runs once. A second execute throws whether the first is still running or done.
        if (mStatus != Status.PENDING) {
            switch (mStatus) {
                case RUNNING:
                    throw new IllegalStateException("Cannot execute task:" + " the task is already running.");
                case FINISHED:
                    throw new IllegalStateException("Cannot execute task:" + " the task has already been executed "
                            + "(a task can be executed only once)");
                default:
                    break;
            }
        }

        // Set before onPreExecute, so a nested execute from there throws. onPreExecute runs on the
        // caller's thread.
        mStatus = Status.RUNNING;

        onPreExecute();

        // Params must be set before the future is submitted, since the worker reads them in
        // call().
        mWorker.setParams(params);
        exec.execute(mFuture);

        return this;
    }

    /**
     * May be called from doInBackground; the values reach onProgressUpdate on the UI thread.
     */
    protected final void publishProgress(Progress... values) {
        sHandler.obtainMessage(MESSAGE_POST_PROGRESS, new LeAsyncTaskResult<Progress>(this, values)).sendToTarget();
    }

    /**
     * Runs on the UI thread. A cancelled task passes null even if a result exists. Exceptions from
     * onPostExecute are swallowed and FINISHED is still set, but only once this message is
     * handled; until then getStatus reports RUNNING.
     */
    private void finish(Result result) {
        try {
            if (isCancelled()) {
                onPostExecute(null);
            } else {
                onPostExecute(result);
            }
        } catch (Exception e) {
        }

        mStatus = Status.FINISHED;
    }

    private static final class InternalHandler extends Handler {
        private InternalHandler() {
            super(Looper.getMainLooper());
        }

        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            // The handler is shared by all tasks, so each message carries a LeAsyncTaskResult
            // naming the task whose callback runs.
            LeAsyncTaskResult<?> result = (LeAsyncTaskResult<?>) msg.obj;
            switch (msg.what) {
                case MESSAGE_POST_PROGRESS:
                    result.mTask.onProgressUpdate(result.mData);
                    break;
                case MESSAGE_POST_RESULT:
                    // There is only one result
                    result.mTask.finish(result.mData[0]);
                    break;
                case MESSAGE_POST_CANCEL:
                    result.mTask.onCancelled();
                    break;
            }
        }
    }

    private abstract static class WorkerRunnable<Params, Result> implements Callable<Result> {
        private Params[] mParams;

        public Params[] getParams() {
            return mParams;
        }

        public void setParams(Params[] mParams) {
            this.mParams = mParams;
        }
    }

    /**
     * The varargs array becomes mData. The result path passes exactly one value, which
     * handleMessage reads as mData[0].
     */
    public void sendMessage(int what, Result... data) {
        LeAsyncTaskResult<Result> leAsyncTaskResult = new LeAsyncTaskResult<Result>(this, data);
        Message message = sHandler.obtainMessage(what, leAsyncTaskResult);
        message.sendToTarget();
    }

    public static class LeAsyncTaskResult<Data> {
        @SuppressWarnings("rawtypes")
        private final MgcAsyncTask mTask;
        private final Data[] mData;

        @SuppressWarnings({"unchecked"})
        LeAsyncTaskResult(MgcAsyncTask task, Data... data) {
            mTask = task;
            mData = data;
        }
    }

    public enum Status {
        PENDING, RUNNING, FINISHED,
    }

}
