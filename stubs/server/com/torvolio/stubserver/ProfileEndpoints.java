// Stands in for the app's backend server (test stand-in): profiles (own and others'), every saveprofile
// section, avatar upload, skill suggestions, visitors, the user centre and daily tasks.
package com.torvolio.stubserver;

import static com.torvolio.stubserver.Store.obj;
import static com.torvolio.stubserver.Store.str;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

class ProfileEndpoints implements Endpoints {

	@Override
	public void register(Map<String, Handler> routes, Store st) {
		routes.put("getprofile", r -> {
			User u = r.user();
			return obj("content", Views.profileBean(st, u, u));
		});
		routes.put("getuserprofile", r -> {
			User viewer = r.userOrNull();
			User u = st.user(r.l("user_id", -1));
			if (u == null || !r.s("hash").isEmpty() && !r.s("hash").equals(u.hash)) {
				throw new ApiError(30001, "用户不存在");
			}
			if (viewer != null && viewer != u) {
				LinkedHashMap<Long, String> visits = st.visitors.computeIfAbsent(u.id, k -> new LinkedHashMap<>());
				visits.remove(viewer.id);
				visits.put(viewer.id, Store.now());
				u.ext.merge("new_visits", 1, (a, b) -> (Integer) a + (Integer) b);
				if (viewer.isHr()) {
					for (Store.Application a : st.applications) {
						if (a.userId == u.id && str(st.jobs.get(a.jobId), "company_id").equals(viewer.get("bind_companyid"))
								&& viewer.getInt("bind_approved") == 1 && !a.seenByHr) {
							a.seenByHr = true;
							a.statusId = 10;
							a.statusTitle = "HR已查看";
							a.statusTime = Store.now();
						}
					}
				}
			}
			return obj("content", Views.profileBean(st, u, viewer));
		});
		routes.put("saveprofile", r -> saveProfile(r, st));
		routes.put("uploadphoto", r -> {
			User u = r.user();
			Req.Upload f = r.file();
			if (f == null || f.bytes.length == 0) {
				throw new ApiError(30002, "请选择要上传的图片");
			}
			String path = st.saveFile("avatar", f.bytes, f.fileName);
			u.p.addProperty("avatar", path);
			return obj("content", obj("avatar", path));
		});
		routes.put("getrecommendskills", r -> {
			User u = r.user();
			Set<String> have = new LinkedHashSet<>();
			for (JsonElement s : u.skills) {
				have.add(str(s.getAsJsonObject(), "name").toLowerCase());
			}
			Set<String> names = new LinkedHashSet<>();
			for (JsonObject job : st.jobs.values()) {
				for (String t : str(job, "tags").split(",")) {
					if (!t.trim().isEmpty() && !have.contains(t.trim().toLowerCase())) {
						names.add(t.trim());
					}
				}
			}
			JsonArray a = new JsonArray();
			names.forEach(a::add);
			return a;
		});
		routes.put("getvisitors", r -> {
			User u = r.user();
			List<Map.Entry<Long, String>> visits = new ArrayList<>(st.visitors.getOrDefault(u.id, new LinkedHashMap<>()).entrySet());
			JsonArray list = new JsonArray();
			for (int i = visits.size() - 1; i >= 0; i--) {
				JsonObject o = st.person(st.user(visits.get(i).getKey()));
				o.addProperty("visitor_id", o.get("user_id").getAsString());
				o.addProperty("visit_time", visits.get(i).getValue());
				list.add(o);
			}
			u.ext.put("new_visits", 0);
			return obj("list", list);
		});
		routes.put("usercenter", r -> {
			User u = r.user();
			int visits = st.visitors.getOrDefault(u.id, new LinkedHashMap<>()).size();
			return obj("content", obj("avatar", u.avatar(), "charm_degree", u.get("charm_degree"), "is_signin_today",
					Store.today().equals(u.ext.get("last_signin")) ? "1" : "0", "last_signin_time", u.ext.getOrDefault("last_signin", ""),
					"mb_usertype", u.usertype, "name", u.name(), "new_visit_total", String.valueOf(u.ext.getOrDefault("new_visits", 0)), "points",
					String.valueOf(u.ext.getOrDefault("points", 0)), "sex", u.get("sex"), "signin_num",
					String.valueOf(u.ext.getOrDefault("signin_num", 0)), "trend_total", u.get("num_trend"), "verification_status",
					u.get("verification_status"), "verified", u.get("verified"), "visit_total", String.valueOf(visits)));
		});
		routes.put("dotask", r -> {
			User u = r.user();
			String type = r.s("type");
			if (!"up_signin".equals(type) && !"up_share_melnofen".equals(type)) {
				throw new ApiError(30003, "未知任务");
			}
			String key = "task_" + type;
			if (!Store.today().equals(u.ext.get(key))) {
				u.ext.put(key, Store.today());
				u.ext.merge("points", "up_signin".equals(type) ? 5 : 10, (a, b) -> (Integer) a + (Integer) b);
				if ("up_signin".equals(type)) {
					u.ext.put("last_signin", Store.today());
					u.ext.merge("signin_num", 1, (a, b) -> (Integer) a + (Integer) b);
				}
			}
			return null;
		});
	}

