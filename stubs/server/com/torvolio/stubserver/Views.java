// Stands in for the app's backend server (test stand-in): the JSON shapes the recruiting endpoints send
// (UserBean, ProfileBean, HrBean, JobIntro, JobDetail) and the rules they share.
package com.torvolio.stubserver;

import static com.torvolio.stubserver.Store.obj;
import static com.torvolio.stubserver.Store.str;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class Views {

	private Views() {
	}

	static String phone(User u) {
		return u.phone.isEmpty() ? u.get("phone") : u.phone;
	}

	static JsonObject userBean(User u, String token) {
		JsonObject o = obj("access_token", token, "expires_in", 2592000, "id", u.id, "name", u.name(), "hash", u.hash, "sex", u.get("sex"),
				"dateofbirth", u.get("dateofbirth"), "phone", phone(u), "email", u.email, "profile_email", u.get("profile_email"), "avatar",
				u.avatar(), "cb_usertype", u.cbUsertype, "mb_usertype", u.usertype, "lastest_login", Store.now(), "rc_token", u.rcToken,
				"state", u.get("state"), "id_state", u.getInt("id_state"), "city", u.get("city"), "id_city", u.getInt("id_city"),
				"completion", obj("total", completion(u)), "completed_person_test", 0);
		JsonArray mobiles = new JsonArray();
		if (!phone(u).isEmpty()) {
			mobiles.add(phone(u));
		}
		o.add("mobiles", mobiles);
		return o;
	}

	static int completion(User u) {
		int done = 0;
		for (String k : new String[] { "name", "sex", "city", "summary", "avatar" }) {
			done += u.get(k).isEmpty() ? 0 : 1;
		}
		done += u.work.isEmpty() ? 0 : 1;
		done += u.school.isEmpty() ? 0 : 1;
		done += u.skills.size() == 0 ? 0 : 1;
		done += u.expections.size() == 0 ? 0 : 1;
		done += u.get("dateofbirth").startsWith("0000") ? 0 : 1;
		return done * 10;
	}

	/** The completeness gate the app applies after every login. */
	static boolean complete(User u) {
		String dob = u.get("dateofbirth");
		if (u.get("name").isEmpty() || u.get("sex").isEmpty() || dob.isEmpty() || dob.startsWith("0000") || phone(u).isEmpty()) {
			return false;
		}
		if (u.isHr()) {
			return !u.get("companyname").isEmpty() && !u.get("jobtitle").isEmpty() && !u.get("city").isEmpty();
		}
		return !u.get("highest_degree_level_name").isEmpty() && u.getInt("workexp") != 0 && !u.get("city").isEmpty();
	}

	static JsonObject profileBean(Store st, User owner, User viewer) {
		JsonObject p = owner.p.deepCopy();
		p.addProperty("email", owner.email);
		p.addProperty("phone", phone(owner));
		int jobs = 0, hot = 0;
		for (Store.Application a : st.applications) {
			if (a.userId == owner.id) {
				jobs++;
				hot += "1".equals(str(st.jobs.get(a.jobId), "is_hot")) ? 1 : 0;
			}
		}
		p.addProperty("jobnum", jobs - hot);
		p.addProperty("hotjobnum", hot);
		JsonObject b = obj("profile", p, "completion", obj("total", completion(owner)), "expections", owner.expections.deepCopy(), "skills",
				owner.skills.deepCopy(), "tag_list", new JsonArray(), "all_tags_list", new JsonArray());
		b.add("companylist", keyed(owner.work));
		b.add("schoollist", keyed(owner.school));
		if (viewer != null && viewer != owner) {
			JsonObject c = obj("memberid", owner.id, "hash", owner.hash, "name", owner.name(), "avatar", owner.avatar());
			for (String k : new String[] { "requester", "block", "accepted", "approved", "pending", "rejected", "removed" }) {
				c.addProperty(k, 0);
			}
			b.add("connection", c);
			b.addProperty("chatted", chatted(viewer).contains(owner.id) ? "1" : "0");
		}
		for (Store.ProfileExtra x : st.profileExtras) {
			x.add(b, owner, viewer);
		}
		return b;
	}

	private static JsonObject keyed(Map<Long, JsonObject> records) {
		JsonObject o = new JsonObject();
		for (Map.Entry<Long, JsonObject> e : records.entrySet()) {
			o.add(String.valueOf(e.getKey()), e.getValue().deepCopy());
		}
		return o;
	}

	@SuppressWarnings("unchecked")
	static java.util.Set<Long> chatted(User u) {
		return (java.util.Set<Long>) u.ext.computeIfAbsent("chatted", k -> new java.util.LinkedHashSet<Long>());
	}

	/** HRs bound to (and approved by) a company. */
	static List<User> hrs(Store st, long companyId) {
		List<User> l = new ArrayList<>();
		for (User u : st.users.values()) {
			if (u.isHr() && u.p.get("bind_companyid").getAsLong() == companyId && u.getInt("bind_approved") == 1) {
				l.add(u);
			}
		}
		return l;
	}

	static JsonArray hrBeans(Store st, long companyId) {
		JsonArray a = new JsonArray();
		for (User u : hrs(st, companyId)) {
			a.add(obj("employer_id", companyId, "user_id", u.id, "name", u.name(), "jobtitle", u.get("jobtitle"), "sex", u.get("sex"),
					"dateofbirth", u.get("dateofbirth"), "avatar", u.avatar(), "hash", u.hash, "verified", u.getInt("verified"),
					"validate_status", u.getInt("verification_status")));
		}
		return a;
	}

	static void bind(User hr, User company, boolean approved) {
		long now = System.currentTimeMillis() / 1000;
		hr.p.addProperty("bind_companyid", company.id);
		hr.p.addProperty("bind_approved", approved ? 1 : 0);
		hr.p.addProperty("bind_req_time", now);
		hr.p.addProperty("bind_time", approved ? now : 0);
		hr.p.addProperty("bind_companylogo", company.avatar());
		if (approved) {
			hr.p.addProperty("companyname", company.name());
		}
	}

	static Store.Application application(Store st, long userId, long jobId) {
		for (Store.Application a : st.applications) {
			if (a.userId == userId && a.jobId == jobId) {
				return a;
			}
		}
		return null;
	}

	static Store.Application applicationByToken(Store st, String token) {
		for (Store.Application a : st.applications) {
			if (a.token.equals(token)) {
				return a;
			}
		}
		return null;
	}

	static boolean needsInterview(JsonObject job) {
		JsonElement req = job.get("online_interview_requirements");
		return req != null && req.isJsonObject() && "1".equals(str(req.getAsJsonObject(), "onlineinterview"))
				&& Store.array(job, "interview").size() > 0;
	}

	static LinkedHashMap<Long, String> savedBy(Store st, long jobId) {
		return st.savedBy.computeIfAbsent(jobId, k -> new LinkedHashMap<>());
	}

	@SuppressWarnings("unchecked")
	static java.util.Set<Long> viewedJobs(User u) {
		return (java.util.Set<Long>) u.ext.computeIfAbsent("viewed_jobs", k -> new java.util.HashSet<Long>());
	}

	private static JsonObject status(Store.Application a) {
		return obj("title", a.statusTitle, "event_time", a.statusTime, "status_id", a.statusId);
	}

	/** What list rows and details share, for `viewer` (may be null). */
	private static JsonObject job(Store st, JsonObject seeded, User viewer) {
		JsonObject j = seeded.deepCopy();
		j.remove("interview");
		long id = j.get("id").getAsLong();
		String company = str(j, "company_id");
		j.addProperty("company_id", company);
		j.addProperty("employer_id", company);
		j.addProperty("saved", viewer != null && savedBy(st, id).containsKey(viewer.id) ? "1" : "0");
		j.addProperty("num_saved", String.valueOf(savedBy(st, id).size()));
		int applied = 0;
		for (Store.Application a : st.applications) {
			applied += a.jobId == id ? 1 : 0;
		}
		j.addProperty("num_applied", applied);
		Store.Application a = viewer == null ? null : application(st, viewer.id, id);
		boolean interview = needsInterview(seeded);
		j.add("online_interview_progress", obj("onlinetest", 0, "persontest", 0, "interview", !interview ? -1 : a != null && a.interviewDone ? 1 : 0));
		j.addProperty("is_apply", a == null ? 0 : 1);
		if (a != null) {
			j.addProperty("token", a.token);
			j.addProperty("date_added", a.date);
			j.addProperty("jobseeker_id", a.userId);
			j.addProperty("is_new", a.seenByHr ? 0 : 1);
		} else {
			j.addProperty("is_new", viewer != null && viewedJobs(viewer).contains(id) ? 0 : 1);
		}
		return j;
	}

	static JsonObject jobIntro(Store st, JsonObject seeded, User viewer) {
		JsonObject j = job(st, seeded, viewer);
		long id = j.get("id").getAsLong();
		j.add("hrlist", hrBeans(st, j.get("company_id").getAsLong()));
		Store.Application a = viewer == null ? null : application(st, viewer.id, id);
		if (a != null) {
			j.add("status", status(a));
			j.addProperty("onlineinterview_unfinish", needsInterview(seeded) && !a.interviewDone ? "1" : "0");
		}
		return j;
	}

	static JsonObject jobDetail(Store st, JsonObject seeded, User viewer) {
		JsonObject j = job(st, seeded, viewer);
		long id = j.get("id").getAsLong();
		JsonArray hrs = hrBeans(st, j.get("company_id").getAsLong());
		j.add("hr_list", hrs);
		j.add("hrlist", hrs.deepCopy());
		JsonArray status = new JsonArray();
		Store.Application a = viewer == null ? null : application(st, viewer.id, id);
		if (a != null) {
			status.add(status(a));
		}
		j.add("status", status);
		j.add("saved_users", savedUsers(st, id));
		JsonArray fairs = new JsonArray();
		for (JsonElement f : Store.array(st.seed, "jobfairs")) {
			for (JsonElement p : Store.array(f.getAsJsonObject(), "positions")) {
				if (p.getAsLong() == id) {
					fairs.add(str(f.getAsJsonObject(), "jobfair_id"));
				}
			}
		}
		j.add("jobfairs", fairs);
		j.addProperty("jobnum", -1);
		j.addProperty("hotjobnum", -1);
		return j;
	}

	/** JobFairManModule rows of the users who saved a job, latest first. */
	static JsonArray savedUsers(Store st, long jobId) {
		List<Map.Entry<Long, String>> l = new ArrayList<>(savedBy(st, jobId).entrySet());
		JsonArray a = new JsonArray();
		for (int i = l.size() - 1; i >= 0; i--) {
			User u = st.user(l.get(i).getKey());
			JsonObject o = st.person(u);
			o.addProperty("save_date", l.get(i).getValue());
			o.addProperty("company_id", u.isHr() ? u.get("bind_companyid") : "");
			o.addProperty("avatarapproved", "1");
			o.addProperty("position2", "");
			o.addProperty("is_invited", "0");
			o.addProperty("is_liked", "0");
			a.add(o);
		}
		return a;
	}

	static JsonObject page(JsonArray all, int start, int count) {
		JsonArray l = new JsonArray();
		for (int i = Math.max(0, start); i < all.size() && (count <= 0 || l.size() < count); i++) {
			l.add(all.get(i));
		}
		return obj("total", all.size(), "list", l);
	}
}
