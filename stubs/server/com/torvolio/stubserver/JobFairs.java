// Stands in for the app's backend server (test stand-in): job fairs (seeded), their H5 pages with the
// follow / like-a-company actions, and HR invitations of job seekers.
package com.torvolio.stubserver;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class JobFairs implements Endpoints {

	static final String PAGE = "/index.php/apps/jobfair/mbjobfair";

	private Store store;
	/** fair id → (user id → time followed). */
	private final Map<String, LinkedHashMap<Long, String>> follows = new HashMap<>();
	/** fair id + "/" + company id → (user id → time) of users who liked / were invited by that company. */
	private final Map<String, LinkedHashMap<Long, String>> likes = new HashMap<>(), invites = new HashMap<>();

	private LinkedHashMap<Long, String> of(Map<String, LinkedHashMap<Long, String>> m, String key) {
		return m.computeIfAbsent(key, k -> new LinkedHashMap<>());
	}

	private List<JsonObject> fairs() {
		List<JsonObject> l = new ArrayList<>();
		for (JsonElement e : Store.array(store.seed, "jobfairs")) {
			l.add(e.getAsJsonObject());
		}
		return l;
	}

	private JsonObject fair(Req r) {
		for (JsonObject f : fairs()) {
			if (Store.str(f, "jobfair_id").equals(r.s("jobfair_id"))) {
				return f;
			}
		}
		throw new ApiError(210001, "招聘会不存在");
	}

	private static boolean has(JsonObject fair, String key, long id) {
		for (JsonElement e : Store.array(fair, key)) {
			if (e.getAsLong() == id) {
				return true;
			}
		}
		return false;
	}

	private JsonObject json(JsonObject f, User viewer) {
		JsonObject o = f.deepCopy();
		o.remove("companies");
		o.remove("positions");
		String id = Store.str(f, "jobfair_id");
		for (String k : new String[] { "url", "jobfair_url" }) {
			if (Store.str(o, k).startsWith("/")) {
				o.addProperty(k, SocialEndpoints.base() + Store.str(o, k));
			}
		}
		o.addProperty("num_company_signup", String.valueOf(Store.array(f, "companies").size()));
		o.addProperty("num_company_verifying", "0");
		o.addProperty("num_jobseeker_followed", String.valueOf(of(follows, id).size()));
		String followed = of(follows, id).get(viewer.id);
		o.addProperty("followed_time", followed == null ? "" : followed);
		o.addProperty("signup_time", has(f, "companies", company(viewer)) ? Store.str(f, "start_date") : "");
		o.addProperty("verified_time", "");
		return o;
	}

	/** The company an HR user is bound to and approved by (or the company account itself), else -1. */
	static long company(User u) {
		if (u.isCompany()) {
			return u.id;
		}
		return u.isHr() && u.getInt("bind_approved") == 1 ? u.p.get("bind_companyid").getAsLong() : -1;
	}

	/** Notice data a job-fair notice routes with. */
	private JsonObject noticeData(JsonObject f, User company) {
		JsonObject d = new JsonObject();
		for (String k : new String[] { "jobfair_id", "title", "state", "city", "address", "logo", "status", "start_date", "start_time", "end_date", "end_time" }) {
			d.addProperty(k, Store.str(f, k));
		}
		d.addProperty("jobfair_name", Store.str(f, "title"));
		d.addProperty("jobfair_url", SocialEndpoints.base() + PAGE);
		d.addProperty("category", "1");
		d.addProperty("company_id", String.valueOf(company.id));
		d.addProperty("company_name", company.name());
		d.addProperty("company_logo", company.avatar());
		return d;
	}

	private JsonArray people(JsonObject f, LinkedHashMap<Long, String> who, long company) {
		String id = Store.str(f, "jobfair_id");
		JsonArray a = new JsonArray();
		List<Long> ids = new ArrayList<>(who.keySet());
		for (int i = ids.size() - 1; i >= 0; i--) {
			User u = store.user(ids.get(i));
			JsonObject o = store.person(u);
			o.addProperty("avatarapproved", "1");
			o.addProperty("company_id", company(u) > 0 ? String.valueOf(company(u)) : "");
			o.addProperty("position2", "");
			o.addProperty("save_date", who.get(u.id));
			o.addProperty("is_invited", of(invites, id + "/" + company).containsKey(u.id) ? "1" : "0");
			o.addProperty("is_liked", of(likes, id + "/" + company).containsKey(u.id) ? "1" : "0");
			a.add(o);
		}
		return a;
	}

	private JsonObject peoplePage(Req r, JsonObject f, LinkedHashMap<Long, String> who, long company) {
		List<JsonObject> rows = new ArrayList<>();
		people(f, who, company).forEach(e -> rows.add(e.getAsJsonObject()));
		return SocialEndpoints.content(SocialEndpoints.page(rows, r, "count"));
	}

	private JsonArray companies(JsonObject f, User me, Map<String, LinkedHashMap<Long, String>> by) {
		String id = Store.str(f, "jobfair_id");
		JsonArray a = new JsonArray();
		int booth = 0;
		for (JsonElement e : Store.array(f, "companies")) {
			User c = store.user(e.getAsLong());
			booth++;
			if (c == null || !of(by, id + "/" + c.id).containsKey(me.id)) {
				continue;
			}
			JsonObject o = new JsonObject();
			o.addProperty("user_id", String.valueOf(c.id));
			o.addProperty("avatar", c.avatar());
			o.addProperty("comp_shortname", c.name());
			for (String k : new String[] { "comp_name", "comp_type", "industry", "size_type", "city", "state", "contact_name" }) {
				o.addProperty(k, Store.str(c.company, k));
			}
			o.addProperty("boothinfo", "A" + booth);
			o.addProperty("num_follows", String.valueOf(of(likes, id + "/" + c.id).size()));
			int jobs = 0;
			for (JsonObject j : store.jobs.values()) {
				if (j.get("company_id").getAsLong() == c.id) {
					jobs++;
				}
			}
			o.addProperty("num_job_published", String.valueOf(jobs));
			o.addProperty("is_invited", of(invites, id + "/" + c.id).containsKey(me.id) ? "1" : "0");
			a.add(o);
		}
		return a;
	}

	/** The fair's share title and topic, one script line each, as the app reads them from the page's source. */
	private static String share(JsonObject f) {
		return "\n<script>\nvar shareTitle = \"" + Store.str(f, "title") + "\";\nvar topic = \"#招聘会##" + Store.str(f, "city") + "# "
				+ Store.str(f, "start_date") + " " + Store.str(f, "address") + "\";\n</script>\n";
	}

	private String page(List<JsonObject> fairs) {
		StringBuilder b = new StringBuilder();
		for (JsonObject f : fairs) {
			String id = Store.str(f, "jobfair_id");
			b.append("<h2 id=\"fair").append(id).append("\">").append(Store.str(f, "title")).append("</h2><p>").append(Store.str(f, "start_date"))
					.append(' ').append(Store.str(f, "start_time")).append('-').append(Store.str(f, "end_time")).append("，").append(Store.str(f, "address"))
					.append("</p><p>").append(Store.str(f, "tips")).append("</p><p><a href=\"").append(StubServer.API_PATH).append("jobfairfollow?jobfair_id=")
					.append(id).append("\">关注招聘会</a></p><h3>参会企业</h3><ul>");
			for (JsonElement e : Store.array(f, "companies")) {
				User c = store.user(e.getAsLong());
				if (c != null) {
					b.append("<li><a href=\"javascript:PPP_WEB_BRIDGE.gotoJobCompanyMainPage('").append(c.id).append("')\">").append(c.name())
							.append("</a> <a href=\"").append(StubServer.API_PATH).append("jobfairlikecompany?jobfair_id=").append(id).append("&amp;company_id=")
							.append(c.id).append("\">收藏企业</a></li>");
				}
			}
			b.append("</ul><h3>职位</h3><ul>");
			for (JsonElement e : Store.array(f, "positions")) {
				JsonObject j = store.jobs.get(e.getAsLong());
				if (j != null) {
					b.append("<li><a href=\"javascript:PPP_WEB_BRIDGE.gotoJobDetailMainPage('{&quot;job_id&quot;:&quot;").append(Store.str(j, "job_id"))
							.append("&quot;,&quot;company_id&quot;:&quot;").append(Store.str(j, "company_id")).append("&quot;}')\">")
							.append(Store.str(j, "job_title")).append("</a> ").append(Store.str(j, "comp_name")).append("</li>");
				}
			}
			b.append("</ul>");
		}
		return b.toString();
	}

	@Override
	public void register(Map<String, Handler> routes, Store store) {
		this.store = store;
		List<JsonObject> all = fairs();
		for (JsonObject f : all) {
			if (Store.str(f, "url").startsWith("/")) {
				store.putFile(Store.str(f, "url"), SocialEndpoints.html(Store.str(f, "title"), share(f) + page(List.of(f))), "text/html; charset=utf-8");
			}
			SocialEndpoints.placeholder(store, Store.str(f, "logo"), new Color(0x2E7DD7));
		}
		store.putFile(PAGE, SocialEndpoints.html("招聘会", page(all)), "text/html; charset=utf-8");
		routes.put("getjobfairlist", r -> {
			User me = r.userOrNull();
			long job = r.l("job_id", -1);
			JsonArray a = new JsonArray();
			for (JsonObject f : fairs()) {
				if (job < 0 || has(f, "positions", job)) {
					a.add(json(f, me == null ? new User(-1) : me));
				}
			}
			return SocialEndpoints.content(a);
		});
		routes.put("getfollowedfairlist", r -> {
			User me = r.user();
			JsonArray a = new JsonArray();
			for (JsonObject f : fairs()) {
				if (of(follows, Store.str(f, "jobfair_id")).containsKey(me.id)) {
					a.add(json(f, me));
				}
			}
			return SocialEndpoints.content(a);
		});
		routes.put("getsignedupfairlist", r -> {
			User me = r.user();
			JsonArray a = new JsonArray();
			for (JsonObject f : fairs()) {
				if (has(f, "companies", company(me))) {
					a.add(json(f, me));
				}
			}
			if (a.size() == 0) {
				throw new ApiError(210002, "暂无报名的招聘会");
			}
			return SocialEndpoints.content(a);
		});
		routes.put("getfairfollowerlist", r -> {
			User me = r.user();
			JsonObject f = fair(r);
			return peoplePage(r, f, of(follows, Store.str(f, "jobfair_id")), company(me));
		});
		routes.put("getfaircompanylikerlist", r -> {
			User me = r.user();
			JsonObject f = fair(r);
			return peoplePage(r, f, of(likes, Store.str(f, "jobfair_id") + "/" + company(me)), company(me));
		});
		routes.put("getinvitedjobseekerlist", r -> {
			User me = r.user();
			JsonObject f = fair(r);
			return peoplePage(r, f, of(invites, Store.str(f, "jobfair_id") + "/" + company(me)), company(me));
		});
		routes.put("getlikedcompanylist", r -> SocialEndpoints.content(companies(fair(r), r.user(), likes)));
		routes.put("getinvitedcompanylist", r -> SocialEndpoints.content(companies(fair(r), r.user(), invites)));
		routes.put("jobfairinvite", r -> {
			User me = r.user();
			JsonObject f = fair(r);
			long cid = r.l("company_id", company(me));
			User c = store.user(cid);
			User u = store.user(r.l("user_id", -1));
			if (c == null || !c.isCompany() || cid != company(me)) {
				throw new ApiError(210003, "请先绑定企业");
			}
			if (!has(f, "companies", cid)) {
				throw new ApiError(210004, "贵公司未参加该招聘会");
			}
			if (u == null) {
				throw new ApiError(30001, "用户不存在");
			}
			String key = Store.str(f, "jobfair_id") + "/" + cid;
			if (!of(invites, key).containsKey(u.id)) {
				of(invites, key).put(u.id, Store.now());
				SocialEndpoints.notice(store, u.id, "jobfair_invite", "jobfairnotice", "招聘会邀请",
						c.name() + " 邀请您参加" + Store.str(f, "title"), noticeData(f, c));
			}
			return null;
		});
		// The actions of the fair's H5 page.
		routes.put("jobfairfollow", r -> {
			User me = r.user();
			JsonObject f = fair(r);
			if ("unfollow".equals(r.s("action"))) {
				of(follows, Store.str(f, "jobfair_id")).remove(me.id);
			} else {
				of(follows, Store.str(f, "jobfair_id")).putIfAbsent(me.id, Store.now());
			}
			return null;
		});
		routes.put("jobfairlikecompany", r -> {
			User me = r.user();
			JsonObject f = fair(r);
			User c = store.user(r.l("company_id", -1));
			if (c == null || !has(f, "companies", c.id)) {
				throw new ApiError(210005, "企业未参加该招聘会");
			}
			String key = Store.str(f, "jobfair_id") + "/" + c.id;
			if ("unlike".equals(r.s("action"))) {
				of(likes, key).remove(me.id);
			} else if (of(likes, key).putIfAbsent(me.id, Store.now()) == null) {
				for (User hr : Views.hrs(store, c.id)) {
					SocialEndpoints.notice(store, hr.id, "jobfair_like_company", "jobfairnotice", "招聘会收藏",
							me.name() + " 在" + Store.str(f, "title") + "收藏了贵公司", noticeData(f, c));
				}
			}
			return null;
		});
	}
}
