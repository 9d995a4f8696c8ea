package com.torvolio.jobs;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.torvolio.android.jobseeker.R;
import com.torvolio.stubserver.Store;
import com.torvolio.stubserver.StubServer;
import com.torvolio.stubserver.User;
import com.torvolio.testing.AppTest;
import com.torvolio.ui.activity.MainOptimActivity;
import com.torvolio.ui.trends.uis.DiscoverFriendsActivity;
import com.torvolio.ui.trends.uis.TrendDetailActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class TrendJobsTest extends AppTest {

	@Test
	public void j23_friendsFeedShowsAContactsTrend() {
		User me = newUser("jobseeker", "13917000001", true);
		User friend = newUser("jobseeker", "13917000002", true);
		befriend(me, friend);
		api(friend, "posttrend", "type", "trend", "content", "今天面试很顺利");
		Activity main = startAs(me);
		assertEquals(MainOptimActivity.class, main.getClass());
		Activity feed = discovery(main, R.id.discovery_friends_community);
		assertEquals(DiscoverFriendsActivity.class, feed.getClass());
		waitUntil(() -> shows(feed, "今天面试很顺利"));
	}

	@Test
	public void j23c_detailCommentReplyLikeDelete() {
		User me = newUser("jobseeker", "13917000011", true);
		User friend = newUser("hr", "13917000012", true);
		befriend(me, friend);
		String id = Store.str(api(friend, "posttrend", "type", "trend", "content", "招聘季开始了").getAsJsonObject("content")
				.getAsJsonArray("list").get(0).getAsJsonObject(), "trend_id");
		for (int i = 1; i <= 6; i++) {
			api(friend, "postcomment", "trend_id", id, "trend_userid", String.valueOf(friend.id), "comment", "第" + i + "条评论");
		}
		Activity feed = discovery(startAs(me), R.id.discovery_friends_community);
		waitUntil(() -> shows(feed, "查看"));
		clickView(find(feed.getWindow().getDecorView(), "查看"));
		Activity detail = next(feed);
		assertEquals(TrendDetailActivity.class, detail.getClass());
		waitUntil(() -> shows(detail, "招聘季开始了") && text(detail, R.id.comment_number).equals("评论 6"));

		click(detail, R.id.comment_layer);
		sendComment(detail, "恭喜");
		waitUntil(() -> text(detail, R.id.comment_number).equals("评论 7") && shows(detail, "恭喜"));
		clickView(row(detail, "第6条评论"));
		sendComment(detail, "请问招什么岗位");
		waitUntil(() -> text(detail, R.id.comment_number).equals("评论 8"));
		assertEquals(friend.id, api(me, "getcomments", "trend_id", id, "trend_userid", String.valueOf(friend.id), "type", "all")
				.getAsJsonObject("content").getAsJsonArray("list").get(0).getAsJsonObject().get("reply_userid").getAsLong());

		View like = detail.findViewById(R.id.menu_bottom).findViewById(R.id.praise_layer);
		clickView(like);
		waitUntil(() -> text(detail, R.id.praise_number).equals("赞 1"));
		clickView(like);
		waitUntil(() -> text(detail, R.id.praise_number).equals("赞 0"));

		clickView(row(detail, "恭喜"));
		clickView(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删"));
		waitUntil(() -> text(detail, R.id.comment_number).equals("评论 7") && !shows(detail, "恭喜"));
	}

	static void sendComment(Activity a, String text) {
		waitUntil(() -> a.findViewById(R.id.comment_input_view).getVisibility() == View.VISIBLE);
		type(a, R.id.edt_input, text);
		click(a, R.id.tv_send);
	}

	/** The comment row (a child of the detail's comment list) that shows the text. */
	static View row(Activity a, String text) {
		View v = find(a.findViewById(R.id.layer_trend_comment), text);
		while (((View) v.getParent()).getId() != R.id.layer_trend_comment) {
			v = (View) v.getParent();
		}
		return v;
	}

	static void clickView(View v) {
		assertTrue(v != null && v.performClick());
	}

	/** The Discovery tab, then one of its entries. */
	static Activity discovery(Activity main, int entry) {
		main.findViewById(R.id.rb_sec).performClick();
		idle(300);
		click(main, entry);
		return next(main);
	}

	static void befriend(User a, User b) {
		api(a, "saveconnection", "connectid", String.valueOf(b.id), "action", "req");
		api(b, "saveconnection", "connectid", String.valueOf(a.id), "action", "accept");
	}

	/** What another user does through the server's API: the envelope's data. */
	static JsonObject api(User u, String endpoint, String... kv) {
		try {
			StringBuilder q = new StringBuilder("access_token=" + StubServer.store().issueToken(u));
			for (int i = 0; i < kv.length; i += 2) {
				q.append('&').append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
			}
			HttpURLConnection c = (HttpURLConnection) new URL(StubServer.baseUrl() + "/index.php/apps/mobile/" + endpoint).openConnection();
			c.setDoOutput(true);
			try (OutputStream out = c.getOutputStream()) {
				out.write(q.toString().getBytes(StandardCharsets.UTF_8));
			}
			try (Scanner s = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A")) {
				JsonObject o = JsonParser.parseString(s.next()).getAsJsonObject();
				assertEquals(o.toString(), 0, o.get("error_code").getAsInt());
				return o.getAsJsonObject("data");
			}
		} catch (java.io.IOException e) {
			throw new AssertionError(e);
		}
	}

	static boolean shows(Activity a, String text) {
		return find(a.getWindow().getDecorView(), text) != null;
	}

	static View find(View v, String text) {
		if (v.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) {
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
}
