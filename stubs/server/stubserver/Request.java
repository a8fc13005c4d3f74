// Part of the stand-in for the app's backend (the replacement server, test scope).
package stubserver;

import com.sun.net.httpserver.Headers;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * One parsed request: the path below the base path, the query, form and multipart parameters
 * (text parts), the file parts, the raw body, the session and its user.
 */
public class Request {
	private static final Charset UTF8 = Charset.forName("UTF-8");

	/** A file part of a multipart body. */
	public static class FilePart {
		public final String fileName;
		public final String contentType;
		public final byte[] bytes;

		public FilePart(String fileName, String contentType, byte[] bytes) {
			this.fileName = fileName;
			this.contentType = contentType;
			this.bytes = bytes;
		}
	}

	public final String method;
	/** Below the base path, "//" collapsed, no trailing "/", e.g. "/legc3/login/login". */
	public final String path;
	public final Headers headers;
	public final byte[] body;
	private final Map<String, List<String>> params = new LinkedHashMap<String, List<String>>();
	private final Map<String, List<FilePart>> files = new LinkedHashMap<String, List<FilePart>>();
	private final Map<String, String> pathParams = new LinkedHashMap<String, String>();
	private String sessionId;
	private Long userId;

	Request(String method, String path, String rawQuery, Headers headers, byte[] body) {
		this.method = method;
		this.path = path;
		this.headers = headers;
		this.body = body;
		parseUrlEncoded(rawQuery);
		String type = contentType().toLowerCase(Locale.US);
		if (type.startsWith("application/x-www-form-urlencoded")) {
			parseUrlEncoded(new String(body, charset("UTF-8")));
		} else if (type.startsWith("multipart/")) {
			Multipart.parse(body, headerParam(contentType(), "boundary"), this);
		}
		String header = headers.getFirst("mSessionId");
		sessionId = header != null && header.trim().length() > 0 ? header.trim() : param("mSessionId");
	}

	/** Collapses "//", drops a trailing "/" (but keeps "/"). */
	static String normalise(String path) {
		String p = path == null || path.length() == 0 ? "/" : path;
		p = p.replaceAll("/{2,}", "/");
		if (!p.startsWith("/")) {
			p = "/" + p;
		}
		while (p.length() > 1 && p.endsWith("/")) {
			p = p.substring(0, p.length() - 1);
		}
		return p;
	}

	private void parseUrlEncoded(String text) {
		if (text == null || text.length() == 0) {
			return;
		}
		for (String pair : text.split("&")) {
			if (pair.length() == 0) {
				continue;
			}
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			addParam(decode(name), decode(value));
		}
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		} catch (IllegalArgumentException e) {
			return s;
		}
	}

	void addParam(String name, String value) {
		List<String> values = params.get(name);
		if (values == null) {
			values = new ArrayList<String>();
			params.put(name, values);
		}
		values.add(value);
	}

	void addFile(String name, FilePart part) {
		List<FilePart> list = files.get(name);
		if (list == null) {
			list = new ArrayList<FilePart>();
			files.put(name, list);
		}
		list.add(part);
	}

	void putPathParam(String name, String value) {
		pathParams.put(name, value);
	}

	void setUserId(Long userId) {
		this.userId = userId;
	}

	/** The first value of a query, form or multipart text parameter, or null. */
	public String param(String name) {
		List<String> values = params.get(name);
		return values == null || values.isEmpty() ? null : values.get(0);
	}

	public String param(String name, String fallback) {
		String value = param(name);
		return value == null ? fallback : value;
	}

	/** A number parameter; fallback when absent or not a number (the app sends the text "null" at times). */
	public long longParam(String name, long fallback) {
		String value = param(name);
		try {
			return value == null ? fallback : Long.parseLong(value.trim());
		} catch (NumberFormatException e) {
			return fallback;
		}
	}

	public List<String> params(String name) {
		List<String> values = params.get(name);
		return values == null ? Collections.<String>emptyList() : values;
	}

	public Map<String, List<String>> params() {
		return params;
	}

	/** The file parts under a multipart name (e.g. "image", "att"). */
	public List<FilePart> files(String name) {
		List<FilePart> list = files.get(name);
		return list == null ? Collections.<FilePart>emptyList() : list;
	}

	/** A {name} segment of the route pattern that matched. */
	public String pathParam(String name) {
		return pathParams.get(name);
	}

	public String contentType() {
		String type = headers.getFirst("Content-Type");
		return type == null ? "" : type;
	}

	/** The raw body as text, in the charset its Content-Type names (ISO-8859-1 for text/plain, else UTF-8). */
	public String bodyText() {
		String fallback = contentType().toLowerCase(Locale.US).startsWith("text/") ? "ISO-8859-1" : "UTF-8";
		return new String(body, charset(fallback));
	}

	private Charset charset(String fallback) {
		String name = headerParam(contentType(), "charset");
		try {
			return Charset.forName(name != null ? name : fallback);
		} catch (Exception e) {
			return Charset.forName(fallback);
		}
	}

	/** The session from the mSessionId header, else the mSessionId parameter; null when neither. */
	public String sessionId() {
		return sessionId;
	}

	/** The user of a known session, or null. */
	public Long userId() {
		return userId;
	}

	/** A parameter of a header value such as {@code multipart/form-data; boundary=xyz}. */
	static String headerParam(String headerValue, String name) {
		if (headerValue == null) {
			return null;
		}
		String[] pieces = headerValue.split(";");
		for (int i = 1; i < pieces.length; i++) {
			String piece = pieces[i].trim();
			int eq = piece.indexOf('=');
			if (eq > 0 && piece.substring(0, eq).trim().equalsIgnoreCase(name)) {
				String value = piece.substring(eq + 1).trim();
				if (value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
					value = value.substring(1, value.length() - 1);
				}
				return value;
			}
		}
		return null;
	}

	static Charset utf8() {
		return UTF8;
	}
}
