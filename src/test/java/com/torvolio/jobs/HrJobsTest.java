package com.torvolio.jobs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torvolio.android.jobseeker.R;
import com.torvolio.stubserver.StubServer;
import com.torvolio.stubserver.User;
import com.torvolio.testing.AppTest;
import com.torvolio.ui.activity.MainOptimActivity;
import com.torvolio.ui.activity.hr.HRVerifyActivity;
import com.torvolio.ui.profilecenter.common.ui.OtherUserIndexActivity_Version160;
import com.torvolio.ui.profilecenter.hrprofilecenter.uis.InterestedActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static com.torvolio.testing.ProfileSteps.clickRow;
import static com.torvolio.testing.ProfileSteps.clickText;
import static com.torvolio.testing.ProfileSteps.input;
import static com.torvolio.testing.ProfileSteps.option;
import static com.torvolio.testing.ProfileSteps.viewWithText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs of an HR user: recommended talents and their conditions, the HR profile and verification. */
public class HrJobsTest extends AppTest {

	@Test
	public void recommendedTalentsPageAndOpen() {
		for (int i = 10; i < 35; i++) {
			newUser("jobseeker", "139000014" + i, true);
		}
		Activity main = startAs(newUser("hr", "13900001400", true));
		assertTrue(main instanceof MainOptimActivity);
		PullToRefreshListView list = (PullToRefreshListView) main.findViewById(R.id.recmans_lv_mans);
		ListView lv = list.getRefreshableView();
		waitUntil(() -> lv.getAdapter().getCount() == 21);
		assertEquals("测试1410", rowText(lv, 1, R.id.recmans_tv_name));
		pull(list, false);
		waitUntil(() -> lv.getAdapter().getCount() > 21);
		pull(list, true);
		waitUntil(() -> lv.getAdapter().getCount() == 21);
		lv.performItemClick(lv.getAdapter().getView(1, null, lv), 1, 1);
		Activity other = next(main);
		assertTrue(other instanceof OtherUserIndexActivity_Version160);
	}

