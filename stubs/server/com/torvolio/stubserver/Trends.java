// Stands in for the app's backend server (test stand-in): trends (posts, shared jobs, photos), likes,
// comments, the photo storage signature, and nearby trends, people and companies.
package com.torvolio.stubserver;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class Trends implements Endpoints {

	static final double NEAR = 50000;

	static class Trend {
		long id, userId, jobId, companyId;
		String type, content, locationName, date = Store.now();
		double[] loc;
		final JsonArray medias = new JsonArray();
		final LinkedHashMap<Long, String> likes = new LinkedHashMap<>();
		final List<Comment> comments = new ArrayList<>();
	}

	static class Comment {
		long id, userId, replyUserId;
		String text, date = Store.now();
	}

	/** Every trend of this run, oldest first. */
	final LinkedHashMap<Long, Trend> trends = new LinkedHashMap<>();
	private Store store;

	static void locate(User u, double[] loc) {
		if (loc != null) {
			u.ext.put("loc", loc);
		}
	}

	List<Trend> newestFirst() {
		List<Trend> l = new ArrayList<>(trends.values());
		java.util.Collections.reverse(l);
		return l;
	}

	Trend trend(Req r) {
		Trend t = trends.get(r.l("trend_id", -1));
		if (t == null) {
			throw new ApiError(40401, "该动态已删除");
		}
		return t;
	}

	/** Trends of the user's contacts posted since the user last read the feed. */
	int unseen(User me) {
		long seen = (Long) me.ext.getOrDefault("trendSeen", 0L);
		int n = 0;
		for (Trend t : trends.values()) {
			if (t.id > seen && Contacts.isContact(me, t.userId)) {
				n++;
			}
		}
		return n;
	}

	int unreadNotices(User me) {
		int n = 0;
		for (JsonObject o : store.notices) {
			if (Store.str(o, "user_id").equals(String.valueOf(me.id)) && "0".equals(Store.str(o, "toread"))
					&& Store.str(o, "counter").startsWith("trends_")) {
				n++;
			}
		}
		return n;
	}

	private void who(JsonObject o, User u, String prefix) {
		JsonObject p = store.person(u);
		o.addProperty(prefix + "name", u.name());
		o.addProperty(prefix + "avatar", u.avatar());
		for (String k : new String[] { "verified", "validate_status", "mb_usertype", "cb_usertype" }) {
			o.addProperty(prefix + k, Store.str(p, k));
		}
	}

	JsonObject comment(Trend t, Comment c) {
		JsonObject o = new JsonObject();
		User u = store.user(c.userId);
		o.addProperty("comment_id", c.id);
		o.addProperty("trend_id", t.id);
		o.addProperty("trend_userid", t.userId);
		o.addProperty("user_id", c.userId);
		o.addProperty("userhash", u.hash);
		o.addProperty("comment", c.text);
		o.addProperty("comment_date", c.date);
		who(o, u, "");
		User to = c.replyUserId > 0 ? store.user(c.replyUserId) : null;
		o.addProperty("reply_userid", to == null ? 0 : to.id);
		o.addProperty("reply_userhash", to == null ? "" : to.hash);
		if (to != null) {
			who(o, to, "reply_");
		}
		return o;
	}

	JsonObject json(User viewer, Trend t) {
		User a = store.user(t.userId);
		JsonObject o = new JsonObject();
		o.addProperty("trend_id", t.id);
		o.addProperty("user_id", t.userId);
		o.addProperty("hash", a.hash);
		who(o, a, "");
		o.addProperty("content", t.content);
		o.addProperty("type", t.type);
		o.addProperty("publish_date", t.date);
		o.addProperty("location_name", t.locationName);
		o.addProperty("company_id", t.companyId > 0 ? String.valueOf(t.companyId) : "");
		o.addProperty("job_id", t.jobId);
		JsonObject job = store.jobs.get(t.jobId);
		if (job != null) {
			JsonObject x = new JsonObject();
			x.addProperty("company_id", t.companyId);
			x.addProperty("comp_name", Store.str(job, "comp_name"));
			x.addProperty("company_logo", Store.str(job, "comp_avatar"));
			x.addProperty("job_id", t.jobId);
			for (String k : new String[] { "job_title", "salary_type", "city", "state" }) {
				x.addProperty(k, Store.str(job, k));
			}
			o.add("extra_data", x);
		}
		o.addProperty("like_by_me", t.likes.containsKey(viewer.id) ? 1 : 0);
		o.addProperty("like_total", t.likes.size());
		JsonArray medias = new JsonArray();
		for (JsonElement e : t.medias) {
			JsonObject m = e.getAsJsonObject().deepCopy();
			m.addProperty("file_url", SocialEndpoints.base() + "/" + Store.str(m, "file_name"));
			medias.add(m);
		}
		o.add("medias", list(medias.size(), medias));
		JsonArray likes = new JsonArray();
		List<Long> likers = new ArrayList<>(t.likes.keySet());
		for (int i = likers.size() - 1; i >= 0; i--) {
			likes.add(like(t, store.user(likers.get(i))));
		}
		o.add("trend_likes", list(likes.size(), likes));
		JsonArray comments = new JsonArray();
		for (int i = t.comments.size() - 1; i >= 0 && comments.size() < 5; i--) {
			comments.add(comment(t, t.comments.get(i)));
		}
		o.add("comments", list(t.comments.size(), comments));
		return o;
	}

	JsonObject like(Trend t, User u) {
		JsonObject l = new JsonObject();
		l.addProperty("trend_id", t.id);
		l.addProperty("user_id", u.id);
		l.addProperty("hash", u.hash);
		l.addProperty("userhash", u.hash);
		l.addProperty("like_time", t.likes.get(u.id));
		who(l, u, "");
		return l;
	}

	static JsonObject list(int total, JsonArray list) {
		JsonObject o = new JsonObject();
		o.addProperty("total", total);
		o.add("list", list);
		return o;
	}

	void countTrends(User u) {
		int n = 0;
		for (Trend t : trends.values()) {
			if (t.userId == u.id) {
				n++;
			}
		}
		u.p.addProperty("num_trend", n);
	}

	/** A notice whose data is the trend as `to` sees it, with the `comment` or `like` that made it. */
	private void notifyOwner(Trend t, User from, long to, String counter, String subject, String what, String key, JsonObject item) {
		if (to == from.id || store.user(to) == null) {
			return;
		}
		JsonObject d = json(store.user(to), t);
		d.add(key, item);
		store.notify(to, counter, counter, subject, from.name() + what, d);
	}

	@Override
	public void register(Map<String, Handler> routes, Store store) {
		this.store = store;
		routes.put("gettrend", r -> {
			User me = r.user();
			double[] loc = SocialEndpoints.latLng(r.s("location"));
			locate(me, loc);
			String type = r.s("type");
			List<JsonObject> rows = new ArrayList<>();
			for (Trend t : newestFirst()) {
				boolean in = loc != null ? t.loc != null && SocialEndpoints.metres(loc, t.loc) <= NEAR
						: t.userId == me.id || Contacts.isContact(me, t.userId);
				if (in && ("trend".equals(type) || "job".equals(type) ? type.equals(t.type) : true)) {
					rows.add(json(me, t));
				}
			}
			JsonObject o = SocialEndpoints.content(SocialEndpoints.page(rows, r, "count"));
			JsonObject n = new JsonObject();
			n.addProperty("total", String.valueOf(unreadNotices(me)));
			o.add("notification", n);
			if (loc == null && !trends.isEmpty()) {
				me.ext.put("trendSeen", newestFirst().get(0).id);
			}
			return o;
		});
		routes.put("gettrenddetail", r -> {
			User me = r.user();
			Trend t = trend(r);
			if (t.userId == me.id) {
				for (JsonObject n : store.notices) {
					if (Store.str(n, "user_id").equals(String.valueOf(me.id)) && Store.str(n, "counter").startsWith("trends_")
							&& Store.str(n.getAsJsonObject("data"), "trend_id").equals(String.valueOf(t.id))) {
						n.addProperty("toread", "1");
					}
				}
			}
			return SocialEndpoints.content(json(me, t));
		});
		routes.put("getusertrend", r -> {
			User me = r.user();
			long uid = r.l("user_id", me.id);
			List<JsonObject> rows = new ArrayList<>();
			for (Trend t : newestFirst()) {
				if (t.userId == uid) {
					rows.add(json(me, t));
				}
			}
			return SocialEndpoints.content(SocialEndpoints.page(rows, r, "count"));
		});
		routes.put("ucloudauth", r -> {
			r.user();
			if (r.s("file_key").isEmpty()) {
				throw new ApiError(40001, "缺少文件名");
			}
			JsonObject o = new JsonObject();
			o.addProperty("signature", "UCloud stub:" + store.randomHex(28));
			return o;
		});
		routes.put("posttrend", r -> {
			User me = r.user();
			Trend t = new Trend();
			t.id = store.newId();
			t.userId = me.id;
			t.type = "job".equals(r.s("type")) ? "job" : "trend";
			t.content = r.s("content");
			t.loc = SocialEndpoints.latLng(r.s("location"));
			t.locationName = t.loc == null ? "" : r.s("location_name");
			locate(me, t.loc);
			if ("job".equals(t.type) && r.p("jobid") != null) {
				JsonObject job = store.jobs.get(r.l("jobid", -1));
				if (job == null) {
					throw new ApiError(40402, "职位不存在");
				}
				t.jobId = job.get("job_id").getAsLong();
				t.companyId = job.get("company_id").getAsLong();
			}
			if (!r.s("medias").trim().isEmpty()) {
				try {
					for (JsonElement e : JsonParser.parseString(r.s("medias")).getAsJsonArray()) {
						JsonObject in = e.getAsJsonObject(), m = new JsonObject();
						m.addProperty("media_id", store.newId());
						m.addProperty("trend_id", t.id);
						m.addProperty("user_id", me.id);
						m.addProperty("file_name", Store.str(in, "ucloud_key"));
						m.addProperty("upload_time", System.currentTimeMillis() / 1000);
						for (String k : new String[] { "file_size", "file_width", "file_height" }) {
							m.addProperty(k, (int) Double.parseDouble(Store.str(in, k).isEmpty() ? "0" : Store.str(in, k)));
						}
						t.medias.add(m);
					}
				} catch (RuntimeException e) {
					throw new ApiError(40003, "图片信息有误");
				}
			}
			if (t.content.trim().isEmpty() && t.medias.size() == 0 && t.jobId == 0) {
				throw new ApiError(40002, "请输入动态内容");
			}
			trends.put(t.id, t);
			countTrends(me);
			JsonArray l = new JsonArray();
			l.add(json(me, t));
			JsonObject o = SocialEndpoints.content(list(1, l));
			if (t.loc != null) {
				JsonArray a = new JsonArray();
				a.add(t.loc[0]);
				a.add(t.loc[1]);
				o.add("location", a);
				o.addProperty("location_name", t.locationName);
			}
			return o;
		});
		routes.put("liketrend", r -> {
			User me = r.user();
			Trend t = trend(r);
			if ("cancel".equals(r.s("action"))) {
				t.likes.remove(me.id);
			} else if (!t.likes.containsKey(me.id)) {
				t.likes.put(me.id, Store.now());
				notifyOwner(t, me, t.userId, "trends_like", "动态点赞", " 赞了你的动态", "like", like(t, me));
			}
			JsonObject o = new JsonObject();
			o.addProperty("like_total", t.likes.size());
			return o;
		});
		routes.put("postcomment", r -> {
			User me = r.user();
			Trend t = trend(r);
			Comment c = new Comment();
			c.id = store.newId();
			c.userId = me.id;
			c.text = r.s("comment").trim();
			if (c.text.isEmpty()) {
				throw new ApiError(40004, "请输入评论内容");
			}
			User to = store.user(r.l("reply_userid", 0));
			c.replyUserId = to == null || to.id == me.id ? 0 : to.id;
			t.comments.add(c);
			notifyOwner(t, me, t.userId, "trends_comment", "动态评论", " 评论了你的动态", "comment", comment(t, c));
			if (c.replyUserId != 0 && c.replyUserId != t.userId) {
				notifyOwner(t, me, c.replyUserId, "trends_comment", "动态评论", " 回复了你的评论", "comment", comment(t, c));
			}
			return SocialEndpoints.content(comment(t, c));
		});
		routes.put("getcomments", r -> {
			r.user();
			Trend t = trend(r);
			List<JsonObject> rows = new ArrayList<>();
			for (int i = t.comments.size() - 1; i >= 0; i--) {
				rows.add(comment(t, t.comments.get(i)));
			}
			if ("all".equals(r.s("type"))) {
				JsonArray a = new JsonArray();
				rows.forEach(a::add);
				return SocialEndpoints.content(list(rows.size(), a));
			}
			return SocialEndpoints.content(SocialEndpoints.page(rows, r, "count"));
		});
		routes.put("deletecomment", r -> {
			User me = r.user();
			long id = r.l("comment_id", -1);
			for (Trend t : trends.values()) {
				for (Iterator<Comment> it = t.comments.iterator(); it.hasNext();) {
					Comment c = it.next();
					if (c.id == id) {
						if (c.userId != me.id && t.userId != me.id) {
							throw new ApiError(40301, "只能删除自己的评论");
						}
						it.remove();
						return null;
					}
				}
			}
			throw new ApiError(40403, "该评论已删除");
		});
		routes.put("deletetrend", r -> {
			User me = r.user();
			Trend t = trend(r);
			if (t.userId != me.id) {
				throw new ApiError(40302, "只能删除自己的动态");
			}
			trends.remove(t.id);
			countTrends(me);
			return null;
		});
		routes.put("getnearbypeople", r -> {
			User me = r.user();
			double[] loc = SocialEndpoints.latLng(r.s("location"));
			locate(me, loc);
			String ut = r.s("user_type");
			List<Object[]> found = new ArrayList<>();
			for (User u : store.users.values()) {
				double[] at = (double[]) u.ext.get("loc");
				if (loc == null || at == null || u.id == me.id || u.isCompany() || "1".equals(ut) && !u.isHr() || "2".equals(ut) && u.isHr()) {
					continue;
				}
				double d = SocialEndpoints.metres(loc, at);
				if (d <= NEAR) {
					found.add(new Object[] { d, u });
				}
			}
			found.sort((a, b) -> Double.compare((Double) a[0], (Double) b[0]));
			List<JsonObject> rows = new ArrayList<>();
			for (Object[] f : found) {
				User u = (User) f[1];
				JsonObject o = store.person(u);
				o.addProperty("user_hash", u.hash);
				o.addProperty("distance", (float) (double) (Double) f[0]);
				o.add("trend", new JsonObject());
				for (Trend t : newestFirst()) {
					if (t.userId == u.id) {
						o.add("trend", json(me, t));
						break;
					}
				}
				rows.add(o);
			}
			return SocialEndpoints.page(rows, r, "limit");
		});
		routes.put("getnearbycompanies", r -> {
			User me = r.user();
			double[] loc = SocialEndpoints.latLng(r.s("location"));
			locate(me, loc);
			List<Object[]> found = new ArrayList<>();
			for (User u : store.users.values()) {
				double[] at = u.isCompany() ? SocialEndpoints.latLng(Store.str(u.company, "latitude") + "," + Store.str(u.company, "longitude")) : null;
				if (loc != null && at != null && SocialEndpoints.metres(loc, at) <= NEAR) {
					found.add(new Object[] { SocialEndpoints.metres(loc, at), u, at });
				}
			}
			found.sort((a, b) -> Double.compare((Double) a[0], (Double) b[0]));
			List<JsonObject> rows = new ArrayList<>();
			for (Object[] f : found) {
				User u = (User) f[1];
				double[] at = (double[]) f[2];
				JsonObject o = new JsonObject();
				String id = String.valueOf(u.id);
				o.addProperty("company_id", id);
				o.addProperty("user_id", id);
				o.addProperty("uid", id);
				for (String k : new String[] { "comp_name", "industry", "city", "district" }) {
					o.addProperty(k, Store.str(u.company, k));
				}
				o.addProperty("title", Store.str(u.company, "comp_name"));
				o.addProperty("province", Store.str(u.company, "state"));
				o.addProperty("company_logo", u.avatar());
				int jobs = 0;
				for (JsonObject j : store.jobs.values()) {
					if (j.get("company_id").getAsLong() == u.id) {
						jobs++;
					}
				}
				o.addProperty("num_job_published", String.valueOf(jobs));
				o.addProperty("distance", String.valueOf(Math.round((Double) f[0])));
				JsonArray l = new JsonArray();
				l.add(String.valueOf(at[1]));
				l.add(String.valueOf(at[0]));
				o.add("location", l);
				rows.add(o);
			}
			return SocialEndpoints.page(rows, r, "count");
		});
	}
}
