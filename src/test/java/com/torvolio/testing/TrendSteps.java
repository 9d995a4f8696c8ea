package com.torvolio.testing;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;

import android.app.Activity;
import android.app.Instrumentation;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.torvolio.android.jobseeker.R;
import com.torvolio.stubserver.StubServer;
import com.torvolio.stubserver.User;

import static com.torvolio.testing.AppTest.click;
import static com.torvolio.testing.AppTest.tap;
import static com.torvolio.testing.AppTest.idle;
import static com.torvolio.testing.AppTest.next;
import static com.torvolio.testing.AppTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Steps of the trend and map job tests: what other users do through the server, and finding and tapping what the screens show. */
public final class TrendSteps {

	private TrendSteps() {
	}

	/** Hands what `to` finished with back to `from`, which started it for a result and now comes back to the front. */
	public static void giveResult(Activity from, Activity to) {
		waitUntil(to::isFinishing);
		Instrumentation i = ShadowInstrumentation.getInstrumentation();
		i.callActivityOnPause(from);
		shadowOf(from).receiveResult(to.getIntent(), shadowOf(to).getResultCode(), shadowOf(to).getResultIntent());
		i.callActivityOnResume(from);
		idle(300);
	}


	/** Taps the button of the dialog on top whose word is `word`. */
	public static void dialogButton(String word) {
		clickView(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), word, true));
	}

	public static void clickView(View v) {
		assertNotNull(v);
		tap(v);
	}

	/** The Discovery tab, then one of its entries. */
	public static Activity discovery(Activity main, int entry) {
		tap(main.findViewById(R.id.rb_sec));
		idle(300);
		click(main, entry);
		return next(main);
	}

	public static void befriend(User a, User b) {
		api(a, "saveconnection", "connectid", String.valueOf(b.id), "action", "req");
		api(b, "saveconnection", "connectid", String.valueOf(a.id), "action", "accept");
	}

	/** What another user does through the server's API: the envelope's data. */
	public static JsonObject api(User u, String endpoint, String... kv) {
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

	public static boolean shows(Activity a, String text) {
		return find(a.getWindow().getDecorView(), text) != null;
	}

	public static View find(View v, String text) {
		return find(v, text, false);
	}

	public static View find(View v, String text, boolean whole) {
		if (v.getVisibility() != View.VISIBLE) {
			return null;
		}
		String t = v instanceof TextView ? ((TextView) v).getText().toString() : null;
		if (t != null && (whole ? t.equals(text) : t.contains(text))) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), text, whole);
				if (f != null) {
					return f;
				}
			}
		}
		return null;
	}
}
