package com.torvolio.jobs;

import static com.torvolio.testing.ProfileSteps.openProfile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.content.Intent;

import com.torvolio.android.jobseeker.R;
import com.torvolio.stubserver.StubServer;
import com.torvolio.stubserver.User;
import com.torvolio.testing.AppTest;
import com.torvolio.application.PipaApp;
import com.torvolio.bean.profilebean.ProfileBean;
import com.torvolio.dao.db.Dao;
import com.torvolio.dao.sp.SP;
import com.torvolio.utils.Common;
import com.torvolio.ui.activity.FirstActivity;
import com.torvolio.ui.login.ui.LoginActivity;

/** A logged-in job seeker edits the profile and changes the phone number. */
public class JobSeekerProfileTest extends AppTest {

	@Before
	public void freshDevice() {
		SP.create().clear();
		// this version's contacts prompt was already seen on this device
		SP.create().put("HOSTRYVERSION", Common.getInstance().getVersionCode());
		Dao.create(PipaApp.getInstance()).deleteTable(ProfileBean.class.getSimpleName());
	}

	@Test
	public void changePhone() {
		User u = newUser("jobseeker", "13800003101", true);
		Activity profile = openProfile(startAs(u));
		click(profile, R.id.view_baseinfo);
		Activity basic = next(profile);
		waitUntil(() -> text(basic, R.id.tv_mobile).equals("13800003101"));
		click(basic, R.id.phone_layer);
		Activity edit = next(basic);
		type(edit, R.id.edt_mobile, "13900003101");
		click(edit, R.id.tv_timer);
		waitUntil(() -> StubServer.lastSmsCode() != null);
		type(edit, R.id.edt_mobile_code, StubServer.lastSmsCode());
		click(edit, R.id.tv_submit);
		waitUntil(() -> ShadowDialog.getLatestDialog() != null && JobSeekerJobsTest.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "手机号修改成功!") != null);
		tap(JobSeekerJobsTest.inDialog("确定"));
		assertTrue(edit.isFinishing());
		assertEquals("13900003101", u.phone);
		shadowOf(basic).receiveResult(shadowOf(basic).getNextStartedActivityForResult().intent, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
		assertEquals("13900003101", text(basic, R.id.tv_mobile));

		// the next launch logs in with the new phone
		closeActivities();
		assertEquals("13900003101", SP.create().get("last_user_account"));
		SP.create().put("access_token", "");
		drainStarted();
		Activity first = launch(FirstActivity.class);
		Intent[] opened = new Intent[1];
		waitUntil(() -> (opened[0] = shadowOf(first).getNextStartedActivity()) != null);
		assertNotEquals(LoginActivity.class.getName(), opened[0].getComponent().getClassName());
		assertEquals(u, StubServer.store().userByToken(SP.create().get("access_token")));
	}

	/** Opens an editor from `from` by tapping `row`, types `value` into the editor's field `field`, confirms, and hands the result back. */
	static void edit(Activity from, int row, int field, String value) {
		click(from, row);
		Activity page = next(from);
		type(page, field, value);
		click(page, R.id.tv_complete);
		returnTo(from, page);
	}

	@Test
	public void basicInfo_requiredFieldRefused() {
		User u = newUser("jobseeker", "13800001301", true);
		Activity profile = openProfile(startAs(u));
		PeopleJobsTest.scrolled(profile);
		click(profile, R.id.view_baseinfo);
		Activity basic = next(profile);
		waitUntil(() -> text(basic, R.id.tv_name).equals("测试1301"));

		// the e-mail is required: saving without one is refused with the form's message
		click(basic, R.id.tv_complete);
		assertTrue(JobSeekerJobsTest.inDialog("请设置邮箱") != null);
		tap(JobSeekerJobsTest.inDialog("确定"));

		edit(basic, R.id.name_layer, R.id.shortinput_default_edittext, "王小明");
		edit(basic, R.id.mail_layer, R.id.shortinput_email_edittext, "xiaoming@example.com");
		assertEquals("王小明", text(basic, R.id.tv_name));
		click(basic, R.id.tv_complete);
		waitUntil(() -> "王小明".equals(u.get("name")));
		assertEquals("xiaoming@example.com", u.get("profile_email"));

		// shown again after the profile reloads on coming back
		returnTo(profile, basic);
		click(profile, R.id.view_baseinfo);
		Activity again = next(profile);
		waitUntil(() -> text(again, R.id.tv_name).equals("王小明") && text(again, R.id.tv_email).equals("xiaoming@example.com"));
	}
}
