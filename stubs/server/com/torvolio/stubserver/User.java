// Stands in for the app's backend server (test stand-in): one account (job seeker, HR or company)
// with its profile record.
package com.torvolio.stubserver;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class User {

	public final long id;
	public String hash, password = "", phone = "", email = "", account = "", rcToken;
	/** "jobseeker", "hr", or "" for a company account. */
	public String usertype;
	/** "employer" for a company account. */
	public String cbUsertype = "";
	/** ProfileIntro fields, as getprofile sends them. */
	public final JsonObject p = new JsonObject();
	/** CompanyBean fields of a company account, else null. */
	public JsonObject company;
	public final Map<Long, JsonObject> work = new LinkedHashMap<>();
	public final Map<Long, JsonObject> school = new LinkedHashMap<>();
	public JsonArray skills = new JsonArray();
	public JsonObject expections = new JsonObject();
	/** Free room for per-user state of other endpoint groups. */
	public final Map<String, Object> ext = new HashMap<>();

	public User(long id) {
		this.id = id;
	}

	public boolean isHr() {
		return "hr".equalsIgnoreCase(usertype);
	}

	public boolean isCompany() {
		return "employer".equals(cbUsertype);
	}

	/** A profile field as a string ("" when absent). */
	public String get(String key) {
		JsonElement e = p.get(key);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	public int getInt(String key) {
		try {
			return Integer.parseInt(get(key));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public String name() {
		return isCompany() ? company.get("comp_name").getAsString() : get("name");
	}

	public String avatar() {
		return isCompany() ? company.get("img_url").getAsString() : get("avatar");
	}
}
