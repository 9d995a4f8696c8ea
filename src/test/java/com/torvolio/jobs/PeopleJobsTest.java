package com.torvolio.jobs;

import java.util.Collections;
import java.util.LinkedHashMap;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvolio.android.jobseeker.R;
import com.torvolio.stubserver.Store;
import com.torvolio.stubserver.StubServer;
import com.torvolio.stubserver.User;
import com.torvolio.testing.AppTest;
import com.torvolio.ui.activity.ErrorIndex;
import com.torvolio.ui.activity.MainOptimActivity;
import com.torvolio.ui.activity.VisitorsActivity;
import com.torvolio.ui.activity.JobDetailActivity;
import com.torvolio.ui.profilecenter.common.ui.HrMyIndexActivity_Version160;
import com.torvolio.ui.profilecenter.common.ui.HrUserCenterActivity;
import com.torvolio.ui.profilecenter.common.ui.JsMyIndexActivity_Version160;
import com.torvolio.ui.profilecenter.common.ui.JsUserCenterActivity;
import com.torvolio.ui.profilecenter.common.ui.OtherUserIndexActivity_Version160;
import com.torvolio.ui.trends.uis.MyTrendsActivity;
import com.torvolio.utils.codehelper.CodeFactory;
import com.torvolio.widgets.scanner.activity.CaptureActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J16 user centre, J17 another user's page, J18 contacts, J19 labels, J27 QR codes. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PeopleJobsTest extends AppTest {

	@Test
	public void j16_userCentreFiguresAndDailySignIn() {
		User u = newUser("jobseeker", "13900001601", true);
		Activity centre = userCentre(startAs(u));
		assertTrue(centre instanceof JsUserCenterActivity);
		waitUntil(() -> text(centre, R.id.tv_name).equals(u.name()));
		assertEquals("签到", text(centre, R.id.tv_signin));
		click(centre, R.id.rl_sign_in);
		waitUntil(() -> text(centre, R.id.tv_signin_days).equals("1天"));
		centre.findViewById(R.id.rl_sign_in).performClick();
		idle(1500);
		assertEquals("1天", text(centre, R.id.tv_signin_days));
		assertEquals("1", String.valueOf(u.ext.get("signin_num")));
	}

	@Test
	public void j16_ownIndexVisitorsAndTrends() {
		User u = newUser("jobseeker", "13900001602", true);
		User visitor = newUser("hr", "13900001603", true);
		StubServer.store().visitors.computeIfAbsent(u.id, k -> new LinkedHashMap<>()).put(visitor.id, Store.now());
		Activity centre = userCentre(startAs(u));
		waitUntil(() -> text(centre, R.id.tv_name).equals(u.name()));
		click(centre, R.id.tv_name);
		Activity index = next(centre);
		assertTrue(index instanceof JsMyIndexActivity_Version160);
		waitUntil(() -> u.name().equals(text(index.findViewById(R.id.view_baseinfo), R.id.tv_name)));
		click(centre, R.id.entrance_visitors);
		Activity visitors = next(centre);
		assertTrue(visitors instanceof VisitorsActivity);
		waitUntil(() -> find(visitors.getWindow().getDecorView(), visitor.name()) != null);
		click(centre, R.id.entrance_mytrends);
		Activity trends = next(centre);
		assertTrue(trends instanceof MyTrendsActivity);
		waitUntil(() -> trends.findViewById(R.id.empty_fill).getVisibility() == View.VISIBLE);
	}

	@Test
	public void j16_hrUserCentre() {
		User u = newUser("hr", "13900001604", true);
		Activity centre = userCentre(startAs(u));
		assertTrue(centre instanceof HrUserCenterActivity);
		waitUntil(() -> text(centre, R.id.tv_name).equals(u.name()));
		click(centre, R.id.rl_sign_in);
		waitUntil(() -> text(centre, R.id.tv_signin_days).equals("1天"));
		click(centre, R.id.tv_name);
		assertTrue(next(centre) instanceof HrMyIndexActivity_Version160);
	}

	@Test
	public void j27_scanJobCodeOpensTheJob() {
		Activity main = startAs(newUser("jobseeker", "13900002701", true));
		scan(main, "https://contoso.jobsite.example/index.php/apps/mobile/?jobid=70001&companyid=50001");
		Activity job = next(main);
		assertTrue(job instanceof JobDetailActivity);
	}

	@Test
	public void j27_ownCardDrawnByTheAppReadsBack() {
		User u = newUser("jobseeker", "13900002702", true);
		Activity main = startAs(u);
		Activity centre = userCentre(main);
		waitUntil(() -> text(centre, R.id.tv_name).equals(u.name()));
		click(centre, R.id.tv_name);
		Activity index = next(centre);
		waitUntil(() -> u.name().equals(text(index.findViewById(R.id.view_baseinfo), R.id.tv_name)));
		click(index, R.id.tv_personcode);
		Dialog card = ShadowDialog.getLatestDialog();
		Bitmap code = ((BitmapDrawable) ((ImageView) card.findViewById(R.id.img)).getDrawable()).getBitmap();
		card.dismiss();
		Activity capture = openScanner(main);
		feed(capture, code);
		deliver(main, capture);
		assertTrue(next(main) instanceof JsMyIndexActivity_Version160);
	}

	@Test
	public void j27_hrScansPersonSiteCompanyAndUnknown() {
		User other = newUser("jobseeker", "13900002703", true);
		Activity main = startAs(newUser("hr", "13900002704", true));
		scan(main, "id=" + other.id + "hash=" + other.hash);
		Intent person = nextIntent(main);
		assertEquals(OtherUserIndexActivity_Version160.class.getName(), person.getComponent().getClassName());
		assertEquals(String.valueOf(other.id), person.getStringExtra("userid"));
		scan(main, "https://www.example.org/about");
		Intent site = nextIntent(main);
		assertEquals(Intent.ACTION_VIEW, site.getAction());
		assertEquals("https://www.example.org/about", site.getDataString());
		scan(main, "company50001");
		waitUntil(() -> find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "绑定公司将重新认证你的信息") != null);
		ShadowDialog.getLatestDialog().dismiss();
		scan(main, "什么都不是");
		Intent error = nextIntent(main);
		assertEquals(ErrorIndex.class.getName(), error.getComponent().getClassName());
		assertEquals("什么都不是", error.getStringExtra("error_str"));
	}

	// --- helpers ---

	private static Activity userCentre(Activity main) {
		assertTrue(main instanceof MainOptimActivity);
		drain(main);
		click(main, R.id.iv_person);
		return next(main);
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static View find(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), text);
				if (f != null) {
					return f;
				}
			}
		}
		return null;
	}

	/** Lets the main screen settle; what it opened by itself (the once-per-upgrade address-book page) is left aside. */
	static void drain(Activity main) {
		idle(1600);
		while (shadowOf(main).getNextStartedActivity() != null) {
			// not this job's screen
		}
	}

	static Intent nextIntent(Activity from) {
		Intent[] i = new Intent[1];
		waitUntil(() -> (i[0] = shadowOf(from).getNextStartedActivity()) != null);
		return i[0];
	}

	/** The header's code menu, "扫一扫": the scanner opens for a result. */
	static Activity openScanner(Activity main) {
		drain(main);
		click(main, R.id.iv_code);
		View scan = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "扫一扫");
		assertNotNull(scan);
		assertTrue(scan.performClick());
		Activity capture = next(main);
		assertTrue(capture instanceof CaptureActivity);
		return capture;
	}

	static void scan(Activity main, String content) {
		Activity capture = openScanner(main);
		feed(capture, CodeFactory.createQRImage(content, null));
		deliver(main, capture);
	}

	/** The preview surface comes up, the camera opens, and it hands the scanner one NV21 frame showing the code. */
	static void feed(Activity capture, Bitmap code) {
		SurfaceHolder holder = ((SurfaceView) capture.findViewById(R.id.preview_view)).getHolder();
		for (SurfaceHolder.Callback cb : shadowOf((SurfaceView) capture.findViewById(R.id.preview_view)).getFakeSurfaceHolder().getCallbacks()) {
			cb.surfaceCreated(holder);
		}
		Camera camera = ReflectionHelpers.getField(capture, "camera");
		Camera.Parameters p = camera.getParameters();
		p.setPreviewSize(800, 600);
		camera.setParameters(p);
		int w = 800, h = 600, left = (w - code.getWidth()) / 2, top = (h - code.getHeight()) / 2;
		byte[] frame = new byte[w * h * 3 / 2];
		java.util.Arrays.fill(frame, (byte) 200);
		java.util.Arrays.fill(frame, w * h, frame.length, (byte) 128);
		for (int y = 0; y < code.getHeight(); y++) {
			for (int x = 0; x < code.getWidth(); x++) {
				int c = code.getPixel(x, y);
				frame[(top + y) * w + left + x] = (byte) (((c >> 16 & 0xff) + (c >> 8 & 0xff) + (c & 0xff)) / 3);
			}
		}
		shadowOf(camera).invokePreviewCallback(frame);
		waitUntil(capture::isFinishing);
	}

	/** Android hands the scanner's result back to the screen that asked for it, which sees the user's task on top. */
	static void deliver(Activity main, Activity capture) {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = main.getComponentName();
		shadowOf((ActivityManager) main.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
		assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
		shadowOf(main).receiveResult(capture.getIntent(), Activity.RESULT_OK, shadowOf(capture).getResultIntent());
	}
}
