/*
 * Drives another user's personal centre for alice. It opens bob's centre through an intent built
 * by UserInfoUtil and waits for the content fragment to fill. It then finds his card by its follow
 * label and clicks the follow button twice. Each click waits for the label to flip before checking
 * the follow relation on the server. Finally it opens bob's detail screen from the card and reads
 * his name and province.
 */
package com.lenovo.mgc.ui.personalcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lenovo.mgc.MgcApplication;
import com.lenovo.mgc.R;
import com.lenovo.mgc.TestHost;
import com.lenovo.mgc.utils.UserInfoUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import stubserver.ReplacementServer;

/** The older personal centre of another user: follow, unfollow, and his detail page. */
@RunWith(RobolectricTestRunner.class)
public class PersonalCenterActivityTest {

	@Test
	public void aliceFollowsAndUnfollowsBobAndOpensHisDetails() throws Exception {
		final MgcApplication app = MgcApplication.getInstance();
		final ReplacementServer server = TestHost.server();
		TestHost.logIn(server, "alice");

		// UserInfoUtil puts bob's id into the intent, in whatever form PersonalCenterActivity
		// reads.
		Intent intent = UserInfoUtil.setUserIdToExtar(new Intent(app, PersonalCenterActivity.class), 1002);
		final PersonalCenterActivity screen = Robolectric.buildActivity(PersonalCenterActivity.class, intent).setup().get();
		// The content fragment is found by the tag "content". The poll below needs it to exist
		// once setup returns.
		final PersonalCenterContent content =
				(PersonalCenterContent) screen.getSupportFragmentManager().findFragmentByTag("content");
		TestHost.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return !content.getItems().isEmpty();
			}
		});
		// bob's card heads the list; alice follows nobody yet
		View card = TestHost.rowWith(content.getListView().getRefreshableView(), R.id.btnFollowText, app.getString(R.string.follow));
		// The button and its label are held across both clicks, so the same card is followed and
		// then unfollowed.
		final View follow = card.findViewById(R.id.btn_follow);
		final TextView label = (TextView) card.findViewById(R.id.btnFollowText);

		follow.performClick();
		TestHost.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				// The label turns to unfollow only after the follow has gone through, so the
				// server checks below see the new state.
				return app.getString(R.string.unfollow).equals(label.getText().toString());
			}
		});
		// One followed user each way: alice follows only 1002, and only 1001 follows bob.
		assertEquals("[1002]", server.state().followedBy(1001).toString());
		assertEquals("[1001]", server.state().followersOfUser(1002).toString());

		follow.performClick();
		TestHost.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return app.getString(R.string.follow).equals(label.getText().toString());
			}
		});
		// The second click removes the follow on the server as well as flipping the label.
		assertFalse(server.state().followsUser(1001, 1002));

		// The detail screen is rebuilt from the intent the card started. Its fields are read right
		// after setup.
		card.findViewById(R.id.detailInfo).performClick();
		Intent details = shadowOf(screen).getNextStartedActivity();
		Activity detail = Robolectric.buildActivity(UserDetailActivity.class, details).setup().get();
		assertEquals("Bob", ((TextView) detail.findViewById(R.id.nickName)).getText().toString());
		assertEquals("Beijing", ((TextView) detail.findViewById(R.id.province)).getText().toString());
	}
}