	@Test
	public void setTalentConditions() {
		User hr = newUser("hr", "13900001450", true);
		// nobody left to recommend: the empty list offers the conditions
		StubServer.store().users.values().removeIf(u -> u.id != hr.id && !u.isCompany());
		Activity main = startAs(hr);
		waitUntil(() -> main.findViewById(R.id.empty_view_withcompany).getVisibility() == View.VISIBLE);
		click(main, R.id.empty_tv_change);
		Activity form = next(main);
		assertTrue(form instanceof InterestedActivity);
		click(form, R.id.gender_layer);
		clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "女");
		assertEquals("女", text(form, R.id.gender_text));
		click(form, R.id.area_layer);
		Activity cities = next(form);
		clickRow(cities, R.id.every_city, "上海");
		// the chip shows its name beside its 删除 box, not under it
		View chip = shownRow((ListView) cities.findViewById(R.id.every_city), 0).findViewById(R.id.interest_city);
		View chipName = chip.findViewById(R.id.tv_name);
		int[] name = new int[2], box = new int[2];
		chipName.getLocationInWindow(name);
		chip.findViewById(R.id.iv_remove).getLocationInWindow(box);
		assertTrue(chipName.getWidth() > 0 && name[0] + chipName.getWidth() <= box[0]);
		click(cities, R.id.sure);
		returnTo(form, cities);
		click(form, R.id.industry_layer);
		Activity industries = next(form);
		clickRow(industries, R.id.every_industry, "金融/银行");
		click(industries, R.id.sure);
		returnTo(form, industries);
		click(form, R.id.job_layer);
		Activity menu = next(form);
		clickRow(menu, R.id.lv_menus, "软件开发");
		Activity specs = next(menu);
		clickRow(specs, R.id.lv_datas, "后端开发");
		clickText(specs.findViewById(R.id.flow_labels), "Java工程师");
		returnTo(menu, specs);
		click(menu, R.id.tv_confirm);
		returnTo(form, menu);
		click(form, R.id.company_layer);
		Activity companies = next(form);
		clickText(companies.findViewById(R.id.interest_company), "+");
		Dialog d = ShadowDialog.getLatestDialog();
		((TextView) d.findViewById(R.id.tv_name)).setText("星河科技");
		clickText(d.getWindow().getDecorView(), "确 认");
		// a second company is counted on the title's line, and a finger on its 删除 uncounts it
		clickText(companies.findViewById(R.id.interest_company), "+");
		d = ShadowDialog.getLatestDialog();
		((TextView) d.findViewById(R.id.tv_name)).setText("云帆网络");
		clickText(d.getWindow().getDecorView(), "确 认");
		waitUntil(() -> "2".equals(text(companies, R.id.tv_num)));
		int[] title = new int[2], count = new int[2];
		companies.findViewById(R.id.tv_title).getLocationInWindow(title);
		companies.findViewById(R.id.tv_num).getLocationInWindow(count);
		assertTrue(Math.abs(title[1] - count[1]) < 3);
		View second = (View) find(companies.findViewById(R.id.interest_company), "云帆网络").getParent();
		JobSeekerJobsTest.finger(second.findViewById(R.id.iv_remove));
		waitUntil(() -> "1".equals(text(companies, R.id.tv_num)));
		click(companies, R.id.sure);
		returnTo(form, companies);
		assertEquals("上海", text(form, R.id.area_text));
		assertEquals("金融/银行", text(form, R.id.industry_text));
		assertEquals("Java工程师", text(form, R.id.job_text));
		assertEquals("星河科技", text(form, R.id.company_text));
		click(form, R.id.tv_confirm);
		waitUntil(form::isFinishing);
		// shown again: the user centre's "我感兴趣的" opens them as saved
		Activity again = userCentreEntrance(main, R.id.entrance_myintreset);
		waitUntil(() -> "女".equals(text(again, R.id.gender_text)));
		assertEquals("上海", text(again, R.id.area_text));
		assertEquals("金融/银行", text(again, R.id.industry_text));
		assertEquals("Java工程师", text(again, R.id.job_text));
		assertEquals("星河科技", text(again, R.id.company_text));
	}

	@Test
	public void editHrProfile() {
		Activity main = startAs(newUser("hr", "13900001500", true));
		Activity edit = openProfileEdit(main);
		input(edit, R.id.hr_name_layer, "王经理");
		input(edit, R.id.companyjob_layer, "招聘总监");
		input(edit, R.id.hr_mail_layer, "hr1500@jobsite.example");
		input(edit, R.id.companyname_layer, "星河科技");
		click(edit, R.id.companyaddr_layer2);
		Activity city = next(edit);
		// a single pick counts "(0/1)"
		assertEquals("(0/1)", text(city, R.id.tv_num) + text(city, R.id.tv_max));
		clickRow(city, R.id.every_city, "上海");
		returnTo(edit, city);
		click(edit, R.id.companyindustry_layer);
		Activity industry = next(edit);
		clickRow(industry, R.id.every_industry, "金融/银行");
		returnTo(edit, industry);
		option(edit, R.id.companysize_layer, "100-499人");
		option(edit, R.id.companyproperty_layer, "外资企业");
		click(edit, R.id.tv_edit);
		waitUntil(edit::isFinishing);
		Activity again = openProfileEdit(main);
		assertEquals("王经理", text(again, R.id.tv_name));
		assertEquals("招聘总监", text(again, R.id.companyjob_text));
		assertEquals("星河科技", text(again, R.id.companyname_text));
		assertTrue(text(again, R.id.companyaddr_text2).contains("上海"));
		assertEquals("金融/银行", text(again, R.id.companyindustry_text));
		assertEquals("100-499人", text(again, R.id.companysize_text));
		assertEquals("外资企业", text(again, R.id.companyproperty_text));
	}

	@Test
	public void requiredFieldLeftEmptyIsRefused() {
		User hr = newUser("hr", "13900001510", true);
		hr.p.addProperty("profile_email", "hr1510@jobsite.example");
		hr.p.addProperty("industry", "制造业");
		hr.p.addProperty("size_type", "20-99人");
		hr.p.addProperty("comp_type", "民营企业");
		Activity main = startAs(hr);
		Activity edit = openProfileEdit(main);
		input(edit, R.id.companyjob_layer, "");
		click(edit, R.id.tv_edit);
		idle(500);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertTrue(viewWithText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "请设置职位名称") != null);
		assertTrue(!edit.isFinishing());
		assertEquals("招聘经理", StubServer.store().userByLogin("13900001510").get("jobtitle"));
	}

	@Test
	public void verifyByLicence() throws Exception {
		Activity main = startAs(newUser("hr", "13900001530", true));
		click(main, R.id.iv_person);
		Activity centre = next(main);
		idle(1000);
		click(centre, R.id.iv_verify_operation);
		Activity verify = next(centre);
		assertTrue(verify instanceof HRVerifyActivity);
		// nothing uploaded yet: the server answers 180004 and the status, its icon with it, is hidden
		waitUntil(() -> verify.findViewById(R.id.hrverify_status_view).getVisibility() == View.INVISIBLE);
		assertFalse(verify.findViewById(R.id.hrverify_status_img).isShown());
		click(verify, R.id.hrverify_img);
		assertOwnBackground(ShadowDialog.getLatestDialog());
		clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "从相册选择");
		// the gallery and the crop screen answer as they do on a device
		Intent pick = shadowOf(verify).getNextStartedActivityForResult().intent;
		File photo = new File(verify.getCacheDir(), "licence.png");
		Bitmap licence = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		try (FileOutputStream out = new FileOutputStream(photo)) {
			licence.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		shadowOf(verify).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		Intent crop = shadowOf(verify).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		shadowOf(verify).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", licence));
		clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确 认");
		waitUntil(() -> StubServer.store().userByLogin("13900001530").ext.containsKey("hr_verification"));
		waitUntil(() -> viewWithText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "上传成功!") != null);
		clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
		waitUntil(verify::isFinishing);
		Activity again = launch(HRVerifyActivity.class);
		waitUntil(() -> "审核中".equals(text(again, R.id.hrverify_status_text)));
		assertEquals(View.VISIBLE, again.findViewById(R.id.hrverify_status_view).getVisibility());
	}

	/** HR user centre → 个人资料 → the basic info → the editor, loaded. */
	private static Activity openProfileEdit(Activity main) {
		Activity profile = userCentreEntrance(main, R.id.rl_profile);
		idle(1500);
		PeopleJobsTest.scrolled(profile);
		click(profile, R.id.basicinfo_view);
		Activity edit = next(profile);
		idle(1500);
		return edit;
	}

	/** Pulls the list down (refresh) or up at its end (next page), as a finger does. */
	private static void pull(PullToRefreshBase<?> v, boolean down) {
		ListView lv = (ListView) v.getRefreshableView();
		for (int i = 0; i < 40; i++) {
			lv.scrollListBy(down ? -300 : 300);
			idle(50);
		}
		float x = v.getWidth() / 2f;
		float y = v.getHeight() / 2f;
		float step = down ? 40 : -40;
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 12; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + i * step, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, y + 12 * step, 0));
		idle(100);
	}

	private static String rowText(ListView lv, int position, int id) {
		return ((TextView) lv.getAdapter().getView(position, null, lv).findViewById(id)).getText().toString();
	}
}
