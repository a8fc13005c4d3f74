// Part of the stand-in for the app's backend (the replacement server, test scope).
package stubserver;

import com.lenovo.legc.protocolv3.PDataResponse;
import com.lenovo.legc.protocolv3.resource.PAppInfo;
import com.lenovo.legc.protocolv3.resource.PImage;
import com.lenovo.legc.protocolv3.resource.PResource;
import com.lenovo.legc.protocolv3.resource.PResourceUrl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The older download centre (ui.mcdownload, ui.download, controller.download): the versions released
 * in the user's groups as protocolv3 resources, a package's earlier versions, and a resource's
 * download address.
 */
class OlderDownloadRoutes {
	private final ServerState state;

	OlderDownloadRoutes(ServerState state) {
		this.state = state;
	}

	void register(Router router) {
		router.add("/legc3/download/getDownloadCenter", this::downloadCenter);
		router.add("/legc3/download/getDownloadCenterHistory", this::history);
		router.add("/legc3/download/getResourceUrl", this::resourceUrl);
	}

	/** sdkInt, model, incremental, paging: the resources of the user's groups, newest release first. */
	Reply downloadCenter(Request request) {
		synchronized (state) {
			List<Resource> resources = new ArrayList<Resource>();
			for (Group group : state.groupsOf(request.userId())) {
				resources.addAll(state.resourcesOf(group.id));
			}
			return Paging.reply(resources(resources), request);
		}
	}

	/** packageName, versionCode: the versions of the package in the user's groups older than versionCode. */
	Reply history(Request request) {
		String packageName = request.param("packageName", "");
		long versionCode = request.longParam("versionCode", Long.MAX_VALUE);
		synchronized (state) {
			List<Resource> resources = new ArrayList<Resource>();
			for (Group group : state.groupsOf(request.userId())) {
				for (Resource r : state.resourcesOf(group.id)) {
					if (packageName.equals(r.packageName) && r.versionCode < versionCode) {
						resources.add(r);
					}
				}
			}
			return Paging.reply(resources(resources), request);
		}
	}

	/** resourceId: where to download it; UNAVAILABLE when there is no such resource or no file behind it. */
	Reply resourceUrl(Request request) {
		synchronized (state) {
			Resource r = state.resource(request.longParam("resourceId", -1));
			PResourceUrl url = new PResourceUrl();
			if (r == null || r.fileName == null || state.file(r.fileName) == null) {
				url.setStatus(PResourceUrl.UNAVAILABLE);
				url.setInfo("资源不存在");
			} else {
				url.setStatus(PResourceUrl.AVAILABLE);
				url.setUrl(downloadUrl(r));
			}
			return Reply.ok(url);
		}
	}

	/** Newest release first; sortId is the release time, so the minId cursor pages on. */
	private List<PResource> resources(List<Resource> resources) {
		Collections.sort(resources, new Comparator<Resource>() {
			@Override
			public int compare(Resource a, Resource b) {
				return Long.compare(b.createTime, a.createTime);
			}
		});
		List<PResource> items = new ArrayList<PResource>();
		for (Resource r : resources) {
			items.add(resource(r, state));
		}
		return items;
	}

	/** A resource as the older screens read it (protocolv3), its file served by /staticContent. */
	static PResource resource(Resource r, ServerState state) {
		PResource p = new PResource();
		p.setId(r.id);
		p.setTitle(r.appName + " " + r.versionName);
		p.setContent(r.content);
		Group group = state.group(r.groupId);
		p.setIcon(new PImage(r.icon != null ? r.icon : group != null ? group.logo : state.defaultAvatar()));
		PAppInfo app = new PAppInfo();
		app.setPackageName(r.packageName);
		app.setAppName(r.appName);
		app.setVersionCode(r.versionCode);
		app.setVersionName(r.versionName);
		p.setAppInfo(app);
		byte[] bytes = r.fileName != null ? state.file(r.fileName) : null;
		p.setSize(bytes != null ? bytes.length : 0);
		p.setDownloadUrl(r.fileName != null ? downloadUrl(r) : "");
		p.setCreateTime(r.createTime);
		p.setDeviceDescription("");
		p.setLevel("normal");
		p.setVerifySignature(false);
		p.setSignatureSN("");
		p.setLikeCount(state.likers(5, r.id).size());
		p.setSortId(r.createTime);
		return p;
	}

	private static String downloadUrl(Resource r) {
		ReplacementServer server = ReplacementServer.running();
		return (server != null ? server.baseUrl() : "") + "/staticContent?type=apk&filename=" + r.fileName;
	}
}
