package com.torvolio.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torvolio.android.jobseeker.R;
import com.torvolio.stubserver.Store;
import com.torvolio.stubserver.StubServer;
import com.torvolio.stubserver.User;
import com.torvolio.testing.AppTest;
import com.torvolio.bean.jobbean.JobIntro;
import com.torvolio.application.PipaApp;
import com.torvolio.bean.profilebean.ProfileBean;
import com.torvolio.dao.db.Dao;
import com.torvolio.dao.sp.SP;
import com.torvolio.utils.Common;
import com.torvolio.ui.activity.FirstActivity;
import com.torvolio.ui.activity.HRsActivity;
import com.torvolio.ui.activity.JobDetailActivity;
import com.torvolio.ui.profilecenter.common.ui.JsProfileActivity_Version160;
import com.torvolio.ui.activity.MainOptimActivity;
import com.torvolio.ui.activity.jobseeker.JsExpectioneditEditActivity;

/** A logged-in job seeker's jobs: recommendations, detail and apply, applications, saved jobs, companies. */
public class JobSeekerJobsTest extends AppTest {

	/** Each test starts on a device with no account or profile stored (both outlive one test in this JVM). */
	@Before
	public void freshDevice() {
		SP.create().clear();
		// this version's contacts prompt was already seen on this device
		SP.create().put("HOSTRYVERSION", Common.getInstance().getVersionCode());
		Dao.create(PipaApp.getInstance()).deleteTable(ProfileBean.class.getSimpleName());
		MainOptimActivity.NUM_HR_REQUEST = 0;
	}

	static ListView list(Activity a, int id) {
		return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
	}

	/** The row shown for the list's item `pos` (the list's header aside). */
	static View row(ListView lv, int pos) {
		return shownRow(lv, pos + lv.getHeaderViewsCount());
	}

	static String rowText(ListView lv, int pos, int id) {
		return ((TextView) row(lv, pos).findViewById(id)).getText().toString();
	}

