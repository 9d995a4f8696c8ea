package com.torvolio.jobs;

import static com.torvolio.testing.ProfileSteps.clickRow;
import static com.torvolio.testing.ProfileSteps.clickText;
import static com.torvolio.testing.ProfileSteps.input;
import static com.torvolio.testing.ProfileSteps.listItem;
import static com.torvolio.testing.ProfileSteps.openProfile;
import static com.torvolio.testing.ProfileSteps.option;
import static com.torvolio.testing.ProfileSteps.viewWithText;
import static com.torvolio.testing.TrendSteps.api;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import net.simonvt.numberpicker.NumberPicker;

import com.torvolio.android.jobseeker.R;
import com.torvolio.application.PipaApp;
import com.torvolio.bean.jobbean.JobIntro;
import com.torvolio.bean.profilebean.ProfileBean;
import com.torvolio.dao.db.Dao;
import com.torvolio.dao.sp.SP;
import com.torvolio.stubserver.StubServer;
import com.torvolio.stubserver.User;
import com.torvolio.testing.AppTest;
import com.torvolio.ui.activity.JobDetailActivity;

/** A logged-in job seeker edits the other sections of the profile (expectations, work, education, skills) and applies once it is complete. */
public class JobSeekerProfileEditorsTest extends AppTest {

	@Before
	public void freshDevice() {
		SP.create().clear();
		Dao.create(PipaApp.getInstance()).deleteTable(ProfileBean.class.getSimpleName());
	}

	@Test
	public void expectations() {
		Activity main = startAs(newUser("jobseeker", "13800001320", true));
		fillExpectations(openProfile(main));
		Activity again = openProfile(main);
		click(again, R.id.jobexpec_view);
		Activity shown = next(again);
		waitUntil(() -> "Java工程师".equals(text(shown, R.id.expect_tv_pos)));
		assertTrue(text(shown, R.id.expect_tv_workaddr).contains("上海"));
		assertEquals("金融/银行", text(shown, R.id.expect_tv_industry));
		assertTrue(text(shown, R.id.expect_tv_salary).contains("15000"));
		assertEquals("全职", text(shown, R.id.expect_tv_worktype));
		assertEquals("一个月内", text(shown, R.id.expect_tv_deadline));
	}

	@Test
	public void workExperience() {
		User u = newUser("jobseeker", "13800001321", true);
		// a work and two schools already on the profile
		api(u, "saveprofile", "section", "workexp", "company_name", "云海网络", "id_pos_type_text", "测试工程师", "job_year_start", "2012-07-01", "job_year_end", "2014-06-01");
		api(u, "saveprofile", "section", "education", "school_name", "清华大学", "major_name", "软件工程", "degree_level", "4", "school_year_start", "2010-09-01", "school_year_end", "2012-07-01");
		api(u, "saveprofile", "section", "education", "school_name", "北京大学", "major_name", "计算机科学", "degree_level", "3", "school_year_start", "2006-09-01", "school_year_end", "2010-07-01");
		Activity main = startAs(u);
		addWork(openProfile(main));
		Activity again = openProfile(main);
		waitUntil(() -> viewWithText(again.findViewById(R.id.workinfos_view), "星河科技") != null && viewWithText(again.findViewById(R.id.eduinfos_view), "北京大学 (本科)") != null);
		assertTrue(viewWithText(again.findViewById(R.id.workinfos_view), "Java工程师") != null);
		// the two schools and two works one under another
		PeopleJobsTest.stacked(again, again.findViewById(R.id.lvEduExp), again.findViewById(R.id.lvWorkExp));
	}

	@Test
	public void education() {
		Activity main = startAs(newUser("jobseeker", "13800001322", true));
		addEducation(openProfile(main));
		Activity again = openProfile(main);
		waitUntil(() -> viewWithText(again.findViewById(R.id.eduinfos_view), "北京大学 (本科)") != null);
		assertTrue(viewWithText(again.findViewById(R.id.eduinfos_view), "计算机科学") != null);
	}

