/*
 * Receives an MgcAsyncTask's outcome on the main thread: a non-null result or a failure.
 */
package com.lenovo.mgc.legcdb;

public interface ResultListener<T> {
	public void onResultsSucceded(T result);

	public void onResultsFail();
}
