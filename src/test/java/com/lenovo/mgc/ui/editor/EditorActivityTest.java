/*
 * Tests the topic editor end to end. One test composes a topic with a group, two media-store
 * images, a file attachment and an admin mention, then checks what the stub server stored; one
 * backs out with text, saves a draft and resends it from the drafts list; one checks the editor's
 * refusals. Robolectric does not run the screens the editor starts, so next builds each started
 * screen from its intent and records its request code, and back passes the finished screen's
 * result to its starter through callOnActivityResult. MediaStoreImages is registered under the
 * media store's authority and answers queries from a static list of files.
 */
package com.lenovo.mgc.ui.editor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TextView;

import com.lenovo.legc.protocolv3.DataHelper;
import com.lenovo.legc.protocolv3.group.PGroup;
import com.lenovo.legc.protocolv3.resource.PImage;
import com.lenovo.mgc.MgcApplication;
import com.lenovo.mgc.R;
import com.lenovo.mgc.TestHost;
import com.lenovo.mgc.db.DBService;
import com.lenovo.mgc.db.table.TDraftList;
import com.lenovo.mgc.ui.atmsg.AtMsgActivity;
import com.lenovo.mgc.ui.drafts.DraftsActivity;
import com.lenovo.mgc.ui.editor.menuitems.AttFileItemData;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import stubserver.ReplacementServer;
import stubserver.Topic;

@RunWith(RobolectricTestRunner.class)
public class EditorActivityTest {

	/**
	 * Passed as the editor's protocol extra; the refusal test checks that this path never reached
	 * the server.
	 */
	private static final String SUBMIT_TOPIC = "/legc3/index/submitTopic";

