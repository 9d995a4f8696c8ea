package com.torvolio.jobs;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.google.gson.JsonObject;
import com.torvolio.android.jobseeker.R;
import com.torvolio.dao.sp.SP;
import com.torvolio.service.DownloadService;
import com.torvolio.stubserver.StubServer;
import com.torvolio.stubserver.User;
import com.torvolio.testing.AppTest;
import com.torvolio.ui.activity.FirstActivity;
import com.torvolio.ui.activity.ForgetPasswordActivity;
import com.torvolio.ui.activity.GuidingActivity;
import com.torvolio.ui.activity.MainOptimActivity;
import com.torvolio.ui.activity.RegisterPage;
import com.torvolio.ui.activity.hr.HrProfileEditActivity;
import com.torvolio.ui.activity.jobseeker.JsBasiceditEditActivity;
import com.torvolio.ui.login.ui.LoginActivity;
import com.torvolio.ui.update.ErrorDialogActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LaunchJobsTest extends AppTest {

	@Test
	public void j01_freshInstallOpensGuideAndAnEqualVersionGoesOn() {
		Activity first = launch(FirstActivity.class);
		Activity guide = next(first);
		assertTrue(guide instanceof GuidingActivity);
		idle(500);
		assertNull(shadowOf(first).getNextStartedActivity());
	}

	@Test
	public void j01_returningUserLogsInSilently() {
		User u = newUser("jobseeker", "13800000101", true);
		assertTrue(startAs(u) instanceof MainOptimActivity);
		assertEquals("" + u.id, SP.create().get("user_id"));
	}

	@Test
	public void j01_newerVersionOffersTheUpdate() {
		JsonObject update = StubServer.store().seed.getAsJsonObject("update");
		update.addProperty("latest_version_code", 2);
		try {
			Activity first = launch(FirstActivity.class);
			Activity ask = next(first);
			Activity guide = next(first);
			assertTrue(guide instanceof GuidingActivity);
			assertTrue(ask instanceof ErrorDialogActivity);
			click(ask, R.id.tv_confirm);
			Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
			assertEquals(DownloadService.class.getName(), service.getComponent().getClassName());
		} finally {
			update.addProperty("latest_version_code", 1);
		}
	}

	@Test
	public void j02_guideThreePagesThenLogin() {
		GuidingActivity guide = (GuidingActivity) next(launch(FirstActivity.class));
		ViewFlipper flipper = (ViewFlipper) ((ViewGroup) guide.findViewById(android.R.id.content)).getChildAt(0);
		swipeLeft(guide);
		swipeLeft(guide);
		assertEquals(2, flipper.getDisplayedChild());
		flipper.getCurrentView().performClick();
		assertTrue(next(guide) instanceof LoginActivity);
		assertEquals("false", SP.create().get("isFirst"));
		assertTrue(next(launch(FirstActivity.class)) instanceof LoginActivity);
	}

	@Test
	public void j03_logInAsJobseekerAndAsHr() {
		User js = newUser("jobseeker", "13800000301", true);
		assertTrue(logIn(js.phone, PASSWORD) instanceof MainOptimActivity);
		SP sp = SP.create();
		assertEquals("" + js.id, sp.get("user_id"));
		assertEquals("jobseeker", sp.get("user_type"));
		assertEquals(js.rcToken, sp.get("rc_token"));
		assertFalse(sp.get("access_token").isEmpty());
		User hr = newUser("hr", "13800000302", true);
		assertTrue(logIn(hr.phone, PASSWORD) instanceof MainOptimActivity);
		assertEquals("hr", SP.create().get("user_type"));
	}

	@Test
	public void j03_logInErrors() {
		User u = newUser("jobseeker", "13800000303", true);
		Activity login = loginScreen();
		type(login, R.id.et_mobile, u.phone);
		type(login, R.id.et_password, "");
		click(login, R.id.tv_login);
		assertEquals("密码为空，请输入", ShadowToast.getTextOfLatestToast());
		type(login, R.id.et_password, "wrong1");
		click(login, R.id.tv_login);
		waitUntil(() -> dialogText().contains("用户名或密码错误"));
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void j04_registerJobseeker() {
		Activity login = loginScreen();
		click(login, R.id.tv_register);
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_jobseeker).performClick();
		Activity page = next(login);
		assertTrue(page instanceof RegisterPage);
		type(page, R.id.register_phone, "13800000401");
		StubServer.store().lastSmsCode = null;
		click(page, R.id.register_timer);
		waitUntil(() -> StubServer.store().lastSmsCode != null && text(page, R.id.register_timer).startsWith("重新获取"));
		type(page, R.id.register_phone_code, StubServer.store().lastSmsCode);
		type(page, R.id.register_password, PASSWORD);
		click(page, R.id.register_submit);
		assertTrue(next(page) instanceof JsBasiceditEditActivity);
		User u = StubServer.store().userByLogin("13800000401");
		assertEquals("jobseeker", u.usertype);
		assertEquals("" + u.id, SP.create().get("user_id"));
	}

	@Test
	public void j04_registerWrongCodeAndResendCountdown() {
		Activity page = launch(RegisterPage.class, new Intent().putExtra("usertype", "hr"));
		type(page, R.id.register_phone, "13800000402");
		click(page, R.id.register_timer);
		waitUntil(() -> text(page, R.id.register_timer).startsWith("重新获取"));
		assertFalse(page.findViewById(R.id.register_timer).isClickable());
		type(page, R.id.register_phone_code, "000000".equals(StubServer.store().lastSmsCode) ? "111111" : "000000");
		type(page, R.id.register_password, PASSWORD);
		click(page, R.id.register_submit);
		waitUntil(() -> dialogText().contains("验证码错误"));
		idle(61000);
		assertEquals("获取验证码", text(page, R.id.register_timer));
		assertTrue(page.findViewById(R.id.register_timer).isClickable());
	}

	@Test
	public void j05_resetForgottenPassword() {
		User u = newUser("jobseeker", "13800000501", true);
		Activity login = loginScreen();
		click(login, R.id.tv_forget);
		Activity forget = next(login);
		assertTrue(forget instanceof ForgetPasswordActivity);
		type(forget, R.id.register_phone, u.phone);
		StubServer.store().lastSmsCode = null;
		click(forget, R.id.tv_get_code);
		waitUntil(() -> StubServer.store().lastSmsCode != null);
		type(forget, R.id.register_phone_code, StubServer.store().lastSmsCode);
		type(forget, R.id.reset_password, "654321");
		click(forget, R.id.reset_submit);
		waitUntil(() -> dialogText().contains("成功"));
		clickDialogButton("确 认");
		assertTrue(forget.isFinishing());
		assertTrue(logIn(u.phone, "654321") instanceof MainOptimActivity);
	}

	// helpers

	private Activity loginScreen() {
		SP.create().clear();
		SP.create().put("isFirst", "false");
		Activity login = next(launch(FirstActivity.class));
		assertTrue(login instanceof LoginActivity);
		return login;
	}

	private Activity logIn(String account, String password) {
		Activity login = loginScreen();
		type(login, R.id.et_mobile, account);
		type(login, R.id.et_password, password);
		click(login, R.id.tv_login);
		return next(login);
	}

	private static void swipeLeft(GuidingActivity guide) {
		guide.onFling(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 400, 300, 0),
				MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 100, 300, 0), -2000, 0);
	}

	/** All text the latest dialog shows. */
	static String dialogText() {
		Dialog d = ShadowDialog.getLatestDialog();
		if (d == null || !d.isShowing()) {
			return "";
		}
		List<TextView> views = new ArrayList<>();
		collect(d.getWindow().getDecorView(), views);
		StringBuilder b = new StringBuilder();
		for (TextView t : views) {
			b.append(t.getText()).append('\n');
		}
		return b.toString();
	}

	static void clickDialogButton(String label) {
		List<TextView> views = new ArrayList<>();
		collect(ShadowDialog.getLatestDialog().getWindow().getDecorView(), views);
		for (TextView t : views) {
			if (label.contentEquals(t.getText())) {
				assertTrue(t.performClick());
				return;
			}
		}
		throw new AssertionError("no button " + label);
	}

	private static void collect(View v, List<TextView> out) {
		if (v instanceof TextView) {
			out.add((TextView) v);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}
}