	private static Object saveProfile(Req r, Store st) {
		User u = r.user();
		String section = r.s("section");
		boolean delete = "delete".equals(r.s("action"));
		JsonObject p = u.p;
		switch (section) {
		case "basic":
			for (String k : new String[] { "name", "sex", "dateofbirth", "address", "summary", "state", "city" }) {
				if (r.p(k) != null) {
					p.addProperty(k, r.s(k).trim());
				}
			}
			if (r.p("email") != null) {
				p.addProperty("profile_email", r.s("email").trim());
			}
			if (!r.s("phone").trim().isEmpty()) {
				p.addProperty("phone", r.s("phone").trim());
				if (u.phone.isEmpty()) {
					u.phone = r.s("phone").trim();
				}
			}
			for (String k : new String[] { "marriage", "current_stat", "highest_degree_level" }) {
				if (r.p(k) != null) {
					p.addProperty(k, r.i(k, -1));
				}
			}
			if (r.p("highest_degree_level") != null) {
				p.addProperty("highest_degree_level_name", LocalTables.name("degree_level", r.s("highest_degree_level")));
			}
			for (String k : new String[] { "id_city", "id_state" }) {
				if (r.p(k) != null) {
					p.addProperty(k, r.i(k, 0));
				}
			}
			if ("1".equals(r.s("fresh_graduate"))) {
				p.addProperty("workexp", -1);
				p.addProperty("workYear", 0);
				p.addProperty("workMonth", 0);
			} else if (r.p("workexp_year") != null || r.p("workexp_month") != null) {
				int y = Math.max(0, r.i("workexp_year", 0)), m = Math.max(0, r.i("workexp_month", 0));
				p.addProperty("workexp", y * 12 + m);
				p.addProperty("workYear", y);
				p.addProperty("workMonth", m);
			}
			break;
		case "company":
			p.addProperty("companyname", r.s("companyname").trim());
			p.addProperty("jobtitle", r.s("jobtitle").trim());
			named(r, p, "id_comp_type", "comp_type", "comp_type");
			named(r, p, "id_size_type", "size_type", "comp_size_type");
			named(r, p, "id_industry", "industry", "industry");
			if ("1".equals(r.s("request_unbind"))) {
				p.addProperty("bind_companyid", -1);
				p.addProperty("bind_approved", 0);
				p.addProperty("bind_companylogo", "");
			}
			break;
		case "demand":
			for (String k : new String[] { "state", "city" }) {
				p.addProperty(k, r.s(k).trim());
			}
			p.addProperty("id_city", r.i("id_city", 0));
			p.addProperty("id_state", r.i("id_state", 0));
			if (r.p("id_industry") != null) {
				named(r, p, "id_industry", "industry", "industry");
			}
			break;
		case "expection":
			u.expections = u.isHr() ? hrExpections(r, u) : expections(r, u);
			break;
		case "skills":
			JsonArray skills = new JsonArray();
			for (JsonElement e : parse(r.s("skills"), new JsonArray()).getAsJsonArray()) {
				JsonObject s = e.getAsJsonObject();
				if (str(s, "skill_name").isEmpty()) {
					continue; // a server skips a skill with no name (the editor posts its "+" entry as one)
				}
				long tid = s.has("skill_id") && !str(s, "skill_id").isEmpty() && !"-1".equals(str(s, "skill_id")) ? s.get("skill_id").getAsLong()
						: st.newId();
				String exp = str(s, "skill_exp");
				skills.add(obj("tid", tid, "name", str(s, "skill_name"), "exp", toInt(exp), "exp_level", LocalTables.name("skill_exp", exp),
						"month", toInt(str(s, "skill_exp_month"))));
			}
			u.skills = skills;
			p.addProperty("num_tskills", skills.size());
			break;
		case "workexp":
			return record(r, st, u.work, "cid", delete, () -> workExp(r));
		case "education":
			return record(r, st, u.school, "eid", delete, () -> education(r));
		default:
			throw new ApiError(30004, "未知的资料类型");
		}
		p.addProperty("lastupdatedate", Store.now());
		return obj("content", obj("id", u.id));
	}

	private interface Maker {
		JsonObject make();
	}

