// Part of the stand-in for the app's backend (the replacement server, test scope).
package stubserver;

import com.lenovo.legc.protocolv3.PDataResponse;
import com.lenovo.legc.protocolv4.resource.PResource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/** The download centre: the versions released in the user's groups (the app keeps those for its device). */
class VersionRoutes {
	private final ServerState state;

	VersionRoutes(ServerState state) {
		this.state = state;
	}

	void register(Router router) {
		router.add("/hunter/resource/getMyResourceListV2", this::myResources);
	}

	/** The resources of the user's groups, newest release first (the app keeps the first of each app); no more pages. */
	Reply myResources(Request request) {
		List<PResource> items = new ArrayList<PResource>();
		synchronized (state) {
			List<Resource> resources = new ArrayList<Resource>();
			for (Group group : state.groupsOf(request.userId())) {
				resources.addAll(state.resourcesOf(group.id));
			}
			Collections.sort(resources, new Comparator<Resource>() {
				@Override
				public int compare(Resource a, Resource b) {
					return Long.compare(b.createTime, a.createTime);
				}
			});
			for (Resource r : resources) {
				items.add(TopicBeans.resource(r, request.userId(), state));
			}
		}
		return Reply.data(PDataResponse.CODE_OK_NOMORE, items);
	}
}
