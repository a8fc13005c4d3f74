/*
 * Drives a recruit application as bob from start to finish. It opens the recruit list, then the
 * newest recruit's detail, then the sign-up form that the detail starts for a result. It checks
 * that a form without a real name is refused without a request, and that the SIM picker can swap
 * the prefilled card for typed text. It then checks that the typed and profile fields reach the
 * server. Last, it hands the form's result back to the detail screen and checks that the status
 * text changes.
 */
package com.lenovo.mgc.ui.recruit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lenovo.legc.protocolv4.recruit.PRecruitApplication;
import com.lenovo.mgc.R;
import com.lenovo.mgc.TestHost;
import com.lenovo.mgc.base.app.MgcFragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.concurrent.Callable;

import stubserver.ReplacementServer;

@RunWith(RobolectricTestRunner.class)
public class SignUpActivityTest {

	@Test
	public void anApplicationIsRefusedWithoutARealNameThenReachesTheServerAndTheSuccessDialogShows() throws Exception {
		final ReplacementServer server = TestHost.server();
		TestHost.logIn(server, "bob");
		// bob's profile fills the rest of the form
		server.state().user(1002).sex = 1;
		server.state().profile(1002).simOperators = "移动4G";
		RecruitAnnouncementActivity list = Robolectric.buildActivity(RecruitAnnouncementActivity.class).setup().get();
		final RecruitAnnouncementFragment recruits = (RecruitAnnouncementFragment) list.getSupportFragmentManager()
				.findFragmentByTag(MgcFragmentActivity.TAG_CONTENT);
		TestHost.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return recruits.getItems().size() == 2;
			}
		});
		// the newest, below the list's header
		recruits.getListView().performItemClick(null, 1, 0);
		final RecruitAnnouncementDetailActivity detail = Robolectric.buildActivity(RecruitAnnouncementDetailActivity.class,
				shadowOf(list).getNextStartedActivity()).setup().get();
		final TextView status = (TextView) detail.findViewById(R.id.apply_status_tv);
		TestHost.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return detail.getString(R.string.apply_on).equals(status.getText().toString());
			}
		});
		detail.findViewById(R.id.apply_status_layout).performClick();
		// The intent for the result is built into the form and reused later to route the form's
		// result back to the detail.
		ShadowActivity.IntentForResult signUp = shadowOf(detail).getNextStartedActivityForResult();
		final SignUpActivity form = Robolectric.buildActivity(SignUpActivity.class, signUp.intent).setup().get();
		TestHost.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				// Age 30 appearing shows the profile has been loaded into the form.
				return "30".equals(text(form, R.id.ageEt));
			}
		});
		assertEquals("男", text(form, R.id.sexInfo));
		assertEquals("你每天用手机多久？", text(form, R.id.questionOneTitle));

		// the real name is left empty: the form's own check refuses it
		form.findViewById(R.id.submitButton).performClick();
		// Only the toast is checked here; the single submit request counted after the real submit
		// proves nothing was sent.
		assertEquals(form.getString(R.string.name_caution), ShadowToast.getTextOfLatestToast());

		// bob's card is ticked; he unticks it and types the one he has instead
		assertEquals("移动4G", text(form, R.id.simCardInfo));
		form.findViewById(R.id.simCardInfo).performClick();
		View picker = TestHost.windowWith(R.id.otherInformation);
		ViewGroup cards = (ViewGroup) picker.findViewById(R.id.content_linear_layout);
		// Cards are matched by their R.id.text label, and a matching row is clicked once.
		for (int i = 0; i < cards.getChildCount(); i++) {
			View label = cards.getChildAt(i).findViewById(R.id.text);
			if (label != null && "移动4G".equals(((TextView) label).getText().toString())) {
				cards.getChildAt(i).performClick();
			}
		}
		((EditText) picker.findViewById(R.id.otherInformation)).setText("卫星卡");
		picker.findViewById(R.id.accept_button).performClick();
		assertEquals("卫星卡", text(form, R.id.simCardInfo));

		((EditText) form.findViewById(R.id.realNameEt)).setText("王博");
		((EditText) form.findViewById(R.id.qqEt)).setText("12345");
		((EditText) form.findViewById(R.id.mailInfoEt)).setText("bob@example.com");
		((EditText) form.findViewById(R.id.phoneNumberEt)).setText("13800000000");
		((EditText) form.findViewById(R.id.answerOne)).setText("五个小时");
		form.findViewById(R.id.submitButton).performClick();
		View dialog = TestHost.windowWith(R.id.iKnow);
		// The stored application is looked up by recruit id and user id.
		PRecruitApplication sent = server.state().application(952, 1002);
		assertEquals("王博", sent.getRealName());
		assertEquals("五个小时", sent.getQuestion1());
		// The test never types the location or the group id, so these must come from server data.
		assertEquals("Beijing", sent.getLocation());
		assertEquals("卫星卡", sent.getSim());
		assertEquals(7, sent.getGroupId());
		// the refused one never went out
		assertEquals(1, Collections.frequency(server.requests(), "/hunter/recruit/submitRecruitApplication"));

		// back on the recruit, it shows as applied
		dialog.findViewById(R.id.iKnow).performClick();
		// Dismissing the dialog sets result code 429 on the form.
		assertEquals(429, shadowOf(form).getResultCode());
		// receiveResult passes the form's code and data to the detail, as Android would once the
		// form finished.
		shadowOf(detail).receiveResult(signUp.intent, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
		assertEquals(detail.getString(R.string.applied), status.getText().toString());
	}

	private static String text(SignUpActivity form, int id) {
		return ((TextView) form.findViewById(id)).getText().toString();
	}
}
