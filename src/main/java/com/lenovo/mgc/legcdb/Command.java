/*
 * A blocking unit of work that returns a result or throws; MgcAsyncTask runs it off the main
 * thread, and the inner classes of LegcDB wrap server calls in it.
 */
package com.lenovo.mgc.legcdb;

import com.lenovo.legc.protocolv3.DataDeserializeException;
import com.lenovo.mgc.base.exception.MgcException;

import java.io.IOException;

public interface Command<T> {

	T execute() throws DataDeserializeException, IOException, MgcException, MgcForbiddenException;

}
