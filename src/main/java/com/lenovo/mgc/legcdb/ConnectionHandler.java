/*
 * Makes a blocking form POST and turns the reply into a PDataResponse. It runs on the calling
 * thread, so it must not be called on the main thread. The session id comes from the application's
 * context and is sent both as a form field and as a header, together with the app's version code.
 * A fresh HTTP client is used per call and always shut down, so no connection is reused between
 * calls.
 */
package com.lenovo.mgc.legcdb;

import com.lenovo.legc.protocolv3.DataDeserializeException;
import com.lenovo.legc.protocolv3.DataHelper;
import com.lenovo.legc.protocolv3.PDataResponse;
import com.lenovo.mgc.MgcApplication;
import com.lenovo.mgc.context.MgcContext;
import com.lenovo.mgc.context.MgcContextProxy;
import com.lenovo.mgc.utils.StringUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

/**
 * LegcDB的同步请求：以表单POST到服务器，带上会话和版本号，返回解析后的PDataResponse
 */
public class ConnectionHandler {

	/**
	 * 20000 ms, used both as the connect timeout and as the socket read timeout.
	 */
	private static final int TIMEOUT = 20 * 1000;

	/**
	 * 没有返回内容时为null；HTTP 403抛出MgcForbiddenException，其他非200状态抛出IOException
	 */
	public static PDataResponse getPDataResponse(String path, Map<String, String> params)
			throws ClientProtocolException, IOException, MgcForbiddenException, DataDeserializeException {
		MgcApplication application = MgcApplication.getInstance();
		MgcContext mgcContext = MgcContextProxy.getLegcContext(application);
		String sessionId = mgcContext.getSessionId();

		// The caller's pairs go first and the session and version pairs are appended. A caller who
		// also passes mSessionId sends that field twice.
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				pairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
			}
		}
		pairs.add(new BasicNameValuePair("mSessionId", sessionId));
		// Appending "" turns the version code into its decimal text, e.g. 42 becomes "42".
		pairs.add(new BasicNameValuePair("legcVersionCode", application.getPackageInfo().versionCode + ""));

		// The path is joined to the base url as is, so it must bring its own leading slash if the
		// base url lacks a trailing one.
		HttpPost post = new HttpPost(mgcContext.getBaseUrl() + path);
		post.setHeader("mSessionId", sessionId);
		post.setEntity(new UrlEncodedFormEntity(pairs, "UTF-8"));
		DefaultHttpClient client = new DefaultHttpClient();
		// Both timeouts apply to this client only, because it is built fresh on each call.
		HttpConnectionParams.setConnectionTimeout(client.getParams(), TIMEOUT);
		HttpConnectionParams.setSoTimeout(client.getParams(), TIMEOUT);
		try {
			HttpResponse response = client.execute(post);
			int status = response.getStatusLine().getStatusCode();
			// 403 is checked before the general status test so that it surfaces as
			// MgcForbiddenException rather than IOException.
			if (status == HttpStatus.SC_FORBIDDEN) {
				throw new MgcForbiddenException();
			}
			if (status != HttpStatus.SC_OK) {
				throw new IOException("http status " + status);
			}
			// A missing entity and a blank body both end as null, which callers must handle.
			String body = response.getEntity() == null ? null : EntityUtils.toString(response.getEntity(), "UTF-8");
			if (StringUtils.isBlank(body)) {
				return null;
			}
			// The cast throws ClassCastException if the data decodes to another protocol type.
			return (PDataResponse) DataHelper.fromData(body);
		} finally {
			// Runs on every path, including exceptions, so each call releases its connections.
			client.getConnectionManager().shutdown();
		}
	}
}
