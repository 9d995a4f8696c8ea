// Stands in for the app's backend server (test stand-in): the red-dot counters (getnotification) and
// the notice centre / system messages (getmessage), both made from the notices other endpoints raise.
package com.torvolio.stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonObject;

public class Notices implements Endpoints {

	static final String[] COUNTERS = { "bindcompany", "boardcast", "applied", "connection", "resumestats", "jobstats", "jobrecommend",
			"unreadjobfairs", "apply_unfinish", "trends_comment", "trends_like", "im", "event", "partynotice", "jobfairnotice", "interview" };

	private final Trends trends;

	Notices(Trends trends) {
		this.trends = trends;
	}

	static List<JsonObject> of(Store store, User u) {
		List<JsonObject> l = new ArrayList<>();
		for (int i = store.notices.size() - 1; i >= 0; i--) {
			JsonObject n = store.notices.get(i);
			if (Store.str(n, "user_id").equals(String.valueOf(u.id))) {
				l.add(n);
			}
		}
		return l;
	}

	@Override
	public void register(Map<String, Handler> routes, Store store) {
		routes.put("getnotification", r -> {
			User me = r.user();
			JsonObject c = new JsonObject();
			for (String k : COUNTERS) {
				c.addProperty(k, 0);
			}
			for (JsonObject n : of(store, me)) {
				String k = Store.str(n, "counter");
				if ("0".equals(Store.str(n, "toread")) && c.has(k)) {
					c.addProperty(k, c.get(k).getAsInt() + 1);
				}
			}
			int unfinished = 0;
			for (Store.Application a : store.applications) {
				JsonObject job = store.jobs.get(a.jobId);
				if (a.userId == me.id && !a.interviewDone && job != null
						&& "1".equals(Store.str(job.getAsJsonObject("online_interview_requirements"), "onlineinterview"))) {
					unfinished++;
				}
			}
			c.addProperty("interview_unfinish", unfinished);
			c.addProperty("trend", trends.unseen(me));
			c.addProperty("num_jobstats", c.get("jobstats").getAsInt());
			c.addProperty("num_resumestats", c.get("resumestats").getAsInt());
			JsonObject o = new JsonObject();
			o.add("notification", c);
			return SocialEndpoints.content(o);
		});
		routes.put("getmessage", r -> {
			User me = r.user();
			List<JsonObject> mine = new ArrayList<>(), all = new ArrayList<>();
			String type = r.s("type");
			for (JsonObject n : of(store, me)) {
				if (type.isEmpty() || "all".equals(type) || type.equals(Store.str(n, "type"))) {
					mine.add(n);
					all.add(n.deepCopy());
				}
			}
			if (r.p("start") == null && r.p("last_id") != null) {
				r.params.put("start", r.s("last_id"));
			}
			JsonObject page = SocialEndpoints.page(all, r, "count");
			int start = Math.max(0, r.i("start", 0));
			for (int i = start; i < start + page.getAsJsonArray("list").size(); i++) {
				mine.get(i).addProperty("toread", "1");
			}
			return SocialEndpoints.content(page);
		});
	}
}