	@Test
	public void skillWithProficiency() {
		User u = newUser("jobseeker", "13800001323", true);
		Activity main = startAs(u);
		Activity profile = openProfile(main);
		click(profile, R.id.skillinfos_view);
		Activity edit = next(profile);
		ViewGroup features = (ViewGroup) edit.findViewById(R.id.features);
		waitUntil(() -> features.getChildCount() > 0);
		tap(features.getChildAt(features.getChildCount() - 1));
		Activity page = next(edit);
		type(page, R.id.et_skill_name, "Kotlin");
		((NumberPicker) page.findViewById(R.id.np_year)).setValue(2);
		click(page, R.id.tv_complete);
		returnTo(edit, page);
		click(edit, R.id.tv_complete);
		waitUntil(() -> u.skills != null && u.skills.toString().contains("Kotlin"));
		assertEquals(24, u.skills.get(0).getAsJsonObject().get("month").getAsInt());

		Activity again = openProfile(main);
		waitUntil(() -> viewWithText(again.findViewById(R.id.skillinfos_view), "Kotlin") != null);
		click(again, R.id.skillinfos_view);
		Activity edit2 = next(again);
		waitUntil(() -> viewWithText(edit2.findViewById(R.id.features), "Kotlin") != null);
		// Kotlin and the "+" entry: no nameless chip
		assertEquals(2, ((ViewGroup) edit2.findViewById(R.id.features)).getChildCount());
		clickText(edit2.findViewById(R.id.features), "Kotlin");
		Activity shown = next(edit2);
		assertEquals("Kotlin", text(shown, R.id.et_skill_name));
		assertEquals(2, ((NumberPicker) shown.findViewById(R.id.np_year)).getValue());
	}

	@Test
	public void incompleteProfileCompletedThenApplied() {
		User u = newUser("jobseeker", "13800000931", true);
		u.p.addProperty("profile_email", "js0931@example.com");
		startAs(u);
		JobIntro job = new JobIntro();
		job.id = job.job_id = 70001;
		job.company_id = "50001";
		Activity detail = launch(JobDetailActivity.class, new Intent().putExtra("JobIntro", job));
		waitUntil(() -> text(detail, R.id.jobdetail_jobname_text).equals("Java开发工程师") && !text(detail, R.id.jobdetail_status_text).isEmpty());
		// the work experience cleared since the app started: the server finds the profile incomplete
		u.p.addProperty("workexp", 0);
		click(detail, R.id.jobdetail_status_text);
		waitUntil(() -> ShadowDialog.getLatestDialog() != null && viewWithText(dialog(), "您的简历还不完整，请先完善简历再申请") != null);
		clickText(dialog(), "确认");
		Activity apply = next(detail);
		waitUntil(() -> apply.findViewById(R.id.tv_submit).isShown());

		click(apply, R.id.view_baseinfo);
		Activity basic = next(apply);
		waitUntil(() -> text(basic, R.id.tv_name).equals("测试0931"));
		click(basic, R.id.workyears_layer);
		((NumberPicker) dialog().findViewById(R.id.np_year)).setValue(2);
		tap(dialog().findViewById(R.id.btn_yes));
		click(basic, R.id.tv_complete);
		waitUntil(() -> u.getInt("workexp") > 0);
		basic.finish();
		returnTo(apply, basic);
		fillExpectations(apply);
		addWork(apply);
		addEducation(apply);
		waitUntil(() -> viewWithText(apply.findViewById(R.id.eduinfos_view), "北京大学 (本科)") != null);
		click(apply, R.id.tv_submit);
		waitUntil(() -> ShadowDialog.getLatestDialog() != null && viewWithText(dialog(), "职位投递成功") != null);
		assertEquals(1, StubServer.store().applications.stream().filter(a -> a.userId == u.id && a.jobId == 70001).count());
	}

