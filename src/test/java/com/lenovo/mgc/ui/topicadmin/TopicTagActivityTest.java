/*
 * Drives the tag-editing screen against a stub server, from login through saving. It seeds the
 * server so topic 102 already holds tag 301, and opens the screen with that tag passed in as its
 * current tags. It then recreates the screen once and waits for the offered tags to load. It picks
 * one offered tag, submits, and checks both the tags the server stored and the result handed back
 * to the caller.
 */
package com.lenovo.mgc.ui.topicadmin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lenovo.legc.protocolv3.DataHelper;
import com.lenovo.legc.protocolv3.topic.PGroupTag;
import com.lenovo.mgc.MgcApplication;
import com.lenovo.mgc.R;
import com.lenovo.mgc.TestHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.concurrent.Callable;

import stubserver.ReplacementServer;

/** The older tag screen: an admin adds a group tag to a topic and saves it. */
@RunWith(RobolectricTestRunner.class)
public class TopicTagActivityTest {

	@Test
	public void bobTagsHisGroupsTopicAndTheServerKeepsTheTags() throws Exception {
		// Used only as the Context for the launch Intent.
		MgcApplication app = MgcApplication.getInstance();
		final ReplacementServer server = TestHost.server();
		TestHost.logIn(server, "bob");
		// topic 102 in Phone A1 (bob is its admin) already has the tag 电池
		server.state().setTopicTags(102, Arrays.asList(301L));
		// Built to match the id seeded above, so the screen and the server agree on the starting
		// tag.
		PGroupTag battery = new PGroupTag();
		battery.setId(301);
		battery.setName("电池");

		Intent intent = new Intent(app, TopicTagActivity.class);
		intent.putExtra("groupId", 7L);
		intent.putExtra("topicId", 102L);
		intent.putExtra("groupTagJson", DataHelper.toJson(Arrays.asList(battery)));
		// turned once, as a rotation recreates it
		final Activity screen = Robolectric.buildActivity(TopicTagActivity.class, intent).setup().recreate().get();
		final ViewGroup offered = (ViewGroup) screen.findViewById(R.id.add_tag_layout);
		// The offered tags arrive asynchronously; this polls until the layout has children.
		TestHost.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return offered.getChildCount() > 0;
			}
		});
		// the group's other tags are offered
		assertEquals("[系统, 相机]", names(offered));

		// Index 1 of [系统, 相机] is 相机.
		offered.getChildAt(1).performClick();
		// The existing tag stays first and the picked one is appended after it.
		assertEquals("[电池, 相机]", names((ViewGroup) screen.findViewById(R.id.selected_tag_layout)));
		screen.findViewById(R.id.submit).performClick();
		// Saving is asynchronous, and finishing the screen marks its end.
		TestHost.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return screen.isFinishing();
			}
		});
		assertEquals("[301, 303]", server.state().tagsOfTopic(102).toString());
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		assertTrue(shadowOf(screen).getResultIntent().getStringExtra("groupTagJson").contains("相机"));
	}

	/**
	 * Returns the tags' labels in Arrays.toString form, e.g. "[电池, 相机]", which is the shape the
	 * assertions compare.
	 */
	private static String names(ViewGroup layout) {
		String[] names = new String[layout.getChildCount()];
		for (int i = 0; i < names.length; i++) {
			View tag = layout.getChildAt(i);
			names[i] = ((TextView) tag.findViewById(R.id.tag_textview)).getText().toString();
		}
		return Arrays.toString(names);
	}
}
