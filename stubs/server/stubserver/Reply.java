// Part of the stand-in for the app's backend (the replacement server, test scope).
package stubserver;

import com.lenovo.legc.protocolv3.IData;
import com.lenovo.legc.protocolv3.PDataResponse;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * What a route answers: either a PDataResponse (HTTP 200, the app's own beans written
 * by Json, read back by the app's DataHelper) or
 * plain bytes with an HTTP status and headers (static files).
 */
public class Reply {
	final int httpStatus;
	final Map<String, String> headers = new LinkedHashMap<String, String>();
	final byte[] bytes;
	/** The envelope, when the reply is one; for tests and logs. */
	public final PDataResponse response;

	private Reply(int httpStatus, byte[] bytes, PDataResponse response) {
		this.httpStatus = httpStatus;
		this.bytes = bytes;
		this.response = response;
	}

	/** A PDataResponse with body status statusCode and these items. */
	public static Reply data(int statusCode, List<? extends IData> items) {
		PDataResponse response = new PDataResponse();
		response.setStatusCode(statusCode);
		response.getData().addAll(items);
		return envelope(response);
	}

	/** Body status 200 with these items. */
	public static Reply ok(IData... items) {
		return data(PDataResponse.CODE_OK, Arrays.asList(items));
	}

	/** An empty envelope with this body status (e.g. 400, 901). */
	public static Reply status(int statusCode) {
		return data(statusCode, Arrays.<IData>asList());
	}

	/** A PDataResponse the route filled itself (maxId, pageIndex, ...). */
	public static Reply envelope(PDataResponse response) {
		Reply reply = new Reply(200, Json.toJson(response).getBytes(Request.utf8()), response);
		reply.headers.put("Content-Type", "application/json; charset=UTF-8");
		return reply;
	}

	/** Plain JSON, no envelope (the updater module's support service). */
	public static Reply json(Object body) {
		return bytes(200, "application/json; charset=UTF-8", Json.toJson(body).getBytes(Request.utf8()));
	}

		/** Plain bytes (files, pages). */
	public static Reply bytes(int httpStatus, String contentType, byte[] bytes) {
		Reply reply = new Reply(httpStatus, bytes, null);
		if (contentType != null) {
			reply.headers.put("Content-Type", contentType);
		}
		return reply;
	}

	/** An HTTP error with no body (e.g. 404 for an unknown file). */
	public static Reply httpError(int httpStatus) {
		return new Reply(httpStatus, new byte[0], null);
	}

	public Reply header(String name, String value) {
		headers.put(name, value);
		return this;
	}
}
