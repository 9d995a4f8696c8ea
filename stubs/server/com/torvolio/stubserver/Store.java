// Stands in for the app's backend server (test stand-in): everything the server keeps, in memory
// (accounts, tokens, sessions, stored files, SMS codes, seeded companies/positions/fairs, job state, notices).
package com.torvolio.stubserver;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class Store {

	public static class Session {
		public final String id;
		public Long userId;
		/** Session state (pending company binding, codes…). */
		public final Map<String, Object> attrs = new HashMap<>();

		Session(String id) {
			this.id = id;
		}
	}

	public static class StoredFile {
		public final byte[] bytes;
		public final String type;

		StoredFile(byte[] bytes, String type) {
			this.bytes = bytes;
			this.type = type;
		}
	}

	/** One application of a job seeker to a seeded position. */
	public static class Application {
		public long userId, jobId;
		public String token, date;
		public int statusId = 1;
		public String statusTitle = "已投递", statusTime;
		public boolean interviewDone, seenByHr;
		public JsonObject answers;
	}

	public final Map<Long, User> users = new LinkedHashMap<>();
	public final Map<String, Long> tokens = new HashMap<>();
	public final Map<String, Session> sessions = new HashMap<>();
	public final Map<String, StoredFile> files = new HashMap<>();
	/** phone (or email) → last code sent to it. */
	public final Map<String, String> codes = new HashMap<>();
	public volatile String lastSmsCode;
	public final JsonObject seed;
	/** Seeded positions by id (JobIntro/JobDetail fields; `company_id` = the company account's id). */
	public final Map<Long, JsonObject> jobs = new LinkedHashMap<>();
	/** job id → (id of a user who saved it → save time), in order. */
	public final Map<Long, LinkedHashMap<Long, String>> savedBy = new HashMap<>();
	/** user id → job ids hidden from their recommendations. */
	public final Map<Long, Set<Long>> disliked = new HashMap<>();
	public final List<Application> applications = new ArrayList<>();
	/** user id → (visitor id → visit time), latest last. */
	public final Map<Long, LinkedHashMap<Long, String>> visitors = new HashMap<>();
	/** Notices (getmessage rows) for all users; see notify(). */
	public final List<JsonObject> notices = new ArrayList<>();

	/** Adds what other endpoint groups own (relation flags, tags…) to a profile bean that getprofile/getuserprofile send. */
	public interface ProfileExtra {
		void add(JsonObject profileBean, User owner, User viewer);
	}

	public final List<ProfileExtra> profileExtras = new ArrayList<>();

	private final SecureRandom random = new SecureRandom();
	private long nextId = 100000;

	Store() {
		seed = loadSeed();
		for (JsonElement e : array(seed, "companies")) {
			JsonObject c = e.getAsJsonObject();
			User u = new User(c.get("user_id").getAsLong());
			u.hash = randomHex(8);
			u.rcToken = u.id + "|" + u.hash;
			u.usertype = "";
			u.cbUsertype = "employer";
			u.account = str(c, "username");
			u.password = str(c, "password");
			u.email = str(c, "email");
			u.company = c.deepCopy();
			u.company.remove("password");
			u.company.add("hr_list", new JsonArray());
			initProfile(u);
			u.p.addProperty("name", str(c, "comp_name"));
			u.p.addProperty("avatar", str(c, "img_url"));
			u.p.addProperty("city", str(c, "city"));
			u.p.addProperty("state", str(c, "state"));
			users.put(u.id, u);
		}
		for (JsonElement e : array(seed, "positions")) {
			JsonObject j = e.getAsJsonObject().deepCopy();
			long id = j.get("id").getAsLong();
			j.addProperty("job_id", id);
			j.addProperty("employer_id", j.get("company_id").getAsLong());
			User c = users.get(j.get("company_id").getAsLong());
			if (c != null) {
				j.addProperty("comp_name", str(c.company, "comp_name"));
				j.addProperty("comp_avatar", str(c.company, "img_url"));
			}
			jobs.put(id, j);
		}
		for (User u : users.values()) {
			nextId = Math.max(nextId, u.id + 1);
		}
		for (long id : jobs.keySet()) {
			nextId = Math.max(nextId, id + 1);
		}
	}

	public synchronized long newId() {
		return nextId++;
	}

	public String randomHex(int chars) {
		StringBuilder b = new StringBuilder();
		while (b.length() < chars) {
			b.append(Integer.toHexString(random.nextInt(16)));
		}
		return b.toString();
	}

	public String newCode() {
		return String.valueOf(100000 + random.nextInt(900000));
	}

	/** A new job seeker or HR account with an empty profile. */
	public User newUser(String usertype) {
		User u = new User(newId());
		u.hash = randomHex(8);
		u.rcToken = u.id + "|" + u.hash;
		u.usertype = usertype;
		initProfile(u);
		users.put(u.id, u);
		return u;
	}

	private void initProfile(User u) {
		JsonObject p = u.p;
		p.addProperty("user_id", String.valueOf(u.id));
		p.addProperty("userid", String.valueOf(u.id));
		p.addProperty("hash", u.hash);
		for (String k : new String[] { "name", "email", "profile_email", "avatar", "sex", "address", "highest_degree_level_name",
				"bind_companylogo", "jobtitle", "companyname", "industry", "city", "state", "summary", "phone", "size_type", "comp_type" }) {
			p.addProperty(k, "");
		}
		p.addProperty("dateofbirth", "0000-00-00");
		p.addProperty("mb_usertype", u.usertype);
		p.addProperty("cb_usertype", u.cbUsertype);
		for (String k : new String[] { "workexp", "workYear", "workMonth", "bind_approved", "num_trend", "num_connection", "id_state",
				"id_city", "id_industry", "id_size_type", "id_comp_type", "verification_status", "verified", "charm_degree", "pos_happiness" }) {
			p.addProperty(k, 0);
		}
		p.addProperty("marriage", -1);
		p.addProperty("current_stat", -1);
		p.addProperty("highest_degree_level", -1);
		p.addProperty("bind_companyid", -1);
		p.addProperty("allow_recommend", 1);
		p.addProperty("date_updated", now());
	}

	public String issueToken(User u) {
		String t = randomHex(32);
		tokens.put(t, u.id);
		return t;
	}

	public User userByToken(String token) {
		Long id = tokens.get(token);
		return id == null ? null : users.get(id);
	}

	/** The account whose phone, email or account name is `name`. */
	public User userByLogin(String name) {
		if (name == null || name.isEmpty()) {
			return null;
		}
		for (User u : users.values()) {
			if (name.equals(u.phone) || name.equalsIgnoreCase(u.email) || name.equals(u.account)) {
				return u;
			}
		}
		return null;
	}

	public User user(long id) {
		return users.get(id);
	}

	Session session(String id) {
		Session s = id == null ? null : sessions.get(id);
		if (s == null) {
			s = new Session(randomHex(26));
			sessions.put(s.id, s);
		}
		return s;
	}

	/** Keeps bytes under an ImageBaseUrl path ("/upload/<dir>/…<ext>") and returns that path. */
	public String saveFile(String dir, byte[] bytes, String fileName) {
		String ext = fileName != null && fileName.lastIndexOf('.') > 0 ? fileName.substring(fileName.lastIndexOf('.')).toLowerCase() : ".jpg";
		String path = "/upload/" + dir + "/" + newId() + "_" + randomHex(6) + ext;
		putFile(path, bytes, null);
		return path;
	}

	public void putFile(String path, byte[] bytes, String type) {
		if (type == null) {
			String n = path.toLowerCase();
			type = n.endsWith(".png") ? "image/png" : n.endsWith(".gif") ? "image/gif" : n.endsWith(".html") ? "text/html; charset=utf-8"
					: n.endsWith(".jpg") || n.endsWith(".jpeg") ? "image/jpeg" : "application/octet-stream";
		}
		files.put(path, new StoredFile(bytes, type));
	}

	/**
	 * Adds a getmessage notice for `userId`. `counter` names the getnotification counter it raises
	 * (e.g. "applied", "resumestats", "connection"; null for none); `data` holds the ids for routing.
	 */
	public JsonObject notify(long userId, String type, String counter, String subject, String message, JsonObject data) {
		JsonObject n = new JsonObject();
		n.addProperty("id", String.valueOf(newId()));
		n.addProperty("type", type);
		n.addProperty("template", "A");
		n.addProperty("subject", subject);
		n.addProperty("message", message);
		n.addProperty("date", String.valueOf(System.currentTimeMillis() / 1000));
		n.addProperty("toread", "0");
		n.addProperty("totrash", "0");
		n.addProperty("url", "");
		n.addProperty("user_id", String.valueOf(userId));
		n.addProperty("counter", counter);
		n.add("data", data == null ? new JsonObject() : data);
		notices.add(n);
		return n;
	}

	/** Who a user is, in the fields that lists of people use (memberid, hash, name, avatar, company_name, …). */
	public JsonObject person(User u) {
		JsonObject o = new JsonObject();
		String id = String.valueOf(u.id);
		o.addProperty("user_id", id);
		o.addProperty("userid", id);
		o.addProperty("memberid", id);
		o.addProperty("hash", u.hash);
		o.addProperty("name", u.name());
		o.addProperty("avatar", u.avatar());
		for (String k : new String[] { "sex", "dateofbirth", "city", "state", "mb_usertype", "cb_usertype", "verified" }) {
			o.addProperty(k, u.get(k));
		}
		o.addProperty("validate_status", u.get("verification_status"));
		String comp = "", title = "";
		if (u.isHr()) {
			comp = u.get("companyname");
			title = u.get("jobtitle");
		} else {
			for (JsonObject w : u.work.values()) {
				comp = str(w, "company_name");
				title = str(w, "position");
				if ("1".equals(str(w, "currentcompany"))) {
					break;
				}
			}
		}
		o.addProperty("company_name", comp);
		o.addProperty("job_title", title);
		o.addProperty("position", title);
		o.addProperty("hr_company_name", u.isHr() ? comp : "");
		o.addProperty("hr_job_title", u.isHr() ? title : "");
		String schoolName = "", major = "", degree = u.get("highest_degree_level_name");
		for (JsonObject s : u.school.values()) {
			schoolName = str(s, "school_name");
			major = str(s, "major_name");
		}
		o.addProperty("school_name", schoolName);
		o.addProperty("major_name", major);
		o.addProperty("degree_level", degree);
		return o;
	}

	/** A JsonObject from key, value pairs (values: String, Number, Boolean, Character or JsonElement; null = JSON null). */
	public static JsonObject obj(Object... kv) {
		JsonObject o = new JsonObject();
		for (int i = 0; i < kv.length; i += 2) {
			String k = (String) kv[i];
			Object v = kv[i + 1];
			if (v instanceof JsonElement) {
				o.add(k, (JsonElement) v);
			} else if (v instanceof Number) {
				o.addProperty(k, (Number) v);
			} else if (v instanceof Boolean) {
				o.addProperty(k, (Boolean) v);
			} else {
				o.addProperty(k, v == null ? null : v.toString());
			}
		}
		return o;
	}

	public static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	public static String today() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	public static String str(JsonObject o, String key) {
		JsonElement e = o == null ? null : o.get(key);
		return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	public static JsonArray array(JsonObject o, String key) {
		JsonElement e = o == null ? null : o.get(key);
		return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
	}

	/** stubs/server/seed.json (system property stubserver.seed, else looked for from the working directory up). */
	private static JsonObject loadSeed() {
		String prop = System.getProperty("stubserver.seed");
		File f = prop != null ? new File(prop) : null;
		for (File dir = new File("").getAbsoluteFile(); f == null && dir != null; dir = dir.getParentFile()) {
			File c = new File(dir, "stubs/server/seed.json");
			if (c.isFile()) {
				f = c;
			}
		}
		if (f == null) {
			return new JsonObject();
		}
		try {
			return JsonParser.parseString(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
		} catch (IOException e) {
			throw new IllegalStateException("seed " + f, e);
		}
	}
}