	/** Creates (no id), updates (id) or deletes a work/education record, answering {content: {id}}. */
	private static Object record(Req r, Store st, Map<Long, JsonObject> records, String idKey, boolean delete, Maker maker) {
		long id = r.l(idKey, -1);
		if (delete) {
			if (records.remove(id) == null) {
				throw new ApiError(30005, "记录不存在");
			}
			return obj("content", obj("id", id));
		}
		if (id > 0 && !records.containsKey(id)) {
			throw new ApiError(30005, "记录不存在");
		}
		if (id <= 0) {
			id = st.newId();
		}
		JsonObject o = maker.make();
		o.addProperty(idKey, id);
		records.put(id, o);
		return obj("content", obj("id", id));
	}

	private static JsonObject workExp(Req r) {
		JsonObject o = obj("company_name", r.s("company_name").trim(), "department", r.s("department").trim(), "job_year_start",
				r.s("job_year_start"), "job_year_end", r.s("job_year_end"), "position", r.s("id_pos_type_text").trim(), "salary", r.s("salary"),
				"currentcompany", "1".equals(r.s("currentjob")) ? "1" : "0", "job_text", r.s("job_text"), "id_pos_type", r.l("id_pos_type", -1),
				"id_pos2_type", r.l("id_pos2_type", -1));
		named(r, o, "id_industry", "industry", "industry");
		named(r, o, "id_comp_type", "comp_type", "comp_type");
		named(r, o, "id_size_type", "size_type", "comp_size_type");
		return o;
	}

	private static JsonObject education(Req r) {
		return obj("school_name", r.s("school_name").trim(), "school_desc", r.s("description"), "school_year_start", r.s("school_year_start"),
				"school_year_end", r.s("school_year_end"), "major_name", r.s("major_name").trim(), "degree_level",
				LocalTables.name("degree_level", r.s("degree_level")), "id_degree_level", r.i("degree_level", 0), "currentschool",
				"1".equals(r.s("currentschool")) ? "1" : "0");
	}

	/** Sets `idKey` (int) and `nameKey` (its name in local_data table `table`) on `o`. */
	private static void named(Req r, JsonObject o, String idKey, String nameKey, String table) {
		int id = r.i(idKey, -1);
		o.addProperty(idKey, id);
		o.addProperty(nameKey, LocalTables.name(table, id < 0 ? "" : String.valueOf(id)));
	}

	private static JsonObject attr(User u, String key, JsonElement value) {
		return obj("id", u.id, "user_id", u.id, "key", key, "update_time", Store.now(), "value", value);
	}

	private static JsonObject idText(Req r, String key, String table) {
		String id = r.s(key).trim();
		return id.isEmpty() ? new JsonObject() : obj("id", id, "text", LocalTables.name(table, id));
	}

	private static JsonObject expections(Req r, User u) {
		JsonObject e = new JsonObject();
		e.add("expect_position", attr(u, "EXPECTED_POSITION", obj("id_pos_type", r.s("id_pos_type"), "id_pos2_type", r.s("id_pos2_type"),
				"id_pos_type_text", r.s("id_pos_type_text"))));
		e.add("expect_jobtype", attr(u, "EXPECTED_JOBTYPE", idText(r, "expect_jobtype", "jobtype")));
		e.add("entry_deadline", attr(u, "ENTRY_DEADLINE", idText(r, "entry_deadline", "entry_deadline")));
		e.add("expect_jobtypes", attr(u, "EXPECTED_JOBTYPES", obj("jobtype", r.s("expect_job").trim())));
		JsonArray locations = new JsonArray();
		for (String c : r.s("expect_location").split("、")) {
			if (!c.trim().isEmpty()) {
				locations.add(LocalTables.city(c.trim()));
			}
		}
		e.add("expect_locations", attr(u, "EXPECTED_LOCATION", locations));
		e.add("expect_salary", attr(u, "EXPECTED_SALARY", new com.google.gson.JsonPrimitive(Math.max(0, r.l("expect_salary", 0)))));
		e.add("expect_industry", attr(u, "EXPECTED_INDUSTRY", idText(r, "expect_industry", "industry")));
		return e;
	}

	private static JsonObject hrExpections(Req r, User u) {
		JsonObject e = new JsonObject();
		e.add("industries", attr(u, "INDUSTRIES", parse(r.s("industries"), new JsonArray())));
		e.add("sex", attr(u, "SEX", new com.google.gson.JsonPrimitive(r.s("sex"))));
		e.add("positions", attr(u, "POSITIONS", parse(r.s("positions"), new JsonArray())));
		e.add("locations", attr(u, "LOCATIONS", parse(r.s("locations"), new JsonArray())));
		e.add("companies", attr(u, "COMPANIES", parse(r.s("companies"), new JsonArray())));
		return e;
	}

	private static JsonElement parse(String s, JsonElement def) {
		try {
			JsonElement e = JsonParser.parseString(s);
			return e == null || e.isJsonNull() ? def : e;
		} catch (RuntimeException ex) {
			return def;
		}
	}

	private static int toInt(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
