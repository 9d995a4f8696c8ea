package com.torvolio.jobs;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.google.gson.JsonObject;
import com.torvolio.android.jobseeker.R;
import com.torvolio.bean.constdatabean.City;
import com.torvolio.dao.sp.SP;
import com.torvolio.service.DownloadService;
import com.torvolio.stubserver.StubServer;
import com.torvolio.stubserver.User;
import com.torvolio.testing.AppTest;
import com.torvolio.ui.activity.FirstActivity;
import com.torvolio.ui.activity.ForgetPasswordActivity;
import com.torvolio.ui.activity.GuidingActivity;
import com.torvolio.ui.activity.InviteActivity;
import com.torvolio.ui.activity.InviteIdentityActivity;
import com.torvolio.ui.activity.JobDetailActivity;
import com.torvolio.ui.activity.MainOptimActivity;
import com.torvolio.ui.activity.RegisterPage;
import com.torvolio.ui.activity.hr.HrProfileEditActivity;
import com.torvolio.ui.activity.jobseeker.JsBasiceditEditActivity;
import com.torvolio.ui.company.uis.CompanyBindIndexActivity;
import com.torvolio.ui.company.uis.CompanyBindLoginActivity;
import com.torvolio.ui.login.ui.LoginActivity;
import com.torvolio.ui.update.ErrorDialogActivity;
import com.torvolio.ui.update.InstallDialogActivity;

