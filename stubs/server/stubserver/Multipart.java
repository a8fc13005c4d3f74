// Part of the stand-in for the app's backend (the replacement server, test scope).
package stubserver;

import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Locale;

/**
 * A small multipart/form-data reader: text parts become parameters, parts with a filename become
 * file parts. Part headers are read as UTF-8.
 */
final class Multipart {
	private Multipart() {
	}

	static void parse(byte[] body, String boundary, Request into) {
		if (boundary == null || boundary.length() == 0) {
			return;
		}
		byte[] delimiter = ("--" + boundary).getBytes(Request.utf8());
		byte[] nextDelimiter = ("\r\n--" + boundary).getBytes(Request.utf8());
		int pos = indexOf(body, delimiter, 0);
		if (pos < 0) {
			return;
		}
		pos += delimiter.length;
		while (pos + 1 < body.length && !(body[pos] == '-' && body[pos + 1] == '-')) {
			pos = skipLine(body, pos);
			int headersEnd = indexOf(body, "\r\n\r\n".getBytes(Request.utf8()), pos);
			if (headersEnd < 0) {
				return;
			}
			String partHeaders = new String(body, pos, headersEnd - pos, Request.utf8());
			int start = headersEnd + 4;
			int end = indexOf(body, nextDelimiter, start);
			if (end < 0) {
				return;
			}
			addPart(partHeaders, Arrays.copyOfRange(body, start, end), into);
			pos = end + nextDelimiter.length;
		}
	}

	private static void addPart(String partHeaders, byte[] content, Request into) {
		String disposition = null;
		String type = null;
		for (String line : partHeaders.split("\r\n")) {
			int colon = line.indexOf(':');
			if (colon < 0) {
				continue;
			}
			String name = line.substring(0, colon).trim().toLowerCase(Locale.US);
			if (name.equals("content-disposition")) {
				disposition = line.substring(colon + 1).trim();
			} else if (name.equals("content-type")) {
				type = line.substring(colon + 1).trim();
			}
		}
		String name = Request.headerParam(disposition, "name");
		if (name == null) {
			return;
		}
		String fileName = Request.headerParam(disposition, "filename");
		if (fileName != null) {
			into.addFile(name, new Request.FilePart(fileName, type, content));
		} else {
			String charset = Request.headerParam(type, "charset");
			Charset cs;
			try {
				cs = Charset.forName(charset != null ? charset : "UTF-8");
			} catch (Exception e) {
				cs = Request.utf8();
			}
			into.addParam(name, new String(content, cs));
		}
	}

	/** Past the end of the current line (after CRLF). */
	private static int skipLine(byte[] body, int pos) {
		while (pos < body.length && body[pos] != '\n') {
			pos++;
		}
		return pos + 1;
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer: for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}
}
