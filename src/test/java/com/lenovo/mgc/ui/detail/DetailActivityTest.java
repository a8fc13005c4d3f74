/*
 * Tests the topic detail screen as the topic cards open it through UIHelper. It covers the comment
 * list, copying a comment, commenting and replying through the editor, the editor's length limit,
 * a topic the server has removed, loading earlier comments when opened at a given comment, and a
 * resource owner's thanks. open builds the detail from the intent UIHelper starts and waits for
 * items. write completes the editor round trip, with request code 301 and result code 303, and
 * delivers the result back. texts and collect gather the text of the visible TextViews under a
 * view, depth first.
 */
package com.lenovo.mgc.ui.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lenovo.legc.protocolv3.IData;
import com.lenovo.legc.protocolv3.topic.PComment;
import com.lenovo.legc.protocolv3.topic.PTopic;
import com.lenovo.mgc.R;
import com.lenovo.mgc.TestHost;
import com.lenovo.mgc.ui.groups.ResourceThankMemberActivity;
import com.lenovo.mgc.ui.detail.items.LoadBeforeFlag;
import com.lenovo.mgc.ui.editor.EditorActivity;
import com.lenovo.mgc.utils.UIHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.Comment;
import stubserver.ReplacementServer;

@RunWith(RobolectricTestRunner.class)
public class DetailActivityTest {

	/**
	 * The request path handed to UIHelper for the topic detail.
	 */
	private static final String TOPIC = "/legc3/index/getTopicDetail";

	@Test
	public void aTopicShowsItsCommentsAndTakesACommentAndAReply() throws Exception {
		ReplacementServer server = TestHost.logIn("alice");
		final DetailFragment detail = open(101, -1).getContent();
		assertEquals("Battery life<br/>How long does yours last?", ((PTopic) detail.getItems().get(0)).getTitle());
		// Three items: the topic and its two comments.
		assertEquals(3, detail.getItems().size());
		List<String> shown = texts(detail.getListView());
		assertTrue(shown.toString(), shown.indexOf("About two days.") >= 0);
		// The shown texts keep the comment order: Bob's earlier comment appears before the later
		// one.
		assertTrue(shown.toString(), shown.indexOf("About two days.") < shown.indexOf("Mine too."));

		// copying a comment's text
		detail.getListAdapter().getView(1, null, detail.getListView()).findViewById(R.id.root).performLongClick();
		shadowOf(detail.getActivity().getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.del_layout).performClick();
		ClipboardManager clipboard = (ClipboardManager) detail.getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("About two days.", clipboard.getText().toString());

		// a comment on the topic
		detail.getView().findViewById(R.id.comment).performClick();
		write(detail, "Three days here.");
		Comment comment = newestComment(server, 101);
		assertEquals("Three days here.", comment.content);
		// A comment on the topic itself has replyToId 0.
		assertEquals(0, comment.replyToId);
		// The new comment is appended as item 3, after the topic and the two comments.
		assertEquals("Three days here.", ((PComment) detail.getItems().get(3)).getContent());

		// a reply to Bob's comment, from its own reply button
		View row = detail.getListAdapter().getView(1, null, detail.getListView());
		// The row's own reply button makes the editor prefix the text with the reply marker and
		// Bob's nick and send replyToId 1002, Bob's user id.
		row.findViewById(R.id.comment_comment).performClick();
		write(detail, "Thanks.");
		comment = newestComment(server, 101);
		assertEquals("回复 Bob:Thanks.", comment.content);
		assertEquals(1002, comment.replyToId);
		// The newly shown item 4 carries the id the server gave the reply.
		assertEquals(comment.id, ((PComment) detail.getItems().get(4)).getId());
		assertTrue(texts(detail.getListAdapter().getView(4, null, detail.getListView())).contains("回复 Bob:Thanks."));
	}

	@Test
	public void aCommentOverTheLimitIsRefusedWithTheEditorsMessage() throws Exception {
		ReplacementServer server = TestHost.logIn("alice");
		DetailActivity activity = open(103, -1);
		activity.getContent().getView().findViewById(R.id.comment).performClick();
		ShadowActivity.IntentForResult forResult = shadowOf(activity).getNextStartedActivityForResult();
		EditorActivity editor = Robolectric.buildActivity(EditorActivity.class, forResult.intent).setup().get();
		StringBuilder text = new StringBuilder();
		// i runs from 0 to 2000 inclusive, giving 2001 characters, one over the 2000 limit.
		for (int i = 0; i <= 2000; i++) {
			text.append('x');
		}
		((EditText) editor.findViewById(R.id.inputbox)).setText(text);
		editor.findViewById(R.id.submit).performClick();
		// Idling lets the toast show; the editor then stays open and the server still holds only
		// topic 103's existing comment.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("评论内容不能超过2000个字", ShadowToast.getTextOfLatestToast());
		assertFalse(editor.isFinishing());
		assertEquals(1, server.state().commentsOf(103).size());
	}

	@Test
	public void aTopicTheServerNoLongerHasShowsTheGoneRow() throws Exception {
		ReplacementServer server = TestHost.logIn("alice");
		// Removing the topic before opening means the first load already finds it gone, leaving
		// the gone row as the only item.
		server.state().removeTopic(102);
		DetailFragment detail = open(102, -1).getContent();
		assertEquals(1, detail.getItems().size());
		assertTrue(texts(detail.getListView()).contains("该主题已被删除"));
	}

