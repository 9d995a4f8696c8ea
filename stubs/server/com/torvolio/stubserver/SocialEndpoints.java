// Stands in for the app's backend server (test stand-in): registers the social endpoints
// (contacts, tags, trends, messages, job fairs, campaigns) and the plain pages the app opens in a WebView.
package com.torvolio.stubserver;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class SocialEndpoints implements Endpoints {

	@Override
	public void register(Map<String, Handler> routes, Store store) {
		new Contacts().register(routes, store);
		Trends trends = new Trends();
		trends.register(routes, store);
		new Notices(trends).register(routes, store);
		new JobFairs().register(routes, store);
		new Parties().register(routes, store);
		String[][] bonus = { { "home", "积分商城" }, { "pointsmall", "积分兑换" }, { "newtask", "新手任务" }, { "dailytask", "每日任务" } };
		for (String[] b : bonus) {
			store.putFile("/index.php/apps/bonus/" + b[0], html(b[1], "<p>" + b[1] + "：完成任务赚取积分，积分可兑换礼品。</p>" + TASKS), "text/html; charset=utf-8");
		}
		store.putFile("/mobile/app.php", html("枇杷派", "<p>不论你是求职者还是招聘方，只需一步，求职招聘从此轻松从容!</p>"), "text/html; charset=utf-8");
	}

	/** `{total, list}` of the page [start, start+count) of `all`. */
	static JsonObject page(List<? extends JsonElement> all, Req r, String countKey) {
		int start = Math.max(0, r.i("start", 0));
		int count = r.i(countKey, 10);
		if (count <= 0) {
			count = 10;
		}
		JsonArray list = new JsonArray();
		for (int i = start; i < all.size() && i < start + count; i++) {
			list.add(all.get(i));
		}
		JsonObject o = new JsonObject();
		o.addProperty("total", all.size());
		o.add("list", list);
		return o;
	}

	static JsonObject content(JsonElement e) {
		JsonObject o = new JsonObject();
		o.add("content", e);
		return o;
	}

	/** A notice whose row in the notice centre opens what its data names. */
	static JsonObject notice(Store store, long userId, String type, String counter, String subject, String message, JsonObject data) {
		JsonObject n = store.notify(userId, type, counter, subject, message, data);
		n.addProperty("template", "B");
		return n;
	}

	static String base() {
		String b = StubServer.baseUrl();
		return b == null ? "" : b;
	}

	/** "lat,lng" → {lat, lng}, or null. */
	static double[] latLng(String s) {
		String[] p = s == null ? new String[0] : s.split(",");
		if (p.length != 2) {
			return null;
		}
		try {
			double[] d = { Double.parseDouble(p[0].trim()), Double.parseDouble(p[1].trim()) };
			return d[0] == 0 && d[1] == 0 ? null : d;
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/** Metres between two {lat, lng}. */
	static double metres(double[] a, double[] b) {
		double la1 = Math.toRadians(a[0]), la2 = Math.toRadians(b[0]);
		double h = Math.pow(Math.sin((la2 - la1) / 2), 2) + Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin(Math.toRadians(b[1] - a[1]) / 2), 2);
		return 2 * 6371000 * Math.asin(Math.min(1, Math.sqrt(h)));
	}

	/** The points pages' tasks, each a call into the app's bridge (PPP_WEB_BRIDGE) that opens the screen doing it. */
	private static final String TASKS = "<p><button onclick=\"PPP_WEB_BRIDGE.shareMelnofenApp('{&quot;finish_num&quot;:0,&quot;total_num&quot;:1}')\">分享枇杷派</button>"
			+ " <button onclick=\"PPP_WEB_BRIDGE.addNewFriend('{&quot;finish_num&quot;:0,&quot;total_num&quot;:1}')\">添加人脉</button>"
			+ " <button onclick=\"PPP_WEB_BRIDGE.editUserAvatar()\">完善资料</button>"
			+ " <button onclick=\"PPP_WEB_BRIDGE.editJobIntention()\">填写求职意向</button>"
			+ " <button onclick=\"PPP_WEB_BRIDGE.identityAuthentication()\">身份认证</button></p>";

	static byte[] html(String title, String body) {
		return ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>" + title
				+ "</title></head><body><h1>" + title + "</h1>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8);
	}

	/** A plain one-colour PNG served at `path`, unless something is already stored there. */
	static void placeholder(Store store, String path, Color color) {
		if (path == null || !path.startsWith("/") || store.files.containsKey(path)) {
			return;
		}
		BufferedImage img = new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics2D g = img.createGraphics();
		g.setColor(color);
		g.fillRect(0, 0, 120, 120);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(img, "png", out);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		store.putFile(path, out.toByteArray(), "image/png");
	}
}
