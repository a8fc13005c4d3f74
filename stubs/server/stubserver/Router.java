// Part of the stand-in for the app's backend (the replacement server, test scope).
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Paths below the base path → handlers. A path is matched exactly; a pattern with {name} segments
 * (e.g. "/legc3/producttimeline/getProductfollow/{type}/{groupId}") matches that many segments and
 * hands the values on as path parameters. GET and POST are treated alike.
 */
public class Router {

	/** A route's work: computes the reply from the request and the state. */
	public interface Handler {
		Reply handle(Request request) throws Exception;
	}

	static final class Route {
		final String pattern;
		final String[] segments;
		final boolean needsSession;
		final Handler handler;

		Route(String pattern, boolean needsSession, Handler handler) {
			this.pattern = pattern;
			this.segments = pattern.substring(1).split("/");
			this.needsSession = needsSession;
			this.handler = handler;
		}

		boolean matches(String path, Request into) {
			String[] parts = path.substring(1).split("/");
			if (parts.length != segments.length) {
				return false;
			}
			for (int i = 0; i < parts.length; i++) {
				if (!isParam(segments[i]) && !segments[i].equals(parts[i])) {
					return false;
				}
			}
			if (into != null) {
				for (int i = 0; i < parts.length; i++) {
					if (isParam(segments[i])) {
						into.putPathParam(segments[i].substring(1, segments[i].length() - 1), parts[i]);
					}
				}
			}
			return true;
		}

		private static boolean isParam(String segment) {
			return segment.startsWith("{") && segment.endsWith("}");
		}
	}

	private final Map<String, Route> exact = new LinkedHashMap<String, Route>();
	private final List<Route> patterns = new ArrayList<Route>();

	/** A route that needs a known session (901 otherwise). */
	public void add(String path, Handler handler) {
		put(new Route(Request.normalise(path), true, handler));
	}

	/** A route that answers without a session (login, update check, static files). */
	public void open(String path, Handler handler) {
		put(new Route(Request.normalise(path), false, handler));
	}

	private void put(Route route) {
		if (route.pattern.contains("{")) {
			patterns.add(route);
		} else {
			exact.put(route.pattern, route);
		}
	}

	/** The route for a normalised path, or null; fills the path parameters of a pattern route. */
	Route find(String path, Request into) {
		Route route = exact.get(path);
		if (route != null) {
			return route;
		}
		for (Route r : patterns) {
			if (r.matches(path, into)) {
				return r;
			}
		}
		return null;
	}
}
