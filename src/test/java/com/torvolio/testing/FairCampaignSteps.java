package com.torvolio.testing;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torvolio.android.jobseeker.R;
import com.torvolio.application.PipaApp;
import com.torvolio.stubserver.StubServer;
import com.torvolio.stubserver.User;
import com.torvolio.ui.profilecenter.datas.ProfileDataLogic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Steps shared by the job-fair and campaign job tests. */
public final class FairCampaignSteps {

	private FairCampaignSteps() {
	}

	/** startAs after the app's screens closed (another user may have used it), leaving aside the contacts prompt the main screen opens once per version. */
	public static Activity login(User u) {
		new AppTest() {
		}.closeActivities();
		Activity main = AppTest.startAs(u);
		AppTest.idle(200);
		AppTest.drainStarted();
		return main;
	}

	/** login, then the user's own profile page once: a returning user's app holds the profile it stored in an earlier session. */
	public static Activity loginWithProfile(User u) {
		Activity main = login(u);
		Activity centre = userCentre(main);
		AppTest.click(centre, R.id.rl_profile);
		Activity profile = AppTest.next(centre);
		AppTest.waitUntil(() -> ProfileDataLogic.getProfile() != null);
		profile.finish();
		centre.finish();
		return main;
	}

	/** The user centre of the main screen. */
	public static Activity userCentre(Activity main) {
		AppTest.click(main, R.id.iv_person);
		return AppTest.next(main);
	}

	public static ListView list(Activity a, int id) {
		View v = a.findViewById(id);
		return v instanceof PullToRefreshListView ? ((PullToRefreshListView) v).getRefreshableView() : (ListView) v;
	}

	public static int rows(Activity a, int id) {
		ListView lv = list(a, id);
		return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	/** Clicks the row at data position i of a list (headers skipped). */
	public static void clickRow(Activity a, int id, int i) {
		ListView lv = list(a, id);
		int p = lv.getHeaderViewsCount() + i;
		lv.performItemClick(lv.getAdapter().getView(p, null, lv), p, lv.getAdapter().getItemId(p));
	}

	/** The data position of the row of a list that shows the text, or -1. */
	public static int rowWith(Activity a, int id, String text) {
		ListView lv = list(a, id);
		for (int i = 0; lv.getAdapter() != null && i < rows(a, id); i++) {
			if (has(lv.getAdapter().getView(lv.getHeaderViewsCount() + i, null, lv), text)) {
				return i;
			}
		}
		return -1;
	}

	/** The row the list shows for data position i, scrolled into view, for tapping its buttons. */
	public static View rowView(Activity a, int id, int i) {
		ListView lv = list(a, id);
		return AppTest.shownRow(lv, lv.getHeaderViewsCount() + i);
	}

	/** The child of a layout that shows the text, or null. */
	public static View child(ViewGroup rows, String text) {
		for (int i = 0; i < rows.getChildCount(); i++) {
			if (has(rows.getChildAt(i), text)) {
				return rows.getChildAt(i);
			}
		}
		return null;
	}

	public static boolean has(View v, String text) {
		ArrayList<View> found = new ArrayList<>();
		v.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		return !found.isEmpty();
	}

	/** Clicks the view showing the text in a dialog. */
	public static void clickText(Dialog d, String text) {
		ArrayList<View> found = new ArrayList<>();
		d.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		assertTrue("no " + text, !found.isEmpty());
		AppTest.tap(found.get(found.size() - 1));
	}

	/** Opens a link of a served page (the fair page's follow / like links) with the app's session, as its WebView would. */
	public static void pageLink(String path) {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(StubServer.baseUrl() + path).openConnection();
			c.setRequestProperty("Cookie", PipaApp.getHttpClient().getHttpConfig().getCookieString());
			assertEquals(200, c.getResponseCode());
			c.getInputStream().close();
		} catch (IOException e) {
			throw new AssertionError(e);
		}
	}

	/** What a user does on another device: logs in to the server with a session of its own and calls an endpoint; returns data. */
	public static JsonObject api(User u, String endpoint, String... kv) {
		String cookie = call(null, "login", "username", u.phone, "password", u.password)[0];
		return JsonParser.parseString(call(cookie, endpoint, kv)[1]).getAsJsonObject().getAsJsonObject("data");
	}

	private static String[] call(String cookie, String endpoint, String... kv) {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(StubServer.baseUrl() + StubServer.API_PATH + endpoint).openConnection();
			c.setRequestMethod("POST");
			c.setDoOutput(true);
			if (cookie != null) {
				c.setRequestProperty("Cookie", cookie);
			}
			StringBuilder b = new StringBuilder();
			for (int i = 0; i < kv.length; i += 2) {
				b.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
			}
			try (OutputStream out = c.getOutputStream()) {
				out.write(b.toString().getBytes(StandardCharsets.UTF_8));
			}
			String body;
			try (InputStream in = c.getInputStream()) {
				body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			}
			assertTrue(body, body.contains("\"error_code\":0"));
			String set = c.getHeaderField("Set-Cookie");
			return new String[] { cookie != null ? cookie : set.split(";")[0], body };
		} catch (IOException e) {
			throw new AssertionError(e);
		}
	}

	/** A campaign the organiser publishes a week ahead in a city (100 Beijing, 101 Shanghai), with tickets JSON or none; its id. */
	public static String party(User organiser, String title, String idCity, String tickets) {
		String day = LocalDate.now().plusDays(7).toString();
		JsonObject d = api(organiser, "publishparty", "title", title, "start_date", day, "start_time", "09:00", "end_date", day, "end_time", "18:00",
				"people_num", "50", "latitude", "39.98", "longitude", "116.31", "id_city", idCity, "location", "海淀区中关村大街1号", "address", "A座101",
				"description", "一起交流", "logo", "salon.png", "payment", tickets == null ? "0" : "1", "is_refundable", "1", "refund_notice", "",
				"tickets", tickets == null ? "" : tickets);
		return d.getAsJsonObject("content").get("id").getAsString();
	}
}
