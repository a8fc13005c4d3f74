package com.lenovo.mgc.ui.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lenovo.mgc.MgcApplication;
import com.lenovo.mgc.R;
import com.lenovo.mgc.TestHost;
import com.lenovo.mgc.db.manager.LoginManager;
import com.lenovo.mgc.db.table.TLoginInfo;
import com.lenovo.mgc.ui.main.MainMenuActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

import antistatic.spinnerwheel.AbstractWheel;
import stubserver.Profile;
import stubserver.ReplacementServer;
import stubserver.User;

@RunWith(RobolectricTestRunner.class)
public class PersonalDetailActivityTest {

	private MgcApplication app;
	private ReplacementServer server;

	@Before
	public void setUp() {
		app = MgcApplication.getInstance();
		server = TestHost.server();
		TLoginInfo loginInfo = new TLoginInfo();
		loginInfo.setSessionId(server.sessionFor("alice"));
		loginInfo.setUserId(1001);
		loginInfo.setUsername("alice");
		loginInfo.setNickname("Alice");
		loginInfo.setLevel("normal");
		loginInfo.setStatus(1);
		loginInfo.setTaskStatus(7);
		new LoginManager(app).updateLoginInfo(loginInfo);
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	@Test
	public void aProfileEditIsSavedShownOnThePageAndKeptInTheLoginInfo() throws Exception {
		ActivityController<MainMenuActivity> mainController = Robolectric.buildActivity(MainMenuActivity.class).setup();
		final MainMenuActivity main = mainController.get();
		// the menu knows the user once the server's summary came
		TestHost.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "Alice".equals(text(main.findViewById(R.id.menu_frame), R.id.username));
			}
		});
		main.findViewById(R.id.menu_frame).findViewById(R.id.avatar).performClick();
		Intent open = shadowOf(app).getNextStartedActivity();
		assertEquals(PersonalDetailActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(1001, open.getLongExtra("userId", 0));
		mainController.pause();
		final PersonalDetailActivity page = Robolectric.buildActivity(PersonalDetailActivity.class, open).setup().get();
		TestHost.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "Alice".equals(text(page.getWindow().getDecorView(), R.id.username));
			}
		});
		assertEquals(View.VISIBLE, page.findViewById(R.id.edit_profile).getVisibility());
		page.findViewById(R.id.edit_profile).performClick();

		Intent edit = shadowOf(page).getNextStartedActivityForResult().intent;
		assertEquals(ProfileEditActivity.class.getName(), edit.getComponent().getClassName());
		final ProfileEditActivity editor = Robolectric.buildActivity(ProfileEditActivity.class, edit).setup().get();
		((EditText) editor.findViewById(R.id.nickName)).setText("Alice W");
		((EditText) editor.findViewById(R.id.age)).setText("28");
		editor.findViewById(R.id.sexLayout).performClick();
		View sexes = TestHost.windowWith(R.id.content_linear_layout);
		((android.view.ViewGroup) sexes.findViewById(R.id.content_linear_layout)).getChildAt(1).performClick();
		assertEquals("女", text(editor.getWindow().getDecorView(), R.id.sex));
		editor.findViewById(R.id.locationLayout).performClick();
		View wheels = TestHost.windowWith(R.id.wheel_1);
		((AbstractWheel) wheels.findViewById(R.id.wheel_1)).setCurrentItem(2);
		((AbstractWheel) wheels.findViewById(R.id.wheel_2)).setCurrentItem(1);
		wheels.findViewById(R.id.done).performClick();
		assertEquals("广东", text(editor.getWindow().getDecorView(), R.id.province));
		assertEquals("深圳", text(editor.getWindow().getDecorView(), R.id.city));
		editor.findViewById(R.id.save_profile).performClick();
		TestHost.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return editor.isFinishing();
			}
		});
		User alice = server.state().user(1001);
		Profile form = server.state().profile(1001);
		assertEquals("Alice W", alice.nickname);
		assertEquals(2, alice.sex);
		assertEquals(28, form.age);
		assertEquals("广东", form.province);
		assertEquals("深圳", form.city);

		shadowOf(page).receiveResult(edit, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
		TestHost.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "Alice W".equals(text(page.getWindow().getDecorView(), R.id.username));
			}
		});

		// back on the main screen the menu reloads the summary and keeps it
		mainController.resume();
		TestHost.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "Alice W".equals(new LoginManager(app).getLoginInfo().getNickname());
			}
		});
		assertEquals("Alice W", text(main.findViewById(R.id.menu_frame), R.id.username));
	}
}
