package com.lenovo.mgc.base.os;

/**
 * The app's AsyncTask, kept in com.lenovo.mgc.utils.MgcAsyncTask.
 */
public abstract class MgcAsyncTask<Params, Progress, Result> extends
		com.lenovo.mgc.utils.MgcAsyncTask<Params, Progress, Result> {
}