import net.simonvt.numberpicker.NumberPicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LaunchJobsTest extends AppTest {

	@Test
	public void freshInstallOpensGuideAndAnEqualVersionGoesOn() {
		Activity first = launch(FirstActivity.class);
		Activity guide = next(first);
		assertTrue(guide instanceof GuidingActivity);
		idle(500);
		assertNull(shadowOf(first).getNextStartedActivity());
	}

	@Test
	public void returningUserLogsInSilently() {
		User u = newUser("jobseeker", "13800000101", true);
		assertTrue(startAs(u) instanceof MainOptimActivity);
		assertEquals("" + u.id, SP.create().get("user_id"));
	}

	@Test
	public void newerVersionOffersTheUpdate() {
		JsonObject update = StubServer.store().seed.getAsJsonObject("update");
		update.addProperty("latest_version_code", 2);
		try {
			Activity first = launch(FirstActivity.class);
			Activity ask = next(first);
			Activity guide = next(first);
			assertTrue(guide instanceof GuidingActivity);
			assertTrue(ask instanceof ErrorDialogActivity);
			assertTrue(text(ask, R.id.tv_errinfo).contains("流量"));
			// the dialog's white: its words are darker than the translucent theme's pale grey, so they read
			int words = ((TextView) ask.findViewById(R.id.tv_errinfo)).getCurrentTextColor();
			assertTrue(Color.red(words) + Color.green(words) + Color.blue(words) < 3 * 0x80);
			click(ask, R.id.tv_confirm);
			Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
			assertEquals(DownloadService.class.getName(), service.getComponent().getClassName());
			reportTopActivity(guide);
			Robolectric.buildService(DownloadService.class, service).create().startCommand(0, 1);
			Intent[] install = new Intent[1];
			waitUntil(() -> (install[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
			assertEquals(InstallDialogActivity.class.getName(), install[0].getComponent().getClassName());
			assertTrue(new File(install[0].getStringExtra(InstallDialogActivity.APK_PATH)).length() > 0);
		} finally {
			update.addProperty("latest_version_code", 1);
		}
	}

	@Test
	public void guideThreePagesThenLogin() {
		GuidingActivity guide = (GuidingActivity) next(launch(FirstActivity.class));
		ViewFlipper flipper = (ViewFlipper) ((ViewGroup) guide.findViewById(android.R.id.content)).getChildAt(0);
		swipeLeft(guide);
		swipeLeft(guide);
		assertEquals(2, flipper.getDisplayedChild());
		tap(flipper.getCurrentView());
		assertTrue(next(guide) instanceof LoginActivity);
		assertEquals("false", SP.create().get("isFirst"));
		assertTrue(next(launch(FirstActivity.class)) instanceof LoginActivity);
	}

	@Test
	public void logInAsJobseeker() {
		User js = newUser("jobseeker", "13800000301", true);
		assertTrue(logIn(js.phone, PASSWORD) instanceof MainOptimActivity);
		SP sp = SP.create();
		assertEquals("" + js.id, sp.get("user_id"));
		assertEquals("jobseeker", sp.get("user_type"));
		assertEquals(js.rcToken, sp.get("rc_token"));
		assertFalse(sp.get("access_token").isEmpty());
	}

	@Test
	public void logInAsHr() {
		User hr = newUser("hr", "13800000302", true);
		assertTrue(logIn(hr.phone, PASSWORD) instanceof MainOptimActivity);
		assertEquals("hr", SP.create().get("user_type"));
	}

	@Test
	public void logInErrors() {
		User u = newUser("jobseeker", "13800000303", true);
		Activity login = loginScreen();
		type(login, R.id.et_mobile, "");
		type(login, R.id.et_password, PASSWORD);
		click(login, R.id.tv_login);
		assertEquals("账号为空，请输入", ShadowToast.getTextOfLatestToast());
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
	public void registerJobseeker() {
		Activity login = loginScreen();
		click(login, R.id.tv_register);
		assertOwnBackground(ShadowDialog.getLatestDialog());
		tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_jobseeker));
		Activity page = next(login);
		assertTrue(page instanceof RegisterPage);
		type(page, R.id.register_phone, "13800000401");
		StubServer.store().lastSmsCode = null;
		click(page, R.id.register_timer);
		waitUntil(() -> StubServer.store().lastSmsCode != null && text(page, R.id.register_timer).startsWith("重新获取"));
		type(page, R.id.register_phone_code, StubServer.store().lastSmsCode);
		type(page, R.id.register_password, PASSWORD);
		// the password starts masked, and one finger on 显示密码 shows it
		TextView password = page.findViewById(R.id.register_password);
		assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
		click(page, R.id.register_show_pwd_view);
		assertEquals(PASSWORD, password.getLayout().getText().toString());
		click(page, R.id.register_submit);
		assertTrue(next(page) instanceof JsBasiceditEditActivity);
		User u = StubServer.store().userByLogin("13800000401");
		assertEquals("jobseeker", u.usertype);
		assertEquals("" + u.id, SP.create().get("user_id"));
	}

	@Test
	public void registerWrongCodeAndResendCountdown() {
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
	public void resetForgottenPassword() {
		User u = newUser("jobseeker", "13800000501", true);
		Activity login = loginScreen();
		click(login, R.id.tv_forget);
		Activity forget = next(login);
		assertTrue(forget instanceof ForgetPasswordActivity);
		type(forget, R.id.register_phone, u.phone);
		StubServer.store().lastSmsCode = null;
		click(forget, R.id.tv_get_code);
		waitUntil(() -> StubServer.store().lastSmsCode != null);
		click(forget, R.id.register_phone_code);
		type(forget, R.id.register_phone_code, StubServer.store().lastSmsCode);
		type(forget, R.id.reset_password, "654321");
		click(forget, R.id.reset_submit);
		waitUntil(() -> dialogText().contains("成功"));
		clickDialogButton("确定");
		assertTrue(forget.isFinishing());
		assertTrue(logIn(u.phone, "654321") instanceof MainOptimActivity);
	}


	@Test
	public void companyAccountBindsAnExistingMobileThenLogsInBound() {
		User hr = newUser("hr", "13800000601", true);
		Activity index = logIn("contoso", "123456");
		assertTrue(index instanceof CompanyBindIndexActivity);
		assertEquals("康拓网络科技有限公司", text(index, R.id.hr_bind_rtv3));
		click(index, R.id.hr_bind_ltv1);
		Activity existed = next(index);
		type(existed, R.id.register_phone, hr.phone);
		type(existed, R.id.register_password, PASSWORD);
		click(existed, R.id.register_submit);
		assertTrue(next(existed) instanceof MainOptimActivity);
		assertEquals("" + hr.id, SP.create().get("user_id"));
		assertEquals("50001", SP.create().get("CompanyId"));
		Activity bound = logIn("contoso", "123456");
		assertTrue(bound instanceof CompanyBindLoginActivity);
		assertEquals(hr.phone, text(bound, R.id.bi_phone));
		type(bound, R.id.bi_password, PASSWORD);
		// one finger on the eye shows the password
		click(bound, R.id.register_show_password);
		assertEquals(PASSWORD, ((TextView) bound.findViewById(R.id.bi_password)).getLayout().getText().toString());
		click(bound, R.id.bi_submit);
		assertTrue(next(bound) instanceof MainOptimActivity);
	}

	@Test
	public void companyAccountBindsANewMobile() {
		Activity index = logIn("fabrikam", "123456");
		assertTrue(index instanceof CompanyBindIndexActivity);
		click(index, R.id.hr_bind_ltv2);
		Activity page = next(index);
		type(page, R.id.register_phone, "13800000602");
		StubServer.store().lastSmsCode = null;
		click(page, R.id.register_timer);
		waitUntil(() -> StubServer.store().lastSmsCode != null);
		type(page, R.id.register_phone_code, StubServer.store().lastSmsCode);
		type(page, R.id.register_password, PASSWORD);
		click(page, R.id.register_submit);
		assertTrue(next(page) instanceof HrProfileEditActivity);
		User hr = StubServer.store().userByLogin("13800000602");
		assertEquals("hr", hr.usertype);
		assertEquals(50002, hr.p.get("bind_companyid").getAsLong());
	}

	@Test
	public void completeNewJobseekerProfile() {
		User u = newUser("jobseeker", "13800000701", false);
		Activity basic = logIn(u.phone, PASSWORD);
		assertTrue(basic instanceof JsBasiceditEditActivity);
		waitUntil(() -> basic.findViewById(R.id.ll_root).getVisibility() == View.VISIBLE);
		click(basic, R.id.name_layer);
		answer(basic, new Intent().putExtra("Result_Value", "王小明"));
		pickSexAndBirthday(basic, R.id.sex_layer, R.id.birth_layer);
		click(basic, R.id.workyears_layer);
		assertOwnBackground(ShadowDialog.getLatestDialog());
		find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), NumberPicker.class).setValue(3);
		tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes));
		click(basic, R.id.heighest_degree_layer);
		answer(basic, new Intent().putExtra("ResultValue", "本科").putExtra("ResultKey", "3"));
		click(basic, R.id.address_layer);
		answer(basic, beijing());
		assertEquals("王小明", text(basic, R.id.tv_name));
		assertEquals("男", text(basic, R.id.tv_gender));
		assertEquals("3年", text(basic, R.id.tv_work_years));
		drainStarted();
		click(basic, R.id.tv_complete);
		assertTrue(next(basic) instanceof MainOptimActivity);
		assertEquals("王小明", u.name());
		assertEquals(36, u.getInt("workexp"));
		assertEquals("本科", u.get("highest_degree_level_name"));
		drainStarted();
		Activity again = next(launch(FirstActivity.class));
		assertTrue(again instanceof MainOptimActivity);
	}

	@Test
	public void completeNewHrProfile() {
		User u = newUser("hr", "13800000702", false);
		Activity edit = logIn(u.phone, PASSWORD);
		assertTrue(edit instanceof HrProfileEditActivity);
		waitUntil(() -> edit.findViewById(R.id.content).getVisibility() == View.VISIBLE);
		click(edit, R.id.hr_name_layer);
		answer(edit, new Intent().putExtra("Result_Value", "李经理"));
		pickSexAndBirthday(edit, R.id.hr_sex_layer, R.id.hr_birth_layer);
		click(edit, R.id.companyaddr_layer2);
		answer(edit, beijing());
		click(edit, R.id.companyname_layer);
		answer(edit, new Intent().putExtra("Result_Value", "新星科技有限公司"));
		click(edit, R.id.companyjob_layer);
		answer(edit, new Intent().putExtra("Result_Value", "招聘主管"));
		drainStarted();
		click(edit, R.id.tv_edit);
		assertTrue(next(edit) instanceof MainOptimActivity);
		assertEquals("李经理", u.name());
		assertEquals("新星科技有限公司", u.get("companyname"));
		assertEquals("招聘主管", u.get("jobtitle"));
		assertEquals("北京", u.get("city"));
	}

	@Test
	public void invitationCodeToTheInvitedJob() {
		Activity invite = launch(InviteActivity.class);
		type(invite, R.id.et_invite, "NOSUCHCODE");
		click(invite, R.id.tv_confirm);
		waitUntil(() -> dialogText().contains("邀请码无效"));
		type(invite, R.id.et_invite, "INV70002A");
		click(invite, R.id.tv_confirm);
		Activity identity = next(invite);
		assertTrue(identity instanceof InviteIdentityActivity);
		assertEquals("13900000001", text(identity, R.id.tv_identity));
		type(identity, R.id.edt_identity, "13900000001");
		type(identity, R.id.edt_password, PASSWORD);
		click(identity, R.id.tv_confirm);
		Activity job = next(identity);
		assertTrue(job instanceof JobDetailActivity);
		User u = StubServer.store().userByLogin("13900000001");
		assertEquals("" + u.id, SP.create().get("user_id"));
	}

	@Test
	public void expiredSessionLogsOut() {
		Activity main = startAs(newUser("jobseeker", "13800003301", true));
		StubServer.store().tokens.clear();
		StubServer.store().sessions.clear();
		reportTopActivity(main);
		tap(main.findViewById(R.id.rb_four));
		waitUntil(() -> dialogText().contains("登录超时"));
		clickDialogButton("确 认");
		assertTrue(next(main) instanceof LoginActivity);
		assertTrue(SP.create().get("access_token") == null || SP.create().get("access_token").isEmpty());
	}

	// helpers

	private static void pickSexAndBirthday(Activity a, int sexLayer, int birthLayer) {
		click(a, sexLayer);
		find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class).performItemClick(null, 0, 0);
		click(a, birthLayer);
		assertOwnBackground(ShadowDialog.getLatestDialog());
		clickDialogButton("完成");
	}

	/** What the city picker returns for Beijing. */
	private static Intent beijing() {
		City c = new City();
		c.city = "北京";
		c.cityid = 100;
		c.provinceid = 10000;
		c.provincename = "北京";
		return new Intent().putExtra("city", new ArrayList<>(Collections.singletonList(c)));
	}

	/** The device reports the app's task with `a` on top, as Android does while the app is in front. */
	private static void reportTopActivity(Activity a) {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = a.getComponentName();
		shadowOf((ActivityManager) a.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
	}

	/** Answers the screen `a` opened for a result, as the picker it opened does. */
	private static void answer(Activity a, Intent result) {
		Intent request = shadowOf(a).getNextStartedActivityForResult().intent;
		shadowOf(a).receiveResult(request, Activity.RESULT_OK, result);
	}

	private Activity loginScreen() {
		drainStarted();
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

	static void swipeLeft(GuidingActivity guide) {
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
				tap(t);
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