	// helpers; ProfileSteps holds those the HR's and the job seeker's other editors share

	private static void fillExpectations(Activity profile) {
		click(profile, R.id.jobexpec_view);
		Activity edit = next(profile);
		click(edit, R.id.expect_pos_layer);
		pickJob(edit);
		click(edit, R.id.expect_workaddr_layer);
		Activity cities = next(edit);
		clickRow(cities, R.id.every_city, "上海");
		// the letter index runs beside the whole list, so its letters have room to read
		assertEquals(cities.findViewById(R.id.every_city).getHeight(), cities.findViewById(R.id.mansoptim_keysview).getHeight());
		click(cities, R.id.sure);
		returnTo(edit, cities);
		click(edit, R.id.expect_industry_layer);
		Activity industries = next(edit);
		clickRow(industries, R.id.every_industry, "金融/银行"); // one industry: the tap answers, 确定 is hidden
		returnTo(edit, industries);
		input(edit, R.id.expect_salary_layer, "15000");
		option(edit, R.id.expect_worktype_layer, "全职");
		option(edit, R.id.expect_deadline_layer, "一个月内");
		click(edit, R.id.tv_complete);
		returnTo(profile, edit);
	}

	private static void addWork(Activity profile) {
		click(profile, R.id.tv_work_add);
		Activity edit = next(profile);
		click(edit, R.id.workexp_layer_time);
		assertOwnBackground(ShadowDialog.getLatestDialog());
		clickText(dialog(), "确定");
		click(edit, R.id.workexp_end_time);
		assertOwnBackground(ShadowDialog.getLatestDialog());
		clickText(dialog(), "至今");
		click(edit, R.id.workexp_layer_companyname);
		write("星河科技");
		click(edit, R.id.workexp_layer_pos);
		pickJob(edit);
		click(edit, R.id.workexp_layer_companytype);
		ListView types = find(dialog(), ListView.class);
		types.performItemClick(null, 0, 0);
		click(edit, R.id.workexp_layer_industry);
		Activity industries = next(edit);
		clickRow(industries, R.id.every_industry, "金融/银行"); // one industry: the tap answers, 确定 is hidden
		returnTo(edit, industries);
		click(edit, R.id.workexp_layer_desc);
		write("负责后端服务开发");
		click(edit, R.id.tv_complete);
		returnTo(profile, edit);
	}

	private static void addEducation(Activity profile) {
		click(profile, R.id.tv_edu_add);
		Activity edit = next(profile);
		click(edit, R.id.eduexp_layer_time);
		clickText(dialog(), "确定");
		click(edit, R.id.eduexp_end_time);
		clickText(dialog(), "确定");
		click(edit, R.id.eduexp_layer_schoolname);
		write("北京大学");
		click(edit, R.id.eduexp_layer_degree);
		assertTrue(listItem(dialog(), "本科"));
		click(edit, R.id.eduexp_layer_major);
		write("计算机科学");
		click(edit, R.id.tv_save);
		returnTo(profile, edit);
	}

	private static View dialog() {
		return ShadowDialog.getLatestDialog().getWindow().getDecorView();
	}

	/** Types into the latest text dialog and confirms it. */
	private static void write(String value) {
		find(dialog(), EditText.class).setText(value);
		clickText(dialog(), "确认");
	}

	/** The job-menu picker, as a user picks Java工程师. */
	private static void pickJob(Activity from) {
		Activity menu = next(from);
		clickRow(menu, R.id.lv_menus, "软件开发");
		Activity specs = next(menu);
		clickRow(specs, R.id.lv_datas, "后端开发");
		clickText(specs.findViewById(R.id.flow_labels), "Java工程师");
		// the menu picks one job here: it hides 确定 and answers as soon as the job is picked
		returnTo(menu, specs);
		returnTo(from, menu);
	}
}