	/** A finger drags the list down (dy > 0) or up and lets go. */
	static void pull(PullToRefreshListView v, float dy) {
		idle(300);
		waitUntil(() -> !v.isRefreshing());
		ListView lv = v.getRefreshableView();
		for (int i = 0; i < 200 && lv.canScrollList(dy > 0 ? -1 : 1); i++) {
			lv.scrollListBy(dy > 0 ? -100 : 100);
		}
		long t = SystemClock.uptimeMillis();
		float y = dy > 0 ? 100 : 900;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y, 0));
		for (int i = 1; i <= 10; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, y + dy * i / 10, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 100, y + dy, 0));
	}

	/** A finger touches the window at (x, y), moves slowly by dy (no fling) and lets go; dy = 0 is a tap. */
	static void finger(View window, float x, float y, float dy) {
		long t = SystemClock.uptimeMillis();
		window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10 && dy != 0; i++) {
			window.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 200, MotionEvent.ACTION_MOVE, x, y + dy * i / 10, 0));
		}
		window.dispatchTouchEvent(MotionEvent.obtain(t, t + (dy == 0 ? 100 : 2000), MotionEvent.ACTION_UP, x, y + dy, 0));
		idle(300);
	}

	/** A finger taps the middle of `v` (which may be a word laid over the control it names). */
	static void finger(View v) {
		int[] at = new int[2];
		v.getLocationInWindow(at);
		finger(v.getRootView(), at[0] + v.getWidth() / 2f, at[1] + v.getHeight() / 2f, 0);
	}

	/** A finger swipes from right to left across the screen along `line` (a part of a row that takes no tap) and lets go. */
	static void swipeLeft(View line) {
		int[] at = new int[2];
		line.getLocationInWindow(at);
		float y = at[1] + line.getHeight() / 2f;
		View window = line.getRootView();
		int x = window.getWidth() * 9 / 10;
		long t = SystemClock.uptimeMillis();
		window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; x > window.getWidth() / 10; i++, x -= 5) {
			window.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 5, MotionEvent.ACTION_MOVE, x, y, 0));
		}
		window.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** The titles of the jobs the user has saved, as the server holds them. */
	static String savedTitles(User u) {
		List<String> titles = new ArrayList<>();
		Store st = StubServer.store();
		synchronized (st) {
			st.savedBy.forEach((job, by) -> {
				if (by.containsKey(u.id)) {
					titles.add(st.jobs.get(job).get("job_title").getAsString());
				}
			});
		}
		return titles.toString();
	}

	/** Taps the recommended job titled `title` and opens its detail screen once it has loaded. */
	static Activity openRecommended(Activity main, String title) {
		ListView lv = list(main, R.id.lv_jobs);
		waitUntil(() -> items(lv) > 0);
		for (int i = 0; i < items(lv); i++) {
			if (rowText(lv, i, R.id.jobintros_tv_jobname).equals(title)) {
				View row = row(lv, i);
				lv.performItemClick(row, i + lv.getHeaderViewsCount(), i);
				Activity detail = next(main);
				waitUntil(() -> text(detail, R.id.jobdetail_jobname_text).equals(title) && !text(detail, R.id.jobdetail_status_text).isEmpty());
				return detail;
			}
		}
		throw new AssertionError("no job " + title);
	}

	/** The view showing `text` in the dialog shown last. */
	static View inDialog(String text) {
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		return find(d.getWindow().getDecorView(), text);
	}

	static String jobTitle(ViewGroup rows, int i) {
		return ((TextView) rows.getChildAt(i).findViewById(R.id.companyjobs_tv_jobname)).getText().toString();
	}

	/** Six approved HRs of the first seeded company (made once for the class). */
	static void companyHrs() {
		if (StubServer.store().userByLogin("13800000911") == null) {
			for (int i = 1; i <= 6; i++) {
				hrOf(50001, "1380000091" + i);
			}
		}
	}

	/** An approved HR of the company. */
	static User hrOf(long companyId, String phone) {
		User hr = newUser("hr", phone, true);
		hr.p.addProperty("bind_companyid", companyId);
		hr.p.addProperty("bind_approved", 1);
		return hr;
	}

	/** The app started as `u`, who is logged in once the start screen moves on (the next screen is not opened). */
	static void logIn(User u) {
		SP sp = SP.create();
		sp.put("isFirst", "false");
		sp.put("last_user_account", u.phone);
		sp.put("password", u.password);
		sp.put("user_type", u.usertype);
		Activity first = launch(FirstActivity.class);
		waitUntil(() -> shadowOf(first).getNextStartedActivity() != null);
	}

	static JobIntro jobIntro(long id, String companyId) {
		JobIntro j = new JobIntro();
		j.id = id;
		j.job_id = id;
		j.company_id = companyId;
		return j;
	}

	static void type(View v, String text) {
		((TextView) v).setText(text);
	}

	static int items(ListView lv) {
		return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	@Test
	public void recommendedJobs() {
		Store st = StubServer.store();
		User u = newUser("jobseeker", "13800000801", true);
		Activity main = startAs(u);
		assertTrue(main instanceof MainOptimActivity);
		ListView lv = list(main, R.id.lv_jobs);
		waitUntil(() -> items(lv) == 3 && text(main, R.id.tv_rec_num).equals("为你推荐了3个职位"));
		assertEquals("Android开发工程师", rowText(lv, 0, R.id.jobintros_tv_jobname));

		// 25 more positions: pull to refresh shows the first 20, load more the rest
		JsonObject seed = st.jobs.get(70001L);
		for (int i = 0; i < 25; i++) {
			JsonObject j = seed.deepCopy();
			long id = 71000 + i;
			j.addProperty("id", id);
			j.addProperty("job_id", id);
			j.addProperty("job_title", "新职位" + i);
			j.addProperty("publish_date", "2030-01-01 10:00:" + (10 + i));
			st.jobs.put(id, j);
		}
		try {
			PullToRefreshListView ptr = (PullToRefreshListView) main.findViewById(R.id.lv_jobs);
			pull(ptr, 600);
			waitUntil(() -> items(lv) == 20);
			assertEquals("新职位24", rowText(lv, 0, R.id.jobintros_tv_jobname));
			pull(ptr, -600);
			waitUntil(() -> items(lv) == 28);
		} finally {
			for (int i = 0; i < 25; i++) {
				st.jobs.remove(71000L + i);
			}
		}
		pull((PullToRefreshListView) main.findViewById(R.id.lv_jobs), 600);
		waitUntil(() -> items(lv) == 3);

		// "interested" saves the job; "not interested" removes it
		tap(row(lv, 0).findViewById(R.id.iv_interested));
		waitUntil(() -> savedTitles(u).equals("[Android开发工程师]"));
		String second = rowText(lv, 1, R.id.jobintros_tv_jobname);
		PullToRefreshListView jobs = (PullToRefreshListView) main.findViewById(R.id.lv_jobs);
		swipeLeft(row(lv, 0).findViewById(R.id.jobintros_tv_jobedu));
		tap(row(lv, 0).findViewById(R.id.tv_delete_button));
		waitUntil(() -> items(lv) == 2);
		assertEquals(second, rowText(lv, 0, R.id.jobintros_tv_jobname));

		// the rest declined elsewhere (on the web, say): the next reload leaves nothing, and the empty state's button opens the expectations editor
		synchronized (st) {
			st.disliked.get(u.id).addAll(st.jobs.keySet());
		}
		waitUntil(() -> !jobs.isRefreshing());
		pull(jobs, 600);
		waitUntil(() -> main.findViewById(R.id.empty_view_changeexpections).getVisibility() == View.VISIBLE);
		click(main, R.id.empty_tv_change);
		assertEquals(JsExpectioneditEditActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void jobDetailAndApply() {
		Store st = StubServer.store();
		companyHrs();
		User u = newUser("jobseeker", "13800000901", true);
		Activity main = startAs(u);
		Activity detail = openRecommended(main, "Java开发工程师");
		assertEquals("康拓网络科技有限公司", text(detail, R.id.companyintros_tv_name));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.jobdetail_hr).getVisibility());

		// save and unsave
		click(detail, R.id.jobdetail_interested);
		waitUntil(() -> savedTitles(u).equals("[Java开发工程师]"));
		click(detail, R.id.jobdetail_interested);
		waitUntil(() -> savedTitles(u).equals("[]"));

		// the job's QR code
		click(detail, R.id.jobdetail_qrcode);
		assertTrue(inDialog("扫一扫二维码，分享职位") != null);
		ShadowDialog.getLatestDialog().dismiss();

		// the HR list
		click(detail, R.id.jobdetail_hr);
		assertEquals(HRsActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

		// apply
		click(detail, R.id.jobdetail_status_text);
		waitUntil(() -> !text(detail, R.id.jobdetail_status_text).equals("立即申请"));
		assertEquals("已申请", text(detail, R.id.jobdetail_status_text));
		assertEquals(1, st.applications.stream().filter(a -> a.userId == u.id && a.jobId == 70001).count());

		// a company without HRs: a message to the company
		Activity other = openRecommended(main, "外贸业务员");
		click(other, R.id.jobdetail_hr_default);
		type(ShadowDialog.getLatestDialog().getWindow().getDecorView().getRootView().findViewById(R.id.edt_message), "您好，想了解这个职位");
		tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm));
		waitUntil(() -> find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "发送成功") != null);
	}

	@Test
	public void applyWithIncompleteProfile_hrCannotApply() {
		User u = newUser("jobseeker", "13800000921", true);
		Activity main = startAs(u);
		Activity detail = openRecommended(main, "Java开发工程师");
		// the work experience cleared since the app started (on the web, say): the server finds the profile incomplete
		u.p.addProperty("workexp", 0);
		click(detail, R.id.jobdetail_status_text);
		waitUntil(() -> ShadowDialog.getLatestDialog() != null && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "您的简历还不完整，请先完善简历再申请") != null);
		tap(inDialog("确认"));
		Intent profile = shadowOf(detail).getNextStartedActivity();
		assertEquals(JsProfileActivity_Version160.class.getName(), profile.getComponent().getClassName());
		assertEquals(JsProfileActivity_Version160.MODE_COMPLETE, profile.getIntExtra("mode", 0));
		// the profile screen in apply mode: sending with empty sections is refused
		Activity apply = launch(JsProfileActivity_Version160.class, profile);
		waitUntil(() -> apply.findViewById(R.id.tv_submit).isShown());
		click(apply, R.id.tv_submit);
		assertTrue(inDialog("资料尚未填写完整，无法提交") != null);

		// an HR views the job: apply and save are inactive
		User hr = newUser("hr", "13800000922", true);
		logIn(hr);
		Intent open = new Intent().putExtra("JobIntro", jobIntro(70001, "50001"));
		Activity hrDetail = launch(JobDetailActivity.class, open);
		waitUntil(() -> text(hrDetail, R.id.jobdetail_jobname_text).equals("Java开发工程师"));
		assertFalse(hrDetail.findViewById(R.id.jobdetail_status_text).isClickable());
		assertFalse(hrDetail.findViewById(R.id.jobdetail_interested).isClickable());
		click(hrDetail, R.id.jobdetail_status_text);
		idle(500);
		assertTrue(StubServer.store().applications.stream().noneMatch(a -> a.userId == hr.id));
	}

	@Test
	public void savedJobs() {
		Store st = StubServer.store();
		User u = newUser("jobseeker", "13800001101", true);
		st.savedBy.computeIfAbsent(70001L, k -> new LinkedHashMap<>()).put(u.id, "2026-01-01 10:00:00");
		st.savedBy.computeIfAbsent(70003L, k -> new LinkedHashMap<>()).put(u.id, "2026-01-02 10:00:00");
		Activity main = startAs(u);
		Activity saved = userCentreEntrance(main, R.id.entrance_myintreset);
		ListView lv = list(saved, R.id.lv_interested_jobs);
		waitUntil(() -> items(lv) == 2);
		assertEquals("外贸业务员", rowText(lv, 0, R.id.jobintros_tv_jobname));

		tap(row(lv, 0).findViewById(R.id.iv_interested));
		waitUntil(() -> savedTitles(u).equals("[Java开发工程师]"));
		assertEquals(1, items(lv));

		lv.performItemClick(row(lv, 0), lv.getHeaderViewsCount(), 0);
		Activity detail = next(saved);
		waitUntil(() -> text(detail, R.id.jobdetail_jobname_text).equals("Java开发工程师"));
	}

	@Test
	public void company() {
		companyHrs();
		User u = newUser("jobseeker", "13800001201", true);
		Activity detail = openRecommended(startAs(u), "Java开发工程师");
		click(detail, R.id.company_info_part);
		Activity company = next(detail);
		waitUntil(() -> text(company, R.id.companyintros_tv_name).equals("康拓网络科技有限公司"));

		// its positions
		ViewGroup jobs = (ViewGroup) company.findViewById(R.id.infos_vew);
		waitUntil(() -> jobs.getChildCount() == 2);
		assertTrue(jobTitle(jobs, 0).startsWith("Java开发工程师") && jobTitle(jobs, 1).startsWith("Android开发工程师"));
		tap(jobs.getChildAt(1).findViewById(R.id.companyjobs_view));
		assertEquals(JobDetailActivity.class.getName(), shadowOf(company).getNextStartedActivity().getComponent().getClassName());

		// its job-fair positions
		click(company, R.id.tv_selected);
		PopupWindow filter = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		tap(filter.getContentView().findViewById(R.id.tv_jobfair_job));
		waitUntil(() -> jobs.getChildCount() == 1);
		assertTrue(jobTitle(jobs, 0).startsWith("Java开发工程师"));

		// six more positions, all shown again: scrolled by a finger until the tabs pin, a finger on each row shown opens its job
		Store st = StubServer.store();
		for (long id = 72000; id < 72006; id++) {
			JsonObject j = st.jobs.get(70002L).deepCopy();
			j.addProperty("id", id);
			st.jobs.put(id, j);
		}
		try {
			click(company, R.id.tv_selected);
			tap(filter.getContentView().findViewById(R.id.tv_all_job));
			waitUntil(() -> jobs.getChildCount() == 8);
			View window = company.getWindow().getDecorView();
			finger(window, 100, window.getHeight() - 20, -300);
			waitUntil(() -> company.findViewById(R.id.rl_fllow2).isShown());
			Rect r = new Rect();
			for (int i = 0; i < jobs.getChildCount(); i++) {
				if (jobs.getChildAt(i).getGlobalVisibleRect(r)) {
					finger(window, r.centerX(), r.centerY(), 0);
					Intent started = shadowOf(company).getNextStartedActivity();
					assertEquals("row " + i, JobDetailActivity.class.getName(), started == null ? null : started.getComponent().getClassName());
				}
			}
		} finally {
			for (long id = 72000; id < 72006; id++) {
				st.jobs.remove(id);
			}
		}

		// its HRs
		assertEquals(View.VISIBLE, company.findViewById(R.id.company_hr_5).getVisibility());
		click(company, R.id.company_hr_more);
		Activity hrs = next(company);
		ListView lv = list(hrs, R.id.lv_hrlist);
		waitUntil(() -> items(lv) == 6);
		assertTrue(rowText(lv, 0, R.id.hrlist_tv_name).startsWith("测试091"));
	}

	@Test
	public void appliedJobsAndHrQuestions() {
		User u = newUser("jobseeker", "13800001001", true);
		Activity main = startAs(u);
		for (String title : new String[] { "Java开发工程师", "外贸业务员" }) {
			Activity detail = openRecommended(main, title);
			click(detail, R.id.jobdetail_status_text);
			waitUntil(() -> text(detail, R.id.jobdetail_status_text).equals("已申请"));
			detail.finish();
		}
		ViewGroup tabs = (ViewGroup) main.findViewById(R.id.func_options);
		tap(tabs.getChildAt(tabs.getChildCount() - 1));
		idle(300);
		ListView lv = ((PullToRefreshListView) shown(main.getWindow().getDecorView(), R.id.lv_jobs)).getRefreshableView();
		waitUntil(() -> items(lv) == 2);
		assertEquals("外贸业务员", rowText(lv, 0, R.id.jobintros_tv_jobname));
		assertTrue(rowText(lv, 0, R.id.jobintros_operation).startsWith("投递成功"));

		// pulled down again, the list recounts the jobs whose HR questions wait
		pull((PullToRefreshListView) shown(main.getWindow().getDecorView(), R.id.lv_jobs), 600);
		TextView banner = (TextView) main.findViewById(R.id.tv_notic);
		waitUntil(() -> banner.isShown());
		assertEquals("有1个职位收到HR提问 , 您需要回答", banner.getText().toString());
		tap(banner);
		Activity questions = next(main);
		ListView qlv = list(questions, R.id.lv_jobs);
		waitUntil(() -> items(qlv) > 0);
		assertEquals("Java开发工程师", rowText(qlv, 1, R.id.jobintros_tv_jobname));
		tap(row(qlv, 1).findViewById(R.id.btn_hr_question));
		Activity form = next(questions);
		answer(form);
		click(form, R.id.tv_complete);
		waitUntil(() -> find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "提交成功！") != null);
		Store.Application a = StubServer.store().applications.stream().filter(x -> x.userId == u.id && x.jobId == 70001).findFirst().get();
		assertTrue(a.interviewDone);
		assertEquals("15000", a.answers.get("SALARY").getAsString());
		waitUntil(() -> form.isFinishing());

		// answered twice: the server's "already done" (40002) closes the form as completed
		tap(row(qlv, 1).findViewById(R.id.btn_hr_question));
		Activity again = next(questions);
		answer(again);
		click(again, R.id.tv_complete);
		waitUntil(() -> ShadowDialog.getLatestDialog() != null && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "已申请过该职位") != null);
		tap(inDialog("确定"));
		assertTrue(again.isFinishing());
		assertTrue(shadowOf(again).getResultIntent().getBooleanExtra("completed", false));
	}

	/** Answers the form's two questions: the expected salary typed in, the start date picked. */
	static void answer(Activity form) {
		ListView fields = (ListView) form.findViewById(R.id.lv_normal_questions_first);
		waitUntil(() -> fields.getChildCount() == 2);
		for (int i = 0; i < 2; i++) {
			tap(find(fields.getChildAt(i), View::hasOnClickListeners));
			Dialog d = ShadowDialog.getLatestDialog();
			EditText salary = find(d.getWindow().getDecorView(), EditText.class);
			if (salary != null) {
				salary.setText("15000");
				tap(find(d.getWindow().getDecorView(), "确认"));
			} else {
				ListView options = find(d.getWindow().getDecorView(), ListView.class);
				options.performItemClick(options, 0, 0);
			}
		}
	}
}