	@Test
	public void openedAtALaterCommentTheEarlierOnesLoadOnRequest() throws Exception {
		ReplacementServer server = TestHost.logIn("alice");
		// Three comments by user 1002 are added after topic 103's existing one, so all holds four
		// and all.get(2) is "later 2".
		for (int i = 1; i <= 3; i++) {
			Comment c = new Comment();
			c.id = server.state().newId();
			c.topicId = 103;
			c.ownerId = 1002;
			c.content = "later " + i;
			server.state().addComment(c);
		}
		final List<Comment> all = server.state().commentsOf(103);
		final DetailFragment detail = open(103, all.get(2).id).getContent();
		// Opened at "later 2", the detail shows it and "later 3"; item 1, between the topic and
		// them, is the load-before row.
		assertEquals(Arrays.asList("later 2", "later 3"), contents(detail));
		View row = detail.getListAdapter().getView(1, null, detail.getListView());
		row.findViewById(R.id.loadBeforeButton).performClick();
		TestHost.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return contents(detail).size() == all.size();
			}
		});
		// After loading, all four comments show in order and item 1 is no longer the load-before
		// row.
		assertEquals(Arrays.asList("Fixed in the next version.", "later 1", "later 2", "later 3"), contents(detail));
		assertFalse(detail.getItems().get(1) instanceof LoadBeforeFlag);
	}

	@Test
	public void theThanksOfAResourcesOwnerAreKeptAndItsThankersListed() throws Exception {
		final ReplacementServer server = TestHost.logIn("bob");
		// bob owns resource 404 and thanks alice's comment 302 from its row
		final GroupResourceDetailFragment resource = openResource().getContent();
		TestHost.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return resource.getItems().size() > 1;
			}
		});
		// Row 1 is Alice's comment 302, whose thank button records the thanks on the server.
		resource.getListAdapter().getView(1, null, resource.getListView()).findViewById(R.id.thank_layout).performClick();
		TestHost.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return server.state().thankedBy(302) != null;
			}
		});
		// The resource is opened again so it loads its thanks list from the server.
		final GroupResourceDetailActivity detail = openResource();
		TestHost.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return detail.findViewById(R.id.thanks_list) != null && detail.findViewById(R.id.thanks_list).isShown();
			}
		});
		detail.findViewById(R.id.thanks_list).performClick();
		Activity thankers = Robolectric.buildActivity(ResourceThankMemberActivity.class,
				shadowOf(detail).getNextStartedActivity()).setup().get();
		assertTrue(texts(thankers.findViewById(android.R.id.list)).contains("Bob"));
	}

	private static GroupResourceDetailActivity openResource() {
		Activity card = Robolectric.buildActivity(Activity.class).setup().get();
		// The resource detail is started as a card would, for resource 404 with its request path,
		// and built from that intent.
		UIHelper.startResourceVersionDetailActivity(card, 404, "/legc3/notification/getResourceDetail", "");
		return Robolectric.buildActivity(GroupResourceDetailActivity.class, shadowOf(card).getNextStartedActivity()).setup().get();
	}

	/**
	 * Only PComment items are kept, so the topic and any load-before row are skipped.
	 */
	private static List<String> contents(DetailFragment detail) {
		List<String> result = new ArrayList<String>();
		for (IData item : detail.getItems()) {
			if (item instanceof PComment) {
				result.add(((PComment) item).getContent());
			}
		}
		return result;
	}

	/** Writes text in the editor the detail just asked for, sends it and hands its answer back. */
	private static void write(DetailFragment detail, String text) throws Exception {
		DetailActivity activity = (DetailActivity) detail.getActivity();
		ShadowActivity.IntentForResult forResult = shadowOf(activity).getNextStartedActivityForResult();
		// The detail must have asked with request code 301, and the editor must finish with result
		// code 303; the result is then delivered by hand.
		assertEquals(301, forResult.requestCode);
		final EditorActivity editor = Robolectric.buildActivity(EditorActivity.class, forResult.intent).setup().get();
		((EditText) editor.findViewById(R.id.inputbox)).setText(text);
		editor.findViewById(R.id.submit).performClick();
		TestHost.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return editor.isFinishing();
			}
		});
		assertEquals(303, shadowOf(editor).getResultCode());
		shadowOf(activity).receiveResult(forResult.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
		// Idling lets the detail handle the result before callers read its items.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static Comment newestComment(ReplacementServer server, long topicId) {
		List<Comment> comments = server.state().commentsOf(topicId);
		// The newest comment is the last in the server's list; an empty list would throw here.
		return comments.get(comments.size() - 1);
	}

	/** Opens the detail as the topic cards do, and waits for the topic to show. */
	private static DetailActivity open(long topicId, long commentId) throws Exception {
		Activity card = Robolectric.buildActivity(Activity.class).setup().get();
		// A commentId of -1 opens the topic from the start; any other id opens it at that comment.
		UIHelper.startDetailActivity(card, topicId, TOPIC, "", commentId);
		Intent intent = shadowOf(card).getNextStartedActivity();
		final DetailActivity activity = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
		TestHost.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return !activity.getContent().getItems().isEmpty();
			}
		});
		return activity;
	}

	/** The texts of the TextViews the list shows. */
	private static List<String> texts(View view) {
		// Idling first lets pending list layout run, so rows exist before they are read.
		shadowOf(Looper.getMainLooper()).idle();
		List<String> result = new ArrayList<String>();
		collect(view, result);
		return result;
	}

	private static void collect(View view, List<String> into) {
		// Only a TextView's own visibility is checked; children of a hidden ViewGroup are still
		// visited.
		if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
			into.add(((TextView) view).getText().toString());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), into);
			}
		}
	}
}
