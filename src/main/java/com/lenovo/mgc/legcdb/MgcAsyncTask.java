/*
 * Runs a Command on a background thread and reports to a ResultListener on the main thread.
 * onPreExecute cancels the task when there is no network, and AsyncTask then skips onPostExecute,
 * so the listener gets no call. doInBackground stores a caught exception instead of throwing, and
 * onPostExecute picks the callback from it: a type 901 MgcException ends the session through
 * CommonUtils without notifying, any other stored exception leads to onResultsFail, and a non-null
 * result with no exception leads to onResultsSucceded.
 */
package com.lenovo.mgc.legcdb;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.lenovo.legc.protocolv3.DataDeserializeException;
import com.lenovo.mgc.MgcApplication;
import com.lenovo.mgc.R;
import com.lenovo.mgc.base.exception.MgcException;
import com.lenovo.mgc.utils.CommonUtils;

import java.io.IOException;

public class MgcAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
	
	protected Command<Result> command;
	protected ResultListener<Result> resultListener;
	protected Context context;
	/**
	 * Set on the worker thread and read in onPostExecute once the work has finished.
	 */
	protected Exception exception;
	
	public MgcAsyncTask(
			Command<Result> command,
			ResultListener<Result> resultListener, Context context) {
		super();
		this.command = command;
		this.resultListener = resultListener;
		this.context = context;
	}
	
	@Override
    protected void onPreExecute() {
		if (MgcApplication.hasNetworkConnection()) {	
			super.onPreExecute();
		} else {
			cancel(false);
		}
	}

	@Override
	protected Result doInBackground(Params... notused) {
		// Stays null when an exception is caught, and exception types not listed below are not
		// caught here.
		Result result = null;
		try {
			result = command.execute();
		} catch (IOException e) {
			exception = e;
			e.printStackTrace();
		} catch (MgcException e) {
			exception = e;
			e.printStackTrace();
		} catch (IllegalStateException e) {
			exception = e;
			e.printStackTrace();
		} catch (NullPointerException e) {
			exception = e;
			e.printStackTrace();
		} catch (MgcForbiddenException e) {
			exception = e;
			e.printStackTrace();
		} catch (DataDeserializeException e) {
			exception = e;
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onPostExecute(Result result) {
		if (exception != null) {
			// Falls back to a generic string resource when the exception has no message, so the
			// log call always gets text.
			String messagedetail = exception.getMessage() != null ? exception.getMessage() : context.getString(R.string.an_internal_error_has_occurred);
			Log.e("error", messagedetail);
			if(exception instanceof IOException) {
				String message = context.getString(
						R.string.can_not_connect_to_server) + "\n"
						+ exception.getClass().getName() + " "
						+ messagedetail;
			} else if(exception instanceof DataDeserializeException) {
				String message = context.getString(
						R.string.an_internal_error_has_occurred) + "\n"
						+ exception.getClass().getName() + " "
						+ messagedetail;
			} else if(exception instanceof NullPointerException) {
				String message = context.getString(
						R.string.an_internal_error_has_occurred) + "\n"
						+ exception.getClass().getName() + " "
						+ messagedetail;
			} else if(exception instanceof MgcException) {
				// 901: session invalid
				if(901 == ((MgcException)exception).getType()) {
					CommonUtils.sessionInvalid(context);
					return;
				}
				
			} else if(exception instanceof MgcForbiddenException) {
				String invalidLoginMsg = context.getString(
						R.string.an_internal_error_has_occurred) + "\n"
						+ messagedetail;
			}else {
				String message = context.getString(
						R.string.an_internal_error_has_occurred) + "\n"
						+ exception.getClass().getName() + " "
						+ messagedetail;
			}

			// Reached for every stored exception except the 901 case above.
			if (resultListener != null) {
				resultListener.onResultsFail();
			}
		} else {

			// A null result with no exception is treated as nothing to report, so neither callback
			// runs.
			if (result != null) {

				if (resultListener != null) {
					resultListener.onResultsSucceded(result);
				}
			}
		}
	}
}
