package com.torvolio.jobs;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowNetworkInfo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;

import com.common.imgs.look_bigger_imgs.ImageKnifeActivity;
import com.google.gson.JsonObject;
import com.hs.hshttplib.HSHttp;
import com.lorvatec.database.DatabaseDao;
import com.lorvatec.model.NetworkRecord;
import com.torvolio.android.jobseeker.R;
import com.torvolio.stubserver.Store;
import com.torvolio.stubserver.StubServer;
import com.torvolio.stubserver.User;
import com.torvolio.testing.AppTest;
import com.torvolio.ui.activity.AddHumanActivity;
import com.torvolio.ui.activity.FirstActivity;
import com.torvolio.ui.activity.JobDetailActivity;
import com.torvolio.ui.activity.MainOptimActivity;
import com.torvolio.ui.activity.NewFriendsActivity;
import com.torvolio.ui.activity.secretary.activity.NoticeSecretaryActivity;
import com.torvolio.ui.activity.secretary.activity.NoticeWebViewActivity;
import com.torvolio.widgets.view.RadioBadger;

import cn.jpush.android.api.JPushInterface;

import static com.torvolio.testing.AccountSteps.main;
import static com.torvolio.testing.AccountSteps.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NoticeJobsTest extends AppTest {

	private static int badge(Activity main, int tab) {
		return ((RadioBadger) main.findViewById(tab)).getBadgerValue();
	}

	private static int rows(Activity notices) {
		return ((ListView) notices.findViewById(R.id.lv_list)).getAdapter().getCount() - 1;
	}

	/** Taps the routing area of a notice row. */
	private static void tapRow(Activity notices, int position) {
		ListView list = notices.findViewById(R.id.lv_list);
		tap(list.getChildAt(position - list.getFirstVisiblePosition()).findViewById(R.id.ll_extend));
	}

	private static void filter(Activity notices, int button) {
		click(notices, R.id.tv_notice_all_title);
		tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(button));
	}

	@Test
	public void noticesOpenTheirScreens() {
		User u = newUser("jobseeker", "13800001911", true);
		Store st = StubServer.store();
		JsonObject job = st.jobs.values().iterator().next();
		st.notify(u.id, "boardcast", "boardcast", "系统通知", "欢迎使用", null);
		st.putFile("/notice/resume.html", "<html><body>简历被查看</body></html>".getBytes(), "text/html; charset=utf-8");
		st.notify(u.id, "resumestats", null, "简历被查看", "HR 查看了你的简历", null).addProperty("url", StubServer.baseUrl() + "/notice/resume.html");
		st.notify(u.id, "jobstats", "jobstats", "申请进度", "HR 已查看你的申请",
				Store.obj("job_id", Store.str(job, "job_id"), "company_id", Store.str(job, "company_id")));
		for (JsonObject n : st.notices) {
			n.addProperty("template", "B");
		}
		MainOptimActivity main = main(u);
		waitUntil(() -> badge(main, R.id.rb_four) > 0);
		assertEquals(2, badge(main, R.id.rb_four));
		tap(main.findViewById(R.id.rb_four));
		waitUntil(() -> shown(main.getWindow().getDecorView(), R.id.tv_ps) != null);
		tap((View) shown(main.getWindow().getDecorView(), R.id.tv_ps).getParent());
		Activity notices = next(main);
		assertTrue(notices instanceof NoticeSecretaryActivity);
		assertEquals("全部通知", text(notices, R.id.tv_notice_all_title));
		waitUntil(() -> rows(notices) == 3);
		filter(notices, R.id.btn_notice_system_informs);
		assertEquals(1, rows(notices));
		// a push reloads the list from the top; the chosen filter still applies
		push(JPushInterface.ACTION_MESSAGE_RECEIVED, "jobstats", "{}");
		idle(400);
		waitUntil(() -> HSHttp.open() == 0);
		assertEquals(1, rows(notices));
		filter(notices, R.id.btn_notice_recruitment_dynamic);
		assertEquals(2, rows(notices));
		assertEquals("求职动态", text(notices, R.id.tv_notice_all_title));
		filter(notices, R.id.btn_notice_all);
		assertEquals(3, rows(notices));
		idle(300);
		tapRow(notices, 0);
		assertTrue(next(notices) instanceof JobDetailActivity);
		tapRow(notices, 1);
		Activity page = next(notices);
		assertTrue(page instanceof NoticeWebViewActivity);
		assertEquals(StubServer.baseUrl() + "/notice/resume.html", shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
	}

	private static void push(String action, String type, String extra) {
		Intent i = new Intent(action);
		i.putExtra(JPushInterface.EXTRA_TITLE, "新消息");
		i.putExtra(JPushInterface.EXTRA_MESSAGE, "新消息");
		i.putExtra(JPushInterface.EXTRA_CONTENT_TYPE, type);
		i.putExtra(JPushInterface.EXTRA_EXTRA, extra);
		RuntimeEnvironment.getApplication().sendBroadcast(i);
		idle(100);
	}

	@Test
	public void pushUpdatesCountsAndOpens() {
		User u = newUser("jobseeker", "13800001912", true);
		MainOptimActivity main = main(u);
		waitUntil(() -> badge(main, R.id.rb_four) == 0);
		StubServer.store().notify(u.id, "jobstats", "jobstats", "申请进度", "HR 已查看你的申请", null);
		push(JPushInterface.ACTION_MESSAGE_RECEIVED, "jobstats", "{}");
		waitUntil(() -> badge(main, R.id.rb_four) == 1);
		Object[][] routes = { { "jobstats", NoticeSecretaryActivity.class }, { "jobrecommend", MainOptimActivity.class },
				{ "connrecommend", AddHumanActivity.class }, { "party_signup_succeed", NoticeSecretaryActivity.class },
				{ "connection", NewFriendsActivity.class } };
		for (Object[] r : routes) {
			drainStarted();
			push(JPushInterface.ACTION_MESSAGE_RECEIVED, (String) r[0],
					"{\"userid\":\"1\",\"hash\":\"h\",\"avatar\":\"\",\"company_name\":\"\",\"school_name\":\"\",\"name\":\"张三\",\"job_title\":\"\"}");
			push(JPushInterface.ACTION_NOTIFICATION_OPENED, null, "{}");
			assertEquals(((Class<?>) r[1]).getName(), nextStarted().getComponent().getClassName());
		}
	}

	private static byte[] png() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", out);
		return out.toByteArray();
	}

	@Test
	public void avatarFullSize() throws Exception {
		User u = newUser("jobseeker", "13800001913", true);
		u.p.addProperty("avatar", "/upload/avatar/1913.png");
		Activity main = main(u);
		Activity index = userCentreEntrance(main, R.id.iv_header);
		idle(1000);
		click(index, R.id.iv_header);
		Activity knife = next(index);
		assertTrue(knife instanceof ImageKnifeActivity);
		waitUntil(() -> knife.findViewById(R.id.fail_view).getVisibility() == View.VISIBLE);
		StubServer.store().putFile("/upload/avatar/1913.png", png(), "image/png");
		click(knife, R.id.tv_reload);
		ImageView picture = knife.findViewById(R.id.iv_src);
		waitUntil(() -> picture.getDrawable() instanceof BitmapDrawable && knife.findViewById(R.id.fail_view).getVisibility() == View.GONE);
		assertFalse(knife.findViewById(R.id.tv_reload).isShown());
		// the whole picture lies on the view
		RectF shown = new RectF(0, 0, 40, 30);
		picture.getImageMatrix().mapRect(shown);
		assertTrue(shown.toString(), new RectF(0, 0, picture.getWidth(), picture.getHeight()).contains(shown));
	}

	@Test
	public void monitoringRecordsAndUploads() {
		DatabaseDao dao = DatabaseDao.getInstance(RuntimeEnvironment.getApplication());
		// earlier launches in this process that never closed stay in the store, unfinished
		int unfinished = dao.queryApplicationInfo().size();
		ActivityController<FirstActivity> first = Robolectric.buildActivity(FirstActivity.class).setup();
		assertEquals(unfinished + 1, dao.queryApplicationInfo().size());
		ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true);
		ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
		shadowOf(cm).setActiveNetworkInfo(wifi);
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		idle(100);
		List<?> nets = dao.queryNetworkInfo();
		assertEquals(1, nets.size());
		assertEquals("WIFI", ((NetworkRecord) nets.get(0)).getNetworkType());
		first.pause();
		assertEquals(unfinished, dao.queryApplicationInfo().size());
		assertEquals(0, dao.queryNetworkInfo().size());
		first.stop().destroy();
	}
}