	/** The device's media store as the image picker queries it: the files put in it. */
	public static class MediaStoreImages extends ContentProvider {
		/**
		 * Static so the test fills it before the provider instance exists; the test clears it
		 * first, so files from an earlier run add no rows.
		 */
		static final List<File> images = new ArrayList<File>();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			// addRow needs exactly as many values as there are projection columns, so a projection
			// of other than four columns makes it throw; values fill columns in projection order.
			MatrixCursor cursor = new MatrixCursor(projection);
			for (File f : images) {
				// Ids count from 1 by list position: a.png gets 1 and b.png gets 2. indexOf finds
				// the first equal file, so a listed duplicate would share the earlier id.
				cursor.addRow(new Object[] {images.indexOf(f) + 1, "image/png", f.getAbsolutePath(), f.length()});
			}
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			// The picker only queries, so type, insert, delete and update do nothing.
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void aTopicWithTwoImagesAnAttachmentAndAMentionReachesTheChosenGroup() throws Exception {
		final ReplacementServer server = TestHost.logIn("alice");
		// The same bytes go into both images and are compared later with what the server stored.
		byte[] png = IOUtils.toByteArray(getClass().getResourceAsStream("/static/blue8.png"));
		File dcim = new File(Environment.getExternalStorageDirectory(), "DCIM");
		MediaStoreImages.images.clear();
		for (String name : new String[] {"a.png", "b.png"}) {
			File f = new File(dcim, name);
			FileUtils.writeByteArrayToFile(f, png);
			MediaStoreImages.images.add(f);
		}
		Robolectric.setupContentProvider(MediaStoreImages.class, MediaStore.AUTHORITY);
		File notes = new File(Environment.getExternalStorageDirectory(), "notes.txt");
		FileUtils.writeStringToFile(notes, "battery log", "UTF-8");

		// as the home screen's editor button opens it
		Intent intent = new Intent(MgcApplication.getInstance(), EditorActivity.class);
		intent.putExtra("protocol", SUBMIT_TOPIC);
		final EditorActivity editor = Robolectric.buildActivity(EditorActivity.class, intent).setup().get();
		EditText input = (EditText) editor.findViewById(R.id.inputbox);
		// The trailing space is kept: the mention is appended after it, giving the text asserted
		// below.
		input.setText("Drains overnight ");

		// the group
		editor.findViewById(R.id.btn_product).performClick();
		final Activity products = next(editor);
		final AbsListView grid = (AbsListView) products.findViewById(R.id.grid);
		TestHost.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return grid.getAdapter().getCount() == 2;
			}
		});
		assertEquals("Phone A1", ((PGroup) grid.getAdapter().getItem(0)).getName());
		// Position 0 is the group named in the assert above; the result intent and the server
		// check below expect group 7.
		click(grid, 0);
		back(products, editor);

		// two images from the media store
		editor.findViewById(R.id.btn_pic).performClick();
		Activity images = next(editor);
		final AbsListView imageGrid = (AbsListView) images.findViewById(R.id.grid);
		TestHost.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return imageGrid.getAdapter().getCount() == 2;
			}
		});
		for (int i = 0; i < 2; i++) {
			// A fresh row is built for each position and its unselectedArea clicked, so selection
			// runs through the row's own listener.
			imageGrid.getAdapter().getView(i, null, imageGrid).findViewById(R.id.unselectedArea).performClick();
		}
		// The label shows two selected images against a limit of four.
		assertEquals("确认(2/4)", ((TextView) images.findViewById(R.id.confirmPicsButton)).getText().toString());
		images.findViewById(R.id.confirmPicsButton).performClick();
		back(images, editor);
		// The layout holds one child more than the two picked images.
		assertEquals(3, ((ViewGroup) editor.findViewById(R.id.image_layout)).getChildCount());

		// an attachment from the file browser
		editor.findViewById(R.id.btn_att).performClick();
		Activity files = next(editor);
		AbsListView fileList = (AbsListView) files.findViewById(R.id.list);
		// The browser lists other items too; only AttFileItemData rows are compared with
		// notes.txt, and the match is clicked.
		for (int i = 0; i < fileList.getAdapter().getCount(); i++) {
			Object item = fileList.getAdapter().getItem(i);
			if (item instanceof AttFileItemData && ((AttFileItemData) item).getFile().equals(notes)) {
				click(fileList, i);
			}
		}
		back(files, editor);
		// texts collects only visible text views, so the file name must be visible in the
		// attachment layout.
		assertTrue(texts(editor.findViewById(R.id.att_layout)).contains("notes.txt"));

		// a mention of one of the group's admins
		editor.findViewById(R.id.btn_at_follow).performClick();
		// The mention screen opens a second AtMsgActivity for the admin list; results are handed
		// back innermost first.
		AtMsgActivity mention = (AtMsgActivity) next(editor);
		mention.findViewById(R.id.adminUsersTv).performClick();
		final AtMsgActivity admins = (AtMsgActivity) next(mention);
		final AbsListView adminList = (AbsListView) admins.findViewById(R.id.list);
		TestHost.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return adminList.getAdapter().getCount() == 2;
			}
		});
		// Row 1 of the two admins is the one whose name the input text then ends with.
		click(adminList, 1);
		back(admins, mention);
		back(mention, editor);
		assertEquals("Drains overnight @Bob ", input.getText().toString());

		editor.findViewById(R.id.submit).performClick();
		TestHost.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return editor.isFinishing();
			}
		});
		assertEquals(301, shadowOf(editor).getResultCode());
		assertEquals(7, shadowOf(editor).getResultIntent().getLongExtra("groupId", 0));
		List<Topic> topics = server.state().topicsOf(7);
		// The newest topic is the last in the group's list.
		Topic posted = topics.get(topics.size() - 1);
		assertEquals("Drains overnight @Bob ", posted.title);
		assertEquals(2, posted.images.size());
		// file() returns the stored bytes for the id the topic holds; the second image must equal
		// the PNG read above.
		assertArrayEquals(png, server.state().file(posted.images.get(1)));
		assertEquals(1, posted.attachments.size());
		assertEquals("battery log", new String(server.state().file(posted.attachments.get(0)), "UTF-8"));
		// The device info sent with the topic carries the build model of the test environment.
		assertEquals(android.os.Build.MODEL, posted.deviceInfo.getModel());
	}

	@Test
	public void leavingWithTextSavesADraftThatIsListedAndResent() throws Exception {
		ReplacementServer server = TestHost.logIn("alice");
		// The draft table is emptied first, so the list below shows exactly this test's one draft.
		DBService.getInstance(MgcApplication.getInstance()).clearTable(TDraftList.class);
		EditorActivity editor = Robolectric.buildActivity(EditorActivity.class, groupEditor(9, "Notes")).setup().get();
		((EditText) editor.findViewById(R.id.inputbox)).setText("Sync again");
		// Back with text in the box shows the save-as-draft popup; confirming saves and finishes
		// the editor.
		editor.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		View dialog = shadowOf(MgcApplication.getInstance()).getLatestPopupWindow().getContentView();
		assertEquals("是否保存为草稿？", ((TextView) dialog.findViewById(R.id.message_title)).getText().toString());
		dialog.findViewById(R.id.confirm).performClick();
		assertTrue(editor.isFinishing());

		DraftsActivity drafts = Robolectric.buildActivity(DraftsActivity.class).setup().get();
		AbsListView list = (AbsListView) drafts.findViewById(R.id.list);
		assertEquals(1, list.getAdapter().getCount());
		assertTrue(texts(list.getAdapter().getView(0, null, list)).contains("Sync again"));
		// Clicking the draft starts an editor for a result, prefilled with the draft's text.
		click(list, 0);
		final EditorActivity resend = (EditorActivity) next(drafts);
		assertEquals("Sync again", ((EditText) resend.findViewById(R.id.inputbox)).getText().toString());
		resend.findViewById(R.id.submit).performClick();
		TestHost.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return resend.isFinishing();
			}
		});
		// Once the drafts screen has the resend's result, the draft is gone from the table and the
		// screen finishes with code 801.
		back(resend, drafts);
		List<Topic> topics = server.state().topicsOf(9);
		assertEquals("Sync again", topics.get(topics.size() - 1).title);
		assertTrue(DBService.getInstance(drafts).getDao(TDraftList.class).queryForAll().isEmpty());
		assertEquals(801, shadowOf(drafts).getResultCode());
		assertTrue(drafts.isFinishing());
	}

	@Test
	public void noGroupOrNoTextIsStoppedByTheEditor() throws Exception {
		ReplacementServer server = TestHost.logIn("alice");
		Intent intent = new Intent(MgcApplication.getInstance(), EditorActivity.class);
		intent.putExtra("protocol", SUBMIT_TOPIC);
		EditorActivity editor = Robolectric.buildActivity(EditorActivity.class, intent).setup().get();
		((EditText) editor.findViewById(R.id.inputbox)).setText("No group yet");
		editor.findViewById(R.id.submit).performClick();
		// Without a group extra the editor refuses before any request and shows its message in a
		// popup.
		assertEquals("请选择产品", alert());

		editor = Robolectric.buildActivity(EditorActivity.class, groupEditor(7, "Phone A1")).setup().get();
		((EditText) editor.findViewById(R.id.inputbox)).setText("   ");
		editor.findViewById(R.id.submit).performClick();
		assertEquals("请输入内容", alert());
		// Queued work runs first, so the checks below see any late finish or request.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(editor.isFinishing());
		assertFalse(server.requests().contains(SUBMIT_TOPIC));
	}

	/** The editor as a group's own screen opens it: the group given as JSON. */
	private static Intent groupEditor(long groupId, String name) {
		// The group goes as JSON in the group extra, so the editor opens with its group already
		// chosen.
		PGroup group = new PGroup();
		group.setId(groupId);
		group.setName(name);
		group.setLogo(new PImage("group_" + groupId + ".png"));
		Intent intent = new Intent(MgcApplication.getInstance(), EditorActivity.class);
		intent.putExtra("group", DataHelper.toJson(group));
		intent.putExtra("protocol", SUBMIT_TOPIC);
		return intent;
	}

	/** The text of the editor's message popup. */
	private static String alert() {
		View popup = shadowOf(MgcApplication.getInstance()).getLatestPopupWindow().getContentView();
		return ((TextView) popup.findViewById(R.id.text)).getText().toString();
	}

	/** The request code each screen was started with. */
	private static final Map<Activity, Integer> requestCodes = new HashMap<Activity, Integer>();

	/** The screen an activity just started for a result. */
	private static Activity next(Activity from) {
		// Each call takes the next start-for-result from the shadow's queue.
		ShadowActivity.IntentForResult forResult = shadowOf(from).getNextStartedActivityForResult();
		Activity next = Robolectric.buildActivity(classOf(forResult.intent), forResult.intent).setup().get();
		requestCodes.put(next, forResult.requestCode);
		return next;
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> classOf(Intent intent) {
		try {
			// The class is resolved from the intent's component name; ClassNotFoundException is
			// rethrown unchecked, so callers need not declare it.
			return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Hands the answer of a finished screen back to the one that started it. */
	private static void back(Activity finished, Activity to) {
		// Only a finishing screen has a final result to pass back.
		assertTrue(finished.isFinishing());
		// For a screen not built by next the map gives null, and unboxing it to int throws.
		shadowOf(to).callOnActivityResult(requestCodes.get(finished), shadowOf(finished).getResultCode(),
				shadowOf(finished).getResultIntent());
		// Runs whatever the starter posted while handling the result before the test looks at it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void click(AbsListView list, int position) {
		// A fresh adapter view serves as the clicked row, so the item click listener gets a row,
		// position and id as on a tap.
		View row = list.getAdapter().getView(position, null, list);
		list.performItemClick(row, position, list.getAdapter().getItemId(position));
	}

	private static List<String> texts(View view) {
		List<String> result = new ArrayList<String>();
		collect(view, result);
		return result;
	}

	private static void collect(View view, List<String> into) {
		// A visible TextView is a leaf, EditText included; only TextView visibility is checked, so
		// text inside a hidden group is still collected.
		if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
			into.add(((TextView) view).getText().toString());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), into);
			}
		}
	}
}
