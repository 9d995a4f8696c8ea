// Stands in for the app's backend server (test stand-in): contacts (connection requests, per-viewer
// relation flags), people search and recommendations, and each user's tags on their contacts.
package com.torvolio.stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class Contacts implements Endpoints {

	/** One connection between two users, shared by both users' maps. */
	static class Conn {
		long requester, target, remover;
		String state = "pending", date = Store.now();

		long other(long me) {
			return me == requester ? target : requester;
		}
	}

	static class Tag {
		long id;
		String name;
		final LinkedHashSet<Long> members = new LinkedHashSet<>();
	}

	@SuppressWarnings("unchecked")
	static Map<Long, Conn> conns(User u) {
		return (Map<Long, Conn>) u.ext.computeIfAbsent("conns", k -> new LinkedHashMap<Long, Conn>());
	}

	@SuppressWarnings("unchecked")
	static Map<Long, Tag> tags(User u) {
		return (Map<Long, Tag>) u.ext.computeIfAbsent("tags", k -> new LinkedHashMap<Long, Tag>());
	}

	public static boolean isContact(User a, long b) {
		Conn c = conns(a).get(b);
		return c != null && "accepted".equals(c.state);
	}

	/** Ids of a user's accepted contacts. */
	public static List<Long> contactIds(User u) {
		List<Long> ids = new ArrayList<>();
		for (Map.Entry<Long, Conn> e : conns(u).entrySet()) {
			if ("accepted".equals(e.getValue().state)) {
				ids.add(e.getKey());
			}
		}
		return ids;
	}

	/**
	 * The seven relation flags (requester, block, accepted, approved, pending, rejected, removed) of
	 * `other` as `viewer` sees them, added to `o` (getuserprofile.connection, list rows, search results).
	 */
	public static JsonObject flags(User viewer, long other, JsonObject o) {
		Conn c = conns(viewer).get(other);
		String f = "0000000";
		if (c != null) {
			boolean mine = c.requester == viewer.id;
			switch (c.state) {
			case "pending":
				f = mine ? "1010100" : "0001000";
				break;
			case "accepted":
				f = mine ? "1011000" : "0011000";
				break;
			case "rejected":
				f = mine ? "1010110" : "0001010";
				break;
			default:
				f = c.remover == viewer.id ? "1001001" : "0001001";
			}
		}
		String[] names = { "requester", "block", "accepted", "approved", "pending", "rejected", "removed" };
		for (int i = 0; i < names.length; i++) {
			o.addProperty(names[i], f.charAt(i) - '0');
		}
		return o;
	}

	/** The viewer's tags (LabelBean rows) that hold `member`. */
	public static JsonArray tagsOf(User viewer, long member) {
		JsonArray a = new JsonArray();
		for (Tag t : tags(viewer).values()) {
			if (t.members.contains(member)) {
				a.add(label(t));
			}
		}
		return a;
	}

	/** All of the viewer's tags (LabelBean rows, hits = member count). */
	public static JsonArray allTags(User viewer) {
		JsonArray a = new JsonArray();
		for (Tag t : tags(viewer).values()) {
			a.add(label(t));
		}
		return a;
	}

	static JsonObject label(Tag t) {
		JsonObject o = new JsonObject();
		o.addProperty("tag_id", String.valueOf(t.id));
		o.addProperty("tag_name", t.name);
		o.addProperty("hits", String.valueOf(t.members.size()));
		return o;
	}

	static void countConnections(User u) {
		u.p.addProperty("num_connection", contactIds(u).size());
	}

	static String skills(User u) {
		StringBuilder b = new StringBuilder();
		for (JsonElement e : u.skills) {
			String n = e.isJsonObject() ? Store.str(e.getAsJsonObject(), "name") : "";
			if (!n.isEmpty()) {
				b.append(b.length() > 0 ? "," : "").append(n);
			}
		}
		return b.toString();
	}

	/** A HumanResponceIntro row: `other` as `viewer` sees it. */
	static JsonObject row(Store store, User viewer, User other) {
		JsonObject o = store.person(other);
		o.addProperty("id", other.id);
		o.addProperty("referenceid", viewer.id);
		o.addProperty("skills", skills(other));
		o.addProperty("workexp", other.get("workexp"));
		o.addProperty("num_connection", other.getInt("num_connection"));
		o.addProperty("bind_companyid", other.get("bind_companyid"));
		Conn c = conns(viewer).get(other.id);
		o.addProperty("lastupdatetime", c == null ? "" : c.date);
		o.add("tag_list", tagsOf(viewer, other.id));
		return flags(viewer, other.id, o);
	}

	/** A SearchBean row. */
	static JsonObject searchRow(Store store, User viewer, User other) {
		JsonObject o = row(store, viewer, other);
		o.remove("id");
		o.remove("tag_list");
		o.addProperty("bind_compname", other.isHr() ? other.get("companyname") : "");
		o.addProperty("hr_verified", other.get("verification_status"));
		return o;
	}

	static List<Long> parseIds(String s) {
		List<Long> ids = new ArrayList<>();
		for (String p : s.replaceAll("[\\[\\]\"\\s]", "").split(",")) {
			if (!p.isEmpty()) {
				try {
					ids.add(Long.parseLong(p));
				} catch (NumberFormatException e) {
					// not an id
				}
			}
		}
		return ids;
	}

	@Override
	public void register(Map<String, Handler> routes, Store store) {
		store.profileExtras.add((bean, owner, viewer) -> {
			if (viewer == null) {
				return;
			}
			if (viewer != owner) {
				bean.add("connection", flags(viewer, owner.id, bean.has("connection") ? bean.getAsJsonObject("connection") : new JsonObject()));
				bean.add("tag_list", tagsOf(viewer, owner.id));
			}
			bean.add("all_tags_list", allTags(viewer));
		});
		routes.put("getconnectionlist", r -> {
			User me = r.user();
			boolean pending = "pending".equals(r.s("type"));
			List<JsonObject> rows = new ArrayList<>();
			List<Conn> list = new ArrayList<>(conns(me).values());
			for (int i = list.size() - 1; i >= 0; i--) {
				Conn c = list.get(i);
				User other = store.user(c.other(me.id));
				if (other != null && c.state.equals(pending ? "pending" : "accepted")) {
					rows.add(row(store, me, other));
				}
			}
			JsonObject content;
			if (pending) {
				content = SocialEndpoints.page(rows, r, "count");
				for (JsonObject n : store.notices) {
					if (Store.str(n, "user_id").equals(String.valueOf(me.id)) && "connection".equals(Store.str(n, "counter"))) {
						n.addProperty("toread", "1");
					}
				}
			} else {
				content = new JsonObject();
				content.addProperty("total", rows.size());
				JsonArray a = new JsonArray();
				rows.forEach(a::add);
				content.add("list", a);
			}
			content.add("tag_list", allTags(me));
			return SocialEndpoints.content(content);
		});
		routes.put("getconnrecommendlist", r -> {
			User me = r.user();
			List<JsonObject> rows = new ArrayList<>();
			List<JsonObject> far = new ArrayList<>();
			for (User u : store.users.values()) {
				Conn c = conns(me).get(u.id);
				if (u.id == me.id || u.isCompany() || (c != null && ("accepted".equals(c.state) || c.requester == me.id && "pending".equals(c.state)))) {
					continue;
				}
				JsonObject o = store.person(u);
				o.addProperty("recommend_userid", u.id);
				o.addProperty("usertype", u.usertype);
				boolean near = !me.get("city").isEmpty() && me.get("city").equals(u.get("city"));
				o.addProperty("source", near ? "location" : "melnofen");
				o.addProperty("is_new", 0);
				(near ? rows : far).add(o);
			}
			rows.addAll(far);
			return SocialEndpoints.content(SocialEndpoints.page(rows, r, "count"));
		});
		routes.put("saveconnection", r -> {
			User me = r.user();
			User other = store.user(r.l("connectid", -1));
			if (other == null || other.id == me.id || other.isCompany()) {
				throw new ApiError(30001, "用户不存在");
			}
			String action = r.s("action");
			Conn c = conns(me).get(other.id);
			if ("remove".equals(action)) {
				if (c != null && "accepted".equals(c.state)) {
					c.state = "removed";
					c.remover = me.id;
					c.date = Store.now();
					tags(me).values().forEach(t -> t.members.remove(other.id));
					tags(other).values().forEach(t -> t.members.remove(me.id));
				} else if (c != null && "pending".equals(c.state)) {
					conns(me).remove(other.id);
					conns(other).remove(me.id);
				}
			} else if ("req".equals(action) || "accept".equals(action)) {
				boolean accept = c != null && ("pending".equals(c.state) && c.target == me.id || "removed".equals(c.state) && c.remover == me.id);
				if (accept) {
					c.state = "accepted";
					c.date = Store.now();
					JsonObject d = store.person(me);
					store.notify(other.id, "connection", "connection", "人脉通知", me.name() + " 已成为你的人脉", d);
				} else if (c == null || !"accepted".equals(c.state)) {
					if ("accept".equals(action) && c == null) {
						throw new ApiError(30002, "没有待处理的人脉请求");
					}
					c = new Conn();
					c.requester = me.id;
					c.target = other.id;
					conns(me).remove(other.id);
					conns(other).remove(me.id);
					conns(me).put(other.id, c);
					conns(other).put(me.id, c);
					JsonObject d = store.person(me);
					d.addProperty("message", r.s("message"));
					store.notify(other.id, "connection", "connection", "人脉请求", me.name() + " 请求加你为人脉", d);
				}
			} else {
				throw new ApiError(30003, "参数错误");
			}
			countConnections(me);
			countConnections(other);
			return null;
		});
		routes.put("searchuser", r -> {
			User me = r.user();
			String kw = r.s("keyword").trim();
			if ("phone".equals(r.s("type"))) {
				String phone = kw.replaceAll("^\\+?86", "");
				for (User u : store.users.values()) {
					if (!u.isCompany() && !u.phone.isEmpty() && (u.phone.equals(kw) || u.phone.equals(phone))) {
						return SocialEndpoints.content(searchRow(store, me, u));
					}
				}
				return null;
			}
			List<JsonObject> rows = new ArrayList<>();
			for (User u : store.users.values()) {
				if (!u.isCompany() && u.id != me.id && !kw.isEmpty() && u.name().toLowerCase().contains(kw.toLowerCase())) {
					rows.add(searchRow(store, me, u));
				}
			}
			return SocialEndpoints.page(rows, r, "count");
		});
		routes.put("savemembertag", r -> {
			User me = r.user();
			String action = r.s("action");
			Tag t;
			if ("create".equals(action)) {
				t = new Tag();
				t.id = store.newId();
				tags(me).put(t.id, t);
			} else {
				t = tags(me).get(r.l("tag_id", -1));
				if (t == null) {
					throw new ApiError(30004, "标签不存在");
				}
				if ("delete".equals(action)) {
					tags(me).remove(t.id);
					return null;
				}
			}
			String name = r.s("tag_name").trim();
			if (!name.isEmpty()) {
				t.name = name;
			} else if (t.name == null) {
				tags(me).remove(t.id);
				throw new ApiError(30005, "请输入标签名称");
			}
			t.members.clear();
			t.members.addAll(parseIds(r.s("member_ids")));
			return label(t);
		});
		routes.put("setmembertags", r -> {
			User me = r.user();
			long member = r.l("member_id", -1);
			LinkedHashSet<String> names = new LinkedHashSet<>();
			try {
				for (JsonElement e : JsonParser.parseString(r.s("tags").isEmpty() ? "[]" : r.s("tags")).getAsJsonArray()) {
					names.add(e.getAsString().trim());
				}
			} catch (RuntimeException e) {
				throw new ApiError(30003, "参数错误");
			}
			for (Tag t : tags(me).values()) {
				if (names.remove(t.name)) {
					t.members.add(member);
				} else {
					t.members.remove(member);
				}
			}
			for (String n : names) {
				if (!n.isEmpty()) {
					Tag t = new Tag();
					t.id = store.newId();
					t.name = n;
					t.members.add(member);
					tags(me).put(t.id, t);
				}
			}
			JsonArray list = tagsOf(me, member);
			JsonObject o = new JsonObject();
			o.addProperty("total", String.valueOf(list.size()));
			o.add("list", list);
			return o;
		});
	}
}
