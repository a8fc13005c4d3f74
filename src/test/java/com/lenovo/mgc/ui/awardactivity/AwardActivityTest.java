/*
 * Tests the award screens against the replacement server, each test logging in through TestHost
 * first. The first test walks the activity list, the newer detail, the scratch card and the
 * winners list; the stub gives two chances, and every second draw on the activity wins. The second
 * test sets the server's chances to zero after the detail has offered a draw, and expects the
 * no-chance dialog and no scratch card. The third opens the older web-page detail and checks its
 * loaded URL and its header fields. The helpers open and waitForActivity turn Robolectric's record
 * of started intents into built activities and wait until the detail has loaded its activity.
 */
package com.lenovo.mgc.ui.awardactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.lenovo.mgc.MgcApplication;
import com.lenovo.mgc.R;
import com.lenovo.mgc.TestHost;
import com.lenovo.mgc.base.app.MgcFragmentActivity;
import com.lenovo.mgc.ui.scratchcard.ScratchCardActivity;
import com.lenovo.mgc.utils.ConstantUtils;
import com.lenovo.mgc.utils.UIHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.concurrent.Callable;

import stubserver.ReplacementServer;

@RunWith(RobolectricTestRunner.class)
public class AwardActivityTest {

	@Test
	public void aLostDrawLowersTheChancesTheNextWinsAndTheWinnersListShowsIt() throws Exception {
		ReplacementServer server = TestHost.server();
		TestHost.logIn(server, "alice");
		final AwardActivity list = Robolectric.buildActivity(AwardActivity.class).setup().get();
		// The list's content fragment is found by the shared TAG_CONTENT tag that
		// MgcFragmentActivity uses.
		final AwardActivityFragment fragment = (AwardActivityFragment) list.getSupportFragmentManager()
				.findFragmentByTag(MgcFragmentActivity.TAG_CONTENT);
		TestHost.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				// Two activities are what the stub server holds; waiting for both makes the item
				// click below land on loaded data.
				return fragment.getItems().size() == 2;
			}
		});
		// the newest activity, below the list's header
		fragment.getListView().performItemClick(null, 1, 0);
		AwardDetailTopicNewActivity detail = open(AwardDetailTopicNewActivity.class, list);
		waitForActivity(detail);

		// 2 chances, every second draw on the activity wins: the first loses with one left
		detail.findViewById(R.id.scratch_card_iv).performClick();
		ScratchCardActivity card = open(ScratchCardActivity.class, detail);
		// Opening the card has already used one draw: the result extra is 3 and the server keeps 1
		// chance for user 1001 on activity 902.
		assertEquals(3, card.getIntent().getIntExtra("result", 0));
		assertEquals(1, server.state().lotteryChances(902, 1001));
		card.findViewById(R.id.card_left).performClick();
		// Advancing the clock one second lets the card's delayed work after the scratch run before
		// the share button's label is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		final TextView again = (TextView) card.findViewById(R.id.share_btn);
		assertEquals("再抽一次", again.getText().toString());

		// the second draw wins a prize
		again.performClick();
		final View title = card.findViewById(R.id.title_IV);
		// The second draw comes back asynchronously, so the card is scratched again only once its
		// title image is visible.
		TestHost.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return title.getVisibility() == View.VISIBLE;
			}
		});
		card.findViewById(R.id.card_left).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(View.VISIBLE, card.findViewById(R.id.title_success_IV).getVisibility());
		// The win leaves 0 chances and lowers the activity's prize count to 1, the same figure the
		// winners screen's reminder shows below.
		assertEquals(0, server.state().lotteryChances(902, 1001));
		assertEquals(1, server.state().awardActivity(902).prizes);

		// the winners: alice, one prize left
		card.findViewById(R.id.check_rankings_btn).performClick();
		final ListView winners = (ListView) card.findViewById(R.id.winnerList);
		// The winners list fills from the server; exactly one row, Alice's, is expected.
		TestHost.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return winners.getAdapter().getCount() == 1;
			}
		});
		assertTrue(TestHost.rowWith(winners, R.id.userName, "Alice") != null);
		assertEquals("还剩1个中奖名额", ((TextView) card.findViewById(R.id.reminder)).getText().toString());
	}

	@Test
	public void aDrawWithNoChanceLeftShowsTheNoChanceDialog() throws Exception {
		ReplacementServer server = TestHost.server();
		TestHost.logIn(server, "bob");
		// A bare Activity serves only as the place UIHelper starts the detail from, with activity
		// 902 and -1 as its last argument.
		Activity from = Robolectric.buildActivity(Activity.class).setup().get();
		UIHelper.startAwardActivityDetailActivity(from, 902, "", -1);
		AwardDetailTopicNewActivity detail = open(AwardDetailTopicNewActivity.class, from);
		waitForActivity(detail);
		// The cover layout being visible is the screen offering a draw, before the server state is
		// changed under it.
		assertEquals(View.VISIBLE, detail.findViewById(R.id.cover_image_layout).getVisibility());
		// the screen offered a draw, but the chances were used meanwhile
		server.state().setLotteryChances(902, 1002, 0);
		detail.findViewById(R.id.scratch_card_iv).performClick();
		// TestHost.windowWith finds the dialog window holding know_layout; finding it is the check
		// that the no-chance dialog showed.
		View dialog = TestHost.windowWith(R.id.know_layout);
		// Nothing moves on the server: chances stay 0, no winner is recorded, and no scratch card
		// activity is started.
		assertEquals(0, server.state().lotteryChances(902, 1002));
		assertTrue(server.state().winnersOf(902).isEmpty());
		assertNull(shadowOf(detail).getNextStartedActivity());
		dialog.findViewById(R.id.know_layout).performClick();
	}

	/**
	 * The detail counts as loaded once its content fragment holds a non-null activity from
	 * getpActivity.
	 */
	private static void waitForActivity(AwardDetailTopicNewActivity detail) throws Exception {
		final AwardDetailTopicNewFragment content = (AwardDetailTopicNewFragment) detail.getSupportFragmentManager()
				.findFragmentByTag(MgcFragmentActivity.TAG_CONTENT);
		TestHost.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return content.getpActivity() != null;
			}
		});
	}

	/** Waits for `from` to start an activity of this class (other starts, such as services, are skipped) and builds it. */
	private static <T extends Activity> T open(final Class<T> type, final Activity from) throws Exception {
		// A one-element array lets the anonymous Callable hand the matching intent out, since
		// captured locals must be final.
		final Intent[] started = new Intent[1];
		TestHost.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				// Each poll takes one started intent off the shadow, so intents of other classes
				// are used up here and later getNextStartedActivity calls will not see them.
				Intent next = shadowOf(from).getNextStartedActivity();
				if (next != null && next.getComponent().getClassName().equals(type.getName())) {
					started[0] = next;
				}
				return started[0] != null;
			}
		});
		// The found intent is used to build and set up the activity, so its extras reach the new
		// screen as they would on the device.
		return Robolectric.buildActivity(type, started[0]).setup().get();
	}

	@Test
	public void theOlderDetailShowsThePageOfTheActivityItIsGiven() throws Exception {
		ReplacementServer server = TestHost.logIn("alice");
		Intent intent = new Intent(MgcApplication.getInstance(), AwardDetailActivity.class);
		// The id is put as a long, 902L, not an int.
		intent.putExtra(ConstantUtils.REF_ID_KEY, 902L);
		AwardDetailActivity detail = Robolectric.buildActivity(AwardDetailActivity.class, intent).setup().get();
		assertEquals(detail.getString(R.string.activity_detail),
				((TextView) detail.findViewById(R.id.action_bar_title_name)).getText().toString());
		String page = shadowOf((WebView) detail.findViewById(R.id.contentWV)).getLastLoadedUrl();
		// The page URL must carry notitle=1 and refId=902; the trailing & requires further
		// parameters after the id.
		assertTrue(page, page.contains("/hunter/activity/getActivityPage?notitle=1&refId=902&"));
		// the header shows the activity's app, the bar the count of its topics, both from the server
		final TextView resourceId = (TextView) detail.findViewById(R.id.resource_id);
		final TextView topicCount = (TextView) detail.findViewById(R.id.topic_count);
		// The expected count comes from the server's own topics for activity 902, so the bar must
		// match whatever the stub holds.
		final String topics = String.valueOf(server.state().topicsOfActivity(902).size());
		TestHost.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				// Both header fields fill asynchronously, so the wait ends only when the resource
				// id reads 402 and the topic count matches.
				return "402".equals(resourceId.getText().toString()) && topics.equals(topicCount.getText().toString());
			}
		});
		// the live layout's band is not drawn over the header's title and 下载
		assertFalse(detail.findViewById(R.id.actionBarLayout).isShown());
	}
}
