// Stands in for the app's backend server (test stand-in): jobs (recommendations, saving, applying,
// applied list, details, companies and their positions, online-interview questions, who saved a job,
// contacting a company or a user).
package com.torvolio.stubserver;

import static com.torvolio.stubserver.Store.obj;
import static com.torvolio.stubserver.Store.str;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

class JobEndpoints implements Endpoints {

	@Override
	public void register(Map<String, Handler> routes, Store st) {
		routes.put("getjobrecommendlist", r -> {
			User u = r.user();
			List<JsonObject> near = new ArrayList<>(), rest = new ArrayList<>();
			for (JsonObject job : st.jobs.values()) {
				long id = job.get("id").getAsLong();
				if (st.disliked.getOrDefault(u.id, new HashSet<>()).contains(id) || Views.application(st, u.id, id) != null) {
					continue;
				}
				(str(job, "city").equals(u.get("city")) ? near : rest).add(job);
			}
			near.sort((a, b) -> str(b, "publish_date").compareTo(str(a, "publish_date")));
			rest.sort((a, b) -> str(b, "publish_date").compareTo(str(a, "publish_date")));
			near.addAll(rest);
			JsonArray all = new JsonArray();
			for (JsonObject job : near) {
				all.add(Views.jobIntro(st, job, u));
			}
			return obj("content", Views.page(all, r.i("start", 0), r.i("count", 0)));
		});
		routes.put("dislikejob", r -> {
			User u = r.user();
			st.disliked.computeIfAbsent(u.id, k -> new HashSet<>()).add(job(r, st).get("id").getAsLong());
			return null;
		});
		routes.put("savepos", r -> {
			User u = r.user();
			long id = job(r, st).get("id").getAsLong();
			if ("unsave".equals(r.s("action"))) {
				Views.savedBy(st, id).remove(u.id);
			} else if (!Views.savedBy(st, id).containsKey(u.id)) {
				Views.savedBy(st, id).put(u.id, Store.now());
			}
			return null;
		});
		routes.put("getsavedpos", r -> {
			User u = r.user();
			List<Object[]> saved = new ArrayList<>();
			for (JsonObject job : st.jobs.values()) {
				String at = Views.savedBy(st, job.get("id").getAsLong()).get(u.id);
				if (at != null) {
					saved.add(new Object[] { at, job });
				}
			}
			saved.sort((a, b) -> ((String) b[0]).compareTo((String) a[0]));
			JsonArray all = new JsonArray();
			for (Object[] s : saved) {
				JsonObject j = Views.jobIntro(st, (JsonObject) s[1], u);
				j.addProperty("id", j.get("id").getAsString());
				j.addProperty("save_date", (String) s[0]);
				j.addProperty("save_time", (String) s[0]);
				j.remove("online_interview_requirements");
				j.remove("online_interview_progress");
				j.remove("status");
				all.add(j);
			}
			return obj("content", Views.page(all, r.i("start", 0), r.i("count", 0)));
		});
		routes.put("getjoblist", r -> {
			User u = r.user();
			JsonArray all = new JsonArray();
			for (int i = st.applications.size() - 1; i >= 0; i--) {
				Store.Application a = st.applications.get(i);
				if (a.userId == u.id) {
					all.add(Views.jobIntro(st, st.jobs.get(a.jobId), u));
				}
			}
			return Views.page(all, r.i("start", 0), r.i("count", 0));
		});
		routes.put("getpositiondetail", r -> {
			User u = r.userOrNull();
			JsonObject job = job(r, st);
			if (u != null) {
				Views.viewedJobs(u).add(job.get("id").getAsLong());
			}
			return obj("content", Views.jobDetail(st, job, u));
		});
		routes.put("getcompanyinfo", r -> {
			User c = company(st, r.l("user_id", -1));
			JsonObject o = c.company.deepCopy();
			o.addProperty("user_id", String.valueOf(c.id));
			o.addProperty("validated", str(c.company, "validated"));
			o.add("hr_list", Views.hrBeans(st, c.id));
			return obj("content", o);
		});
		routes.put("getpositions", r -> {
			User c = company(st, r.l("user_id", -1));
			java.util.Set<Long> inFairs = new HashSet<>();
			for (JsonElement f : Store.array(st.seed, "jobfairs")) {
				for (JsonElement p : Store.array(f.getAsJsonObject(), "positions")) {
					inFairs.add(p.getAsLong());
				}
			}
			boolean fairsOnly = "jobfair".equals(r.s("type"));
			JsonArray all = new JsonArray();
			for (JsonObject job : st.jobs.values()) {
				long id = job.get("id").getAsLong();
				if (job.get("company_id").getAsLong() != c.id || fairsOnly && !inFairs.contains(id)) {
					continue;
				}
				JsonObject j = job.deepCopy();
				j.remove("interview");
				j.addProperty("employer_id", String.valueOf(c.id));
				j.addProperty("workexp_name", str(job, "exp_name"));
				j.addProperty("num_saved", Views.savedBy(st, id).size());
				int applied = 0;
				for (Store.Application a : st.applications) {
					applied += a.jobId == id ? 1 : 0;
				}
				j.addProperty("num_applied", applied);
				all.add(j);
			}
			JsonObject page = Views.page(all, r.i("start", 0), r.i("limit", 0));
			return obj("content", obj("positions", obj("total", page.get("total"), "positions", page.get("list"))));
		});
		routes.put("applyposition", r -> {
			User u = r.user();
			JsonObject job = job(r, st);
			if (u.isHr() || u.isCompany()) {
				throw new ApiError(40033, "HR账号不能申请职位");
			}
			if (!Views.complete(u)) {
				throw new ApiError(80053, "您的简历还不完整，请先完善简历再申请");
			}
			AccountEndpoints.apply(st, u, job);
			throw new ApiError(40030, "已申请", obj("content", Views.jobDetail(st, job, u)));
		});
		routes.put("getinterviewlist", r -> {
			User u = r.user();
			Store.Application a = application(r, st, u);
			JsonArray list = new JsonArray();
			for (JsonElement q : Store.array(st.jobs.get(a.jobId), "interview")) {
				JsonObject o = q.getAsJsonObject().deepCopy();
				String alias = str(o, "alias");
				if (a.answers != null && a.answers.has(alias)) {
					JsonElement v = a.answers.get(alias);
					o.add("hidden_value", v.isJsonObject() ? v : obj("local_show", v.getAsString()));
				}
				list.add(o);
			}
			JsonObject page = Views.page(list, r.i("start", 0), r.i("count", 0));
			page.addProperty("token", a.token);
			return page;
		});
		routes.put("postinterview", r -> {
			User u = r.user();
			Store.Application a = application(r, st, u);
			if (a.interviewDone) {
				throw new ApiError(40002, "您已提交过");
			}
			JsonElement answers;
			try {
				answers = JsonParser.parseString(r.s("answers"));
			} catch (RuntimeException e) {
				answers = null;
			}
			if (answers == null || !answers.isJsonObject()) {
				throw new ApiError(40034, "请回答HR的问题");
			}
			a.answers = answers.getAsJsonObject();
			a.interviewDone = true;
			JsonObject job = st.jobs.get(a.jobId);
			for (User hr : Views.hrs(st, job.get("company_id").getAsLong())) {
				st.notify(hr.id, "resumestats", "resumestats", "HR问题已回答", u.name() + " 回答了职位 " + str(job, "job_title") + " 的问题",
						obj("job_id", String.valueOf(a.jobId), "company_id", str(job, "company_id"), "token", a.token, "userid",
								String.valueOf(u.id), "hash", u.hash, "name", u.name(), "avatar", u.avatar()));
			}
			return null;
		});
		routes.put("getpossavedusers", r -> {
			r.user();
			long id = r.l("job_id", -1);
			if (!st.jobs.containsKey(id)) {
				throw new ApiError(40033, "职位不存在");
			}
			return obj("content", Views.page(Views.savedUsers(st, id), r.i("start", 0), r.i("count", 0)));
		});
		routes.put("directtalk", r -> {
			User u = r.user();
			String content = r.s("content").trim();
			if (content.isEmpty()) {
				throw new ApiError(40035, "请输入内容");
			}
			JsonObject data = obj("userid", String.valueOf(u.id), "hash", u.hash, "name", u.name(), "avatar", u.avatar());
			if ("employer".equals(r.s("type"))) {
				User c = company(st, r.l("member_id", -1));
				data.addProperty("company_id", String.valueOf(c.id));
				for (User hr : Views.hrs(st, c.id)) {
					st.notify(hr.id, "common", "im", u.name() + " 给贵公司留言", content, data.deepCopy());
				}
			} else {
				User to = st.user(r.l("member_id", -1));
				if (to == null) {
					throw new ApiError(30001, "用户不存在");
				}
				Views.chatted(u).add(to.id);
				st.notify(to.id, "common", "im", u.name() + " 给您发来消息", content, data);
			}
			return null;
		});
	}

	/** The seeded job of `jobid` (or `job_id`). */
	private static JsonObject job(Req r, Store st) {
		JsonObject job = st.jobs.get(r.p("jobid") != null ? r.l("jobid", -1) : r.l("job_id", -1));
		if (job == null) {
			throw new ApiError(40033, "职位不存在");
		}
		return job;
	}

	private static User company(Store st, long id) {
		User c = st.user(id);
		if (c == null || !c.isCompany()) {
			throw new ApiError(40036, "公司不存在");
		}
		return c;
	}

	/** The user's application named by `token`, or by `jobid`/`companyid`. */
	private static Store.Application application(Req r, Store st, User u) {
		Store.Application a = r.s("token").isEmpty() ? Views.application(st, u.id, r.l("jobid", r.l("job_id", -1)))
				: Views.applicationByToken(st, r.s("token"));
		if (a == null || a.userId != u.id) {
			throw new ApiError(40037, "未找到该职位的申请记录");
		}
		return a;
	}
}
