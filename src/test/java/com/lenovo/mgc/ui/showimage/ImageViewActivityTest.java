/*
 * Drives two full-screen picture viewers through Robolectric against the replacement server. The
 * first is reached by tapping the second picture of a topic on its detail screen. The second, in
 * com.lenovo.mgc.ui.image, is started directly with a page index and a list of image URLs. Each
 * test serves solid-colour PNGs of distinct sizes, waits for the pager to settle and uses
 * shownImage to read the bitmap on the page scrolled into view. Width and colour then prove which
 * file was loaded and decoded.
 */
package com.lenovo.mgc.ui.showimage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lenovo.mgc.R;
import com.lenovo.mgc.TestHost;
import com.lenovo.mgc.context.LegcContext;
import com.lenovo.mgc.context.LegcContextProxy;
import com.lenovo.mgc.ui.ActivityHelper;
import com.lenovo.mgc.ui.detail.DetailActivity;
import com.lenovo.mgc.utils.UIHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.Callable;

import stubserver.ReplacementServer;
import stubserver.Topic;

/** Native graphics: the viewers decode the pictures they download. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class ImageViewActivityTest {

	@Test
	public void theSecondPictureOfATopicOpensFullScreenAtItsPage() throws Exception {
		ReplacementServer server = TestHost.logIn("alice");
		// The two file names are added in order, so shot_b.png is the topic's picture at index 1.
		Topic topic = server.state().addTopic(7, 1002, "两张照片", System.currentTimeMillis());
		topic.images.add("shot_a.png");
		topic.images.add("shot_b.png");
		// Widths 30 and 40 differ, so the width of the viewer's loaded bitmap tells the two files
		// apart without comparing bytes.
		server.state().putFile("shot_a.png", png(30, 20, Color.RED));
		server.state().putFile("shot_b.png", png(40, 10, Color.GREEN));
		// A bare activity serves only as the caller, so its shadow records the intent that
		// startDetailActivity sends.
		Activity card = Robolectric.buildActivity(Activity.class).setup().get();
		UIHelper.startDetailActivity(card, topic.id, "/legc3/index/getTopicDetail", "", -1L);
		final DetailActivity detail = Robolectric.buildActivity(DetailActivity.class,
				shadowOf(card).getNextStartedActivity()).setup().get();
		// The detail screen fills R.id.pics asynchronously; clicking child 1 before both pictures
		// are there would hit a missing child.
		TestHost.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				View pics = detail.findViewById(R.id.pics);
				return pics != null && ((ViewGroup) pics).getChildCount() == 2;
			}
		});
		((ViewGroup) detail.findViewById(R.id.pics)).getChildAt(1).findViewById(R.id.pic).performClick();
		Intent intent;
		// Tapping may start other activities before the viewer, so the loop drains the queue until
		// it finds the viewer's intent. An empty queue gives null, which ends the test with a
		// NullPointerException.
		do {
			intent = shadowOf(detail).getNextStartedActivity();
		} while (!intent.getComponent().getClassName().equals(ImageViewActivity.class.getName()));

		ImageViewActivity viewer = Robolectric.buildActivity(ImageViewActivity.class, intent).setup().get();
		final ViewPager pager = (ViewPager) viewer.findViewById(R.id.pager);
		// Tapping child 1 opens the viewer at page index 1, which the counter shows one-based as
		// 2/2.
		assertEquals(1, pager.getCurrentItem());
		assertEquals("2/2", ((TextView) viewer.findViewById(R.id.page_count)).getText().toString());
		// the page on the screen shows the second picture as the server serves it
		TestHost.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				// Until the download is decoded the image may hold some other drawable, so the
				// type is checked before the width is read; 40 is shot_b's width.
				Drawable shown = shownImage(pager).getDrawable();
				return shown instanceof BitmapDrawable && ((BitmapDrawable) shown).getBitmap().getWidth() == 40;
			}
		});
		Bitmap shown = ((BitmapDrawable) shownImage(pager).getDrawable()).getBitmap();
		assertEquals(10, shown.getHeight());
		// (5, 5) lies inside the 40 by 10 bitmap, and PNG is lossless, so the pixel equals the
		// served colour exactly.
		assertEquals(Color.GREEN, shown.getPixel(5, 5));
	}

	@Test
	public void theOlderViewerShowsThePictureItIsGivenAtItsPage() throws Exception {
		ReplacementServer server = TestHost.logIn("alice");
		server.state().putFile("shot_c.png", png(30, 20, Color.BLUE));
		Activity card = Robolectric.buildActivity(Activity.class).setup().get();
		LegcContext context = LegcContextProxy.getLegcContext(card);
		// Index 1 selects the second URL, shot_c.png, and the two URLs are why the counter reads
		// 2/2.
		ActivityHelper.startImageViewer(card, 1, context.getImageUrl("group_7.png", false), context.getImageUrl("shot_c.png", false));
		com.lenovo.mgc.ui.image.ImageViewActivity viewer = Robolectric.buildActivity(
				com.lenovo.mgc.ui.image.ImageViewActivity.class, shadowOf(card).getNextStartedActivity()).setup().get();
		final ViewPager pager = (ViewPager) viewer.findViewById(R.id.pager);
		assertEquals("2/2", ((TextView) viewer.findViewById(R.id.page_count)).getText().toString());
		TestHost.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				// Width 30 identifies shot_c.png among what the pager may show.
				Drawable shown = shownImage(pager).getDrawable();
				return shown instanceof BitmapDrawable && ((BitmapDrawable) shown).getBitmap().getWidth() == 30;
			}
		});
		assertEquals(Color.BLUE, ((BitmapDrawable) shownImage(pager).getDrawable()).getBitmap().getPixel(5, 5));
	}

	/** The image of the page that the pager has scrolled to. */
	private static ImageView shownImage(ViewPager pager) {
		// Pages sit side by side in the pager, so the page whose left edge equals the scroll
		// offset is the one in view. For example, with 480-pixel pages and no margin, page 1 has
		// left 480 when scrollX is 480.
		for (int i = 0; i < pager.getChildCount(); i++) {
			View page = pager.getChildAt(i);
			if (page.getLeft() == pager.getScrollX()) {
				return (ImageView) page.findViewById(R.id.image);
			}
		}
		// Reached when no page lines up with the scroll offset, for example in the middle of a
		// scroll.
		throw new AssertionError("no page on the screen");
	}

	private static byte[] png(int width, int height, int color) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// PNG compression ignores the quality argument; the bytes decode back to exactly width by
		// height pixels of the colour.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}
}
