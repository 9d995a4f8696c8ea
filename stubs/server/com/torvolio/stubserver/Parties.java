// Stands in for the app's backend server (test stand-in): campaigns (parties): publishing with tickets,
// sign-ups (a paid ticket only opens an unpaid order), the publisher's review and check-in, cancelling.
package com.torvolio.stubserver;

import java.awt.Color;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class Parties implements Endpoints {

	static final int UNPAID = 0, PENDING = 1, APPROVED = 2, REFUSED = 3, CANCELLED = 5;

	static class SignUp {
		long userId;
		int status;
		boolean signedIn;
		String time = Store.now(), auditTime = "", signinTime = "", billNo = "";
		JsonObject ticket;
	}

	static class Party {
		JsonObject p;
		final JsonArray tickets = new JsonArray();
		final LinkedHashMap<Long, SignUp> signups = new LinkedHashMap<>();
		boolean cancelled;
	}

	private Store store;
	private final LinkedHashMap<String, Party> parties = new LinkedHashMap<>();

	private Party party(Req r) {
		Party p = parties.get(r.s("party_id"));
		if (p == null || p.cancelled) {
			throw new ApiError(220001, "活动不存在或已取消");
		}
		return p;
	}

	private static int count(Party p, int status) {
		int n = 0;
		for (SignUp s : p.signups.values()) {
			if (s.status == status) {
				n++;
			}
		}
		return n;
	}

	private static long time(String date, String time) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(date.trim() + " " + (time.trim().isEmpty() ? "00:00" : time.trim())).getTime();
		} catch (ParseException e) {
			return 0;
		}
	}

	/** The party as a CampaignBean row (list) or DetailContent (detail) sees it. */
	private JsonObject json(Party party, User viewer, boolean detail) {
		JsonObject o = party.p.deepCopy();
		int signups = count(party, PENDING) + count(party, APPROVED);
		int signins = 0;
		for (SignUp s : party.signups.values()) {
			signins += s.signedIn ? 1 : 0;
		}
		o.addProperty("signup_num", signups);
		o.addProperty("signin_num", signins);
		o.addProperty("approved_num", count(party, APPROVED));
		o.addProperty("cancelled_num", count(party, CANCELLED));
		long now = System.currentTimeMillis();
		long start = time(Store.str(o, "start_date"), Store.str(o, "start_time")), end = time(Store.str(o, "end_date"), Store.str(o, "end_time"));
		o.addProperty("progress_status", now < start ? "1" : now <= end ? "2" : "3");
		o.addProperty("is_same_day", Store.str(o, "start_date").equals(Store.str(o, "end_date")));
		SignUp mine = party.signups.get(viewer.id);
		int status = mine == null || mine.status == UNPAID || mine.status == CANCELLED ? 0 : mine.status;
		if (detail) {
			User u = store.user(party.p.get("user_id").getAsLong());
			o.addProperty("is_mypub", u.id == viewer.id);
			o.addProperty("signup_status", status);
			o.addProperty("publisher", u.name());
			o.addProperty("avatar", u.avatar());
			o.addProperty("hash", u.hash);
			o.add("tickets", party.tickets);
			JsonArray users = new JsonArray();
			for (SignUp s : party.signups.values()) {
				if (s.status == PENDING || s.status == APPROVED) {
					users.add(man(party, s));
				}
			}
			o.add("signup_users", Trends.list(users.size(), users));
		} else {
			o.addProperty("signup_status", status == 0 ? "" : String.valueOf(status));
			o.addProperty("is_signin", mine != null && mine.signedIn);
		}
		return o;
	}

	/** A CampaignMans / CampaignDetailSignUser row. */
	private JsonObject man(Party party, SignUp s) {
		User u = store.user(s.userId);
		JsonObject m = store.person(u);
		m.addProperty("id", String.valueOf(s.userId));
		m.addProperty("party_id", Store.str(party.p, "id"));
		m.addProperty("phone", u.phone);
		m.addProperty("email", u.email);
		m.addProperty("verification_status", u.get("verification_status"));
		m.addProperty("job_major_title", u.isHr() || !Store.str(m, "job_title").isEmpty() ? Store.str(m, "job_title") : Store.str(m, "major_name"));
		m.addProperty("comp_school_name", u.isHr() || !Store.str(m, "company_name").isEmpty() ? Store.str(m, "company_name") : Store.str(m, "school_name"));
		m.addProperty("signup_time", s.time);
		m.addProperty("status", String.valueOf(s.status));
		m.addProperty("signin_time", s.signinTime);
		m.addProperty("is_signin", s.signedIn ? "1" : "0");
		m.addProperty("audit_time", s.auditTime);
		if (s.ticket != null) {
			m.add("ticket_detail", s.ticket);
		}
		return m;
	}

	private JsonObject noticeData(Party party, User from) {
		JsonObject d = new JsonObject();
		d.addProperty("party_id", Store.str(party.p, "id"));
		d.addProperty("title", Store.str(party.p, "title"));
		d.addProperty("userid", String.valueOf(from.id));
		d.addProperty("hash", from.hash);
		d.addProperty("name", from.name());
		d.addProperty("avatar", from.avatar());
		return d;
	}

	private void notice(Party party, long to, User from, String type, String message) {
		SocialEndpoints.notice(store, to, type, "partynotice", "活动通知", message, noticeData(party, from));
	}

	private SignUp signup(Party party, Req r) {
		SignUp s = party.signups.get(r.l("member_id", -1));
		if (s == null || s.status == UNPAID || s.status == CANCELLED) {
			throw new ApiError(220004, "该用户未报名");
		}
		return s;
	}

	private Party mine(Req r, User me) {
		Party p = party(r);
		if (p.p.get("user_id").getAsLong() != me.id) {
			throw new ApiError(220005, "只有发布者可以操作");
		}
		return p;
	}

	@Override
	public void register(Map<String, Handler> routes, Store store) {
		this.store = store;
		routes.put("getpartycitylist", r -> {
			JsonArray a = new JsonArray();
			Store.array(store.seed, "party_cities").forEach(a::add);
			JsonObject o = new JsonObject();
			o.add("list", a);
			return SocialEndpoints.content(o);
		});
		routes.put("partyuploadlogo", r -> {
			r.user();
			Req.Upload f = r.file();
			if (f == null || f.bytes.length == 0) {
				throw new ApiError(220002, "请选择图片");
			}
			JsonObject o = new JsonObject();
			o.addProperty("url", store.saveFile("party", f.bytes, f.fileName));
			return SocialEndpoints.content(o);
		});
		routes.put("publishparty", r -> {
			User me = r.user();
			JsonObject city = null;
			for (JsonElement e : Store.array(store.seed, "party_cities")) {
				if (Store.str(e.getAsJsonObject(), "id_city").equals(r.s("id_city"))) {
					city = e.getAsJsonObject();
				}
			}
			if (r.s("title").trim().isEmpty()) {
				throw new ApiError(220003, "请填写活动名称");
			}
			if (city == null) {
				throw new ApiError(220003, "请选择城市");
			}
			Party party = new Party();
			String id = String.valueOf(store.newId());
			JsonObject p = new JsonObject();
			p.addProperty("id", id);
			p.addProperty("user_id", String.valueOf(me.id));
			for (String k : new String[] { "title", "description", "start_date", "start_time", "end_date", "end_time", "location", "address", "latitude",
					"longitude", "id_city" }) {
				p.addProperty(k, r.s(k).trim());
			}
			p.addProperty("people_num", Math.max(0, r.i("people_num", 0)));
			p.addProperty("state", Store.str(city, "state"));
			p.addProperty("city", Store.str(city, "city"));
			p.addProperty("id_state", Store.str(city, "id_state"));
			String logo = r.s("logo").trim();
			if (!logo.isEmpty() && !logo.startsWith("/") && !logo.startsWith("http")) {
				logo = "/upload/party/" + logo;
				SocialEndpoints.placeholder(store, logo, logo.contains("outdoors") ? new Color(0x3DA35D) : logo.contains("salon") ? new Color(0xD9822B) : new Color(0x2E6FD7));
			}
			p.addProperty("logo", logo);
			boolean paid = "1".equals(r.s("payment"));
			p.addProperty("payment", paid ? "1" : "0");
			p.addProperty("is_refundable", paid ? r.s("is_refundable") : "1");
			p.addProperty("refund_notice", paid ? r.s("refund_notice") : "");
			p.addProperty("is_online", "0");
			// published at once (no one reviews it here): "2", as the publisher's list shows it with its sign-ups
			p.addProperty("status", "2");
			p.addProperty("create_time", Store.now());
			p.addProperty("update_time", Store.now());
			p.addProperty("publish_time", Store.now());
			if (paid && !r.s("tickets").trim().isEmpty()) {
				try {
					for (JsonElement e : JsonParser.parseString(r.s("tickets")).getAsJsonArray()) {
						JsonObject in = e.getAsJsonObject(), t = new JsonObject();
						t.addProperty("ticket_id", String.valueOf(store.newId()));
						t.addProperty("party_id", id);
						t.addProperty("ticket_name", Store.str(in, "ticket_name"));
						t.addProperty("ticket_desc", Store.str(in, "ticket_desc"));
						t.addProperty("price", String.valueOf(Math.round(Double.parseDouble(Store.str(in, "price").isEmpty() ? "0" : Store.str(in, "price")))));
						t.addProperty("is_refundable", Store.str(p, "is_refundable"));
						t.addProperty("create_time", Store.now());
						party.tickets.add(t);
					}
				} catch (RuntimeException e) {
					throw new ApiError(220003, "门票信息有误");
				}
			}
			party.p = p;
			parties.put(id, party);
			return SocialEndpoints.content(json(party, me, true));
		});
		routes.put("getpartylist", r -> {
			User me = r.user();
			String type = r.s("type");
			List<JsonObject> rows = new ArrayList<>();
			List<Party> all = new ArrayList<>(parties.values());
			for (int i = all.size() - 1; i >= 0; i--) {
				Party p = all.get(i);
				SignUp s = p.signups.get(me.id);
				boolean in = "mysignup".equals(type) ? s != null && s.status != UNPAID && s.status != CANCELLED
						: "mypublish".equals(type) ? p.p.get("user_id").getAsLong() == me.id
								: r.s("id_city").isEmpty() || "0".equals(r.s("id_city")) || r.s("id_city").equals(Store.str(p.p, "id_city"));
				if (in && !p.cancelled) {
					rows.add(json(p, me, false));
				}
			}
			JsonObject c = SocialEndpoints.page(rows, r, "count");
			JsonArray cities = new JsonArray();
			JsonObject any = new JsonObject();
			for (String k : new String[] { "id", "id_city", "id_state" }) {
				any.addProperty(k, "0");
			}
			any.addProperty("city", "全部");
			any.addProperty("state", "");
			any.addProperty("is_show", "1");
			any.addProperty("hits", String.valueOf(parties.values().stream().filter(p -> !p.cancelled).count()));
			cities.add(any);
			for (JsonElement e : Store.array(store.seed, "party_cities")) {
				JsonObject city = e.getAsJsonObject().deepCopy();
				city.addProperty("hits", String.valueOf(parties.values().stream()
						.filter(p -> !p.cancelled && Store.str(p.p, "id_city").equals(Store.str(city, "id_city"))).count()));
				cities.add(city);
			}
			c.add("citylist", cities);
			return SocialEndpoints.content(c);
		});
		routes.put("getpartydetail", r -> SocialEndpoints.content(json(party(r), r.user(), true)));
		routes.put("getpartysignupusers", r -> {
			r.user();
			Party p = party(r);
			// the detail's sign-up list asks with 5: everyone signed up
			String want = r.s("signup_status");
			List<JsonObject> rows = new ArrayList<>();
			for (SignUp s : p.signups.values()) {
				boolean in = "4".equals(want) ? s.status == REFUSED || s.status == CANCELLED
						: want.isEmpty() || "0".equals(want) || "5".equals(want) ? s.status == PENDING || s.status == APPROVED : want.equals(String.valueOf(s.status));
				if (in) {
					rows.add(man(p, s));
				}
			}
			return SocialEndpoints.content(SocialEndpoints.page(rows, r, "count"));
		});
		routes.put("postpartysignup", r -> {
			User me = r.user();
			Party p = party(r);
			if (p.p.get("user_id").getAsLong() == me.id) {
				throw new ApiError(220006, "不能报名自己发布的活动");
			}
			if (time(Store.str(p.p, "end_date"), Store.str(p.p, "end_time")) < System.currentTimeMillis()) {
				throw new ApiError(220007, "活动已结束");
			}
			SignUp s = p.signups.get(me.id);
			if (s != null && s.status != UNPAID && s.status != CANCELLED) {
				throw new ApiError(220008, "您已报名该活动");
			}
			int people = p.p.get("people_num").getAsInt();
			if (people > 0 && count(p, PENDING) + count(p, APPROVED) >= people) {
				throw new ApiError(220009, "报名人数已满");
			}
			JsonObject ticket = null;
			for (JsonElement e : p.tickets) {
				if (Store.str(e.getAsJsonObject(), "ticket_id").equals(r.s("ticket_id"))) {
					ticket = e.getAsJsonObject();
				}
			}
			if (p.tickets.size() > 0 && ticket == null) {
				throw new ApiError(220010, "请选择门票");
			}
			if (s == null) {
				s = new SignUp();
				s.userId = me.id;
				p.signups.put(me.id, s);
			}
			s.ticket = ticket;
			s.time = Store.now();
			long price = ticket == null ? 0 : Long.parseLong(Store.str(ticket, "price"));
			if (price > 0) {
				s.status = UNPAID;
				s.billNo = "B" + store.newId() + store.randomHex(6);
				JsonObject order = new JsonObject();
				order.addProperty("id", String.valueOf(store.newId()));
				order.addProperty("user_id", String.valueOf(me.id));
				order.addProperty("item_id", Store.str(ticket, "ticket_id"));
				order.addProperty("item_type", "party_ticket");
				order.addProperty("fee_type", "CNY");
				order.addProperty("status", "0");
				order.addProperty("bill_no", s.billNo);
				order.addProperty("confirmed_fee", String.valueOf(price));
				order.addProperty("is_refundable", Store.str(ticket, "is_refundable"));
				order.addProperty("create_time", s.time);
				order.addProperty("update_time", s.time);
				JsonObject o = new JsonObject();
				o.add("order_detail", order);
				return SocialEndpoints.content(o);
			}
			s.status = PENDING;
			notice(p, p.p.get("user_id").getAsLong(), me, "party_user_signup", me.name() + " 报名了活动「" + Store.str(p.p, "title") + "」");
			return null;
		});
		routes.put("approvepartysignup", r -> {
			User me = r.user();
			Party p = mine(r, me);
			SignUp s = signup(p, r);
			boolean ok = "approved".equals(r.s("action_type"));
			s.status = ok ? APPROVED : REFUSED;
			s.auditTime = Store.now();
			notice(p, s.userId, me, ok ? "party_signup_approved" : "party_audit_notify", "您报名的活动「" + Store.str(p.p, "title") + "」"
					+ (ok ? "已通过审核" : "未通过审核" + (r.s("reject_reason").isEmpty() ? "" : "：" + r.s("reject_reason"))));
			return null;
		});
		routes.put("partysignin", r -> {
			User me = r.user();
			Party p = mine(r, me);
			SignUp s = signup(p, r);
			if (s.status != APPROVED) {
				throw new ApiError(220011, "报名尚未通过审核");
			}
			if (!s.signedIn) {
				s.signedIn = true;
				s.signinTime = Store.now();
				notice(p, s.userId, me, "party_signin_success", "您已在活动「" + Store.str(p.p, "title") + "」签到");
			}
			return null;
		});
		routes.put("cancelpartysignup", r -> {
			User me = r.user();
			Party p = party(r);
			SignUp s = p.signups.get(me.id);
			if (s == null || s.status == UNPAID || s.status == CANCELLED) {
				throw new ApiError(220004, "您未报名该活动");
			}
			s.status = CANCELLED;
			notice(p, p.p.get("user_id").getAsLong(), me, "party_signup_cancelled", me.name() + " 取消了活动「" + Store.str(p.p, "title") + "」的报名");
			return null;
		});
		routes.put("cancelparty", r -> {
			User me = r.user();
			Party p = mine(r, me);
			p.cancelled = true;
			p.p.addProperty("status", "0");
			for (SignUp s : p.signups.values()) {
				if (s.status == PENDING || s.status == APPROVED) {
					notice(p, s.userId, me, "party_cancelled", "活动「" + Store.str(p.p, "title") + "」已取消");
				}
			}
			return null;
		});
	}
}
