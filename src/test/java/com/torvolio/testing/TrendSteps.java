package com.torvolio.testing;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.torvolio.stubserver.StubServer;
import com.torvolio.stubserver.User;

import static com.torvolio.testing.AppTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** Steps of the trend and map job tests: what other users do through the server, and finding and tapping what the screens show. */
public final class TrendSteps {

	private TrendSteps() {
	}

	/** Taps the button of the dialog on top whose word is `word`. */
	public static void dialogButton(String word) {
		clickView(findShown(ShadowDialog.getLatestDialog().getWindow().getDecorView(), word, true));
	}

	public static void clickView(View v) {
		assertNotNull(v);
		tap(v);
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
		return findShown(a.getWindow().getDecorView(), text) != null;
	}

	/** The text view on screen under v whose text holds `text`. */
	public static View findShown(View v, String text) {
		return findShown(v, text, false);
	}

	public static View findShown(View v, String text, boolean whole) {
		return AppTest.find(v, f -> f.isShown() && f instanceof TextView
				&& (whole ? ((TextView) f).getText().toString().equals(text) : ((TextView) f).getText().toString().contains(text)));
	}
}
