package com.torvolio.jobs;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;

import com.torvolio.android.jobseeker.R;
import com.torvolio.dao.sp.SP;
import com.torvolio.stubserver.User;
import com.torvolio.testing.AppTest;
import com.torvolio.ui.activity.AboutUsIndexActivity;
import com.torvolio.ui.activity.ChangePasswordActivity;
import com.torvolio.ui.activity.FirstActivity;
import com.torvolio.ui.activity.MainOptimActivity;
import com.torvolio.ui.activity.SettingActivity;
import com.torvolio.ui.login.ui.LoginActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.torvolio.testing.AccountSteps.dialogShows;
import static com.torvolio.testing.AccountSteps.main;

public class AccountJobsTest extends AppTest {

	private static Activity settings(User u) {
		Activity settings = userCentreEntrance(main(u), R.id.tv_setting);
		assertTrue(settings instanceof SettingActivity);
		return settings;
	}

	private static void changePassword(Activity change, String old, String pass, String confirm) {
		type(change, R.id.cet_old_password, old);
		type(change, R.id.cet_new_password, pass);
		type(change, R.id.cet_confirm_password, confirm);
		click(change, R.id.tv_confirm);
	}

	@Test
	public void changePassword() {
		User u = newUser("jobseeker", "13800001901", true);
		Activity settings = settings(u);
		click(settings, R.id.rl_change);
		Activity change = next(settings);
		assertTrue(change instanceof ChangePasswordActivity);
		changePassword(change, PASSWORD, "654321", "654321");
		waitUntil(() -> dialogShows("修改成功"));
		assertEquals("654321", u.password);
		assertEquals("654321", SP.create().get("password"));
	}

	@Test
	public void checkUpdateAndAbout() {
		Activity settings = settings(newUser("hr", "13800001902", true));
		click(settings, R.id.rl_checkupdate);
		waitUntil(() -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
		click(settings, R.id.rl_aboutus);
		Activity about = next(settings);
		assertTrue(about instanceof AboutUsIndexActivity);
		assertTrue(text(about, R.id.tv_appversion).startsWith("枇杷派 V"));
	}

	@Test
	public void logOut() {
		User u = newUser("jobseeker", "13800001903", true);
		Activity settings = settings(u);
		Activity main = (Activity) MainOptimActivity.getInstance();
		click(settings, R.id.settings_tv_logout);
		Activity login = next(settings);
		assertTrue(login instanceof LoginActivity);
		assertTrue(main.isFinishing() && settings.isFinishing());
		assertEquals("", SP.create().get("user_id") == null ? "" : SP.create().get("user_id"));
		Activity again = next(launch(FirstActivity.class));
		assertTrue(again.getClass().getName(), again instanceof LoginActivity);
	}

	@Test
	public void passwordRefused() {
		User u = newUser("jobseeker", "13800001904", true);
		Activity settings = settings(u);
		click(settings, R.id.rl_change);
		Activity change = next(settings);
		changePassword(change, PASSWORD, "654321", "654322");
		assertEquals("两次密码不相同，请重新输入！", ShadowToast.getTextOfLatestToast());
		changePassword(change, "111111", "654321", "654321");
		waitUntil(() -> dialogShows("当前密码不正确"));
		assertEquals(PASSWORD, u.password);
	}
}
