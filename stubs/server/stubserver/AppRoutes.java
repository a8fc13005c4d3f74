// Part of the stand-in for the app's backend (the replacement server, test scope).
package stubserver;

import com.lenovo.legc.protocolv3.resource.PUpdateResult;

import java.util.Locale;

/** The update check and the files behind /staticContent (images, attachments, APKs). */
class AppRoutes {
	private final ServerState state;

	AppRoutes(ServerState state) {
		this.state = state;
	}

	void register(Router router) {
		router.open("/legc3/checkupdate", this::checkUpdate);
		router.open("/staticContent", this::staticContent);
	}

	/** legcVersionCode → is there a newer version than the app's. */
	Reply checkUpdate(Request request) {
		int latest = state.latestVersionCode();
		long current = request.longParam("legcVersionCode", latest);
		PUpdateResult result = new PUpdateResult();
		result.setHaveUpdate(latest > current);
		result.setVersionCode(latest);
		return Reply.ok(result);
	}

	/** type (pic|file|apk), filename [, isSmall]: the file's bytes, with Range support. */
	Reply staticContent(Request request) {
		String fileName = request.param("filename");
		byte[] bytes = state.file(fileName);
		if (bytes == null) {
			return Reply.httpError(404);
		}
		String type = fileName.toLowerCase(Locale.US).endsWith(".png") ? "image/png" : "application/octet-stream";
		String range = request.headers.getFirst("Range");
		if (range == null || !range.trim().startsWith("bytes=")) {
			return Reply.bytes(200, type, bytes).header("Accept-Ranges", "bytes");
		}
		// only the first range of a list is served
		String spec = range.trim().substring("bytes=".length()).split(",")[0].trim();
		int dash = spec.indexOf('-');
		long length = bytes.length;
		long start;
		long end;
		try {
			if (dash < 0) {
				throw new NumberFormatException(spec);
			} else if (dash == 0) {
				start = Math.max(0, length - Long.parseLong(spec.substring(1)));
				end = length - 1;
			} else {
				start = Long.parseLong(spec.substring(0, dash));
				end = dash == spec.length() - 1 ? length - 1 : Math.min(length - 1, Long.parseLong(spec.substring(dash + 1)));
			}
		} catch (NumberFormatException e) {
			return Reply.bytes(200, type, bytes).header("Accept-Ranges", "bytes");
		}
		if (start >= length || start > end) {
			return Reply.httpError(416).header("Content-Range", "bytes */" + length);
		}
		byte[] part = new byte[(int) (end - start + 1)];
		System.arraycopy(bytes, (int) start, part, 0, part.length);
		return Reply.bytes(206, type, part).header("Content-Range", "bytes " + start + "-" + end + "/" + length)
				.header("Accept-Ranges", "bytes");
	}
}
