// Stands in for the app's backend server (test stand-in): accounts (login, register, SMS/e-mail codes,
// passwords, phone change, job invitations), the update check, company binding and HR verification.
package com.torvolio.stubserver;

import static com.torvolio.stubserver.Store.obj;
import static com.torvolio.stubserver.Store.str;

import java.util.List;
import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class AccountEndpoints implements Endpoints {

	private static final String BIND_COMPANY = "bind_company";

	@Override
	public void register(Map<String, Handler> routes, Store st) {
		routes.put("login", r -> login(r, st));
		routes.put("register", r -> register(r, st));
		routes.put("sendsmsvcode", r -> {
			String phone = r.s("phone").trim();
			if (!phone.matches("\\+?[0-9]{11,13}")) {
				throw new ApiError(20015, "请输入正确的手机号");
			}
			sendCode(st, phone);
			return null;
		});
		routes.put("getvcode", r -> {
			String to = r.s("receiver").trim();
			if (st.userByLogin(to) == null) {
				throw new ApiError(20016, "该账号不存在");
			}
			sendCode(st, to);
			return null;
		});
		routes.put("setnewpass", r -> {
			String account = r.s("account_name").trim();
			User u = st.userByLogin(account);
			if (u == null) {
				throw new ApiError(20016, "该账号不存在");
			}
			checkCode(st, account, r.p("phonecode") != null ? r.s("phonecode") : r.s("emailcode"));
			u.password = checkPassword(r.s("password"));
			st.codes.remove(account);
			return null;
		});
		routes.put("setpassword", r -> {
			User u = r.user();
			if (!u.password.equals(r.s("currentpassword"))) {
				throw new ApiError(20021, "当前密码不正确");
			}
			if (!r.s("newpassword").equals(r.s("newpassword_verify"))) {
				throw new ApiError(20022, "两次输入的新密码不一致");
			}
			u.password = checkPassword(r.s("newpassword"));
			st.tokens.values().removeIf(id -> id == u.id);
			return obj("content", obj("access_token", st.issueToken(u), "expires_in", 2592000));
		});
		routes.put("updatephone", r -> {
			User u = r.user();
			String phone = r.s("phone").trim();
			checkCode(st, phone, r.s("vcode"));
			User other = st.userByLogin(phone);
			if (other != null && other != u) {
				throw new ApiError(20010, "该手机号已被注册");
			}
			u.phone = phone;
			u.p.addProperty("phone", phone);
			st.codes.remove(phone);
			return null;
		});
		routes.put("getinvitationinfo", r -> invitationInfo(r, st));
		routes.put("verifyinvitation", r -> verifyInvitation(r, st));
		routes.put("getupdate", r -> {
			JsonElement u = st.seed.get("update");
			if (u == null) {
				return obj("content", obj("type", r.s("type"), "latest_version_code", 0));
			}
			// the app downloads download_url as it is: a full link to a package this server hands out
			JsonObject c = u.getAsJsonObject().deepCopy();
			String path = str(c, "download_url");
			if (path.startsWith("/")) {
				st.files.putIfAbsent(path, new Store.StoredFile(("package " + str(c, "latest_version_name")).getBytes(), "application/vnd.android.package-archive"));
				c.addProperty("download_url", StubServer.baseUrl() + path);
			}
			return obj("content", c);
		});
		routes.put("bindcomp", r -> {
			User u = r.user();
			if (!u.isHr()) {
				throw new ApiError(150001, "只有HR才能绑定公司");
			}
			User c = st.user(r.l("company_id", -1));
			if (c == null || !c.isCompany()) {
				throw new ApiError(150002, "公司不存在");
			}
			if ("unbind".equals(r.s("action"))) {
				if (u.p.get("bind_companyid").getAsLong() == c.id) {
					u.p.addProperty("bind_companyid", -1);
					u.p.addProperty("bind_approved", 0);
					u.p.addProperty("bind_companylogo", "");
				}
			} else {
				if (u.p.get("bind_companyid").getAsLong() == c.id) {
					throw new ApiError(150003, "绑定申请已发出，请稍后再尝试");
				}
				Views.bind(u, c, false);
			}
			return obj("content", obj("company_i", String.valueOf(c.id), "company_name", c.name(), "company_logo", c.avatar()));
		});
		routes.put("uploadhrverification", r -> {
			User u = r.user();
			Req.Upload f = r.file();
			if (f == null || f.bytes.length == 0) {
				throw new ApiError(180001, "请选择要上传的图片");
			}
			u.ext.put("hr_verification", st.saveFile("verification", f.bytes, f.fileName));
			u.p.addProperty("verification_status", 0);
			return null;
		});
		routes.put("getverificationstatus", r -> {
			User u = r.user();
			if (!u.ext.containsKey("hr_verification")) {
				throw new ApiError(180004, "尚未上传认证资料");
			}
			int status = u.getInt("verification_status");
			return obj("validate_status", status, "status_text", status == 2 ? "已认证" : status == 1 ? "认证未通过" : "审核中");
		});
	}

	private static Object login(Req r, Store st) {
		User u = st.userByLogin(r.s("username").trim());
		if (u == null || !u.password.equals(r.s("password"))) {
			throw new ApiError(20002, "用户名或密码错误");
		}
		if (u.isCompany()) {
			r.session.attrs.put(BIND_COMPANY, u.id);
			JsonObject company = obj("email", u.email, "id", u.id, "avatar", u.avatar(), "name", u.name(), "phone", str(u.company, "phone"),
					"username", u.account, "phoneapproved", 0);
			List<User> hrs = Views.hrs(st, u.id);
			if (hrs.isEmpty()) {
				throw new ApiError(20053, "该企业账号尚未绑定手机号", obj("company_info", company));
			}
			User hr = hrs.get(0);
			throw new ApiError(20052, "该企业账号已绑定手机号，请使用手机号登录", obj("company_info", company, "user_info",
					obj("account", Views.phone(hr), "phoneapproved", "1", "email", hr.email, "mb_usertype", hr.usertype, "cb_usertype",
							hr.cbUsertype, "phone", Views.phone(hr), "name", hr.name(), "user_id", hr.id)));
		}
		return obj("content", startSession(r, st, u));
	}

	/** Logs `u` in on this session (binding it to a company whose account logged in on the same session). */
	private static JsonObject startSession(Req r, Store st, User u) {
		Object company = r.session.attrs.remove(BIND_COMPANY);
		if (company != null && u.isHr()) {
			Views.bind(u, st.user((Long) company), true);
		}
		r.session.userId = u.id;
		return Views.userBean(u, st.issueToken(u));
	}

	private static Object register(Req r, Store st) {
		String phone = r.s("phone").trim();
		if (!phone.matches("\\+?[0-9]{11,13}")) {
			throw new ApiError(20015, "请输入正确的手机号");
		}
		if (st.userByLogin(phone) != null) {
			throw new ApiError(20010, "该手机号已被注册");
		}
		checkCode(st, phone, r.s("phonecode"));
		String password = checkPassword(r.s("password"));
		User u = st.newUser("hr".equalsIgnoreCase(r.s("usertype")) ? "hr" : "jobseeker");
		u.phone = phone;
		u.password = password;
		u.p.addProperty("phone", phone);
		st.codes.remove(phone);
		return obj("content", obj("userinfo", startSession(r, st, u)));
	}

	private static void sendCode(Store st, String to) {
		String code = st.newCode();
		st.codes.put(to, code);
		st.lastSmsCode = code;
		StubServer.log("SMS code for " + to + ": " + code);
	}

	private static void checkCode(Store st, String to, String code) {
		if (code == null || code.isEmpty() || !code.trim().equals(st.codes.get(to))) {
			throw new ApiError(20011, "验证码错误");
		}
	}

	private static String checkPassword(String p) {
		if (p.length() < 6 || p.length() > 32 || p.contains(" ")) {
			throw new ApiError(20012, "密码为6-32位，不能包含空格");
		}
		return p;
	}

	/** A seeded invitation (what an HR sent from the web) by its code. */
	private static JsonObject invitation(Store st, String code) {
		for (JsonElement e : Store.array(st.seed, "invitations")) {
			if (code.equals(str(e.getAsJsonObject(), "code"))) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	private static User invitee(Store st, JsonObject inv) {
		User u = st.userByLogin(str(inv, "phone"));
		return u != null ? u : st.userByLogin(str(inv, "email"));
	}

	private static Object invitationInfo(Req r, Store st) {
		User viewer = r.userOrNull();
		String code = r.s("invite_code").trim();
		if (code.isEmpty()) {
			JsonObject job = st.jobs.get(r.l("jobid", -1));
			if (job == null) {
				throw new ApiError(40033, "职位不存在");
			}
			throw new ApiError(40030, "已申请", obj("content", obj("jobdetail", Views.jobDetail(st, job, viewer))));
		}
		Store.Application a = Views.applicationByToken(st, code);
		if (a != null) {
			if (viewer == null || viewer.id != a.userId) {
				throw new ApiError(40032, "非本人二维码");
			}
			throw new ApiError(40030, "已申请", obj("content", obj("jobdetail", Views.jobDetail(st, st.jobs.get(a.jobId), viewer))));
		}
		JsonObject inv = invitation(st, code);
		if (inv == null) {
			throw new ApiError(40033, "邀请码无效");
		}
		JsonObject job = st.jobs.get(inv.get("job_id").getAsLong());
		User owner = invitee(st, inv);
		JsonObject content = obj("real_token", code, "sources", "invite", "comp_name", str(job, "comp_name"), "job_title", str(job, "job_title"),
				"need_email", str(inv, "email"), "need_phone", str(inv, "phone"), "jobseeker_name", str(inv, "name"));
		if (owner != null) {
			if (viewer == null) {
				throw new ApiError(40031, "该账号已存在，请登录", obj("content", content));
			}
			if (viewer != owner) {
				throw new ApiError(40032, "非本人二维码");
			}
			apply(st, viewer, job);
			content.add("jobdetail", Views.jobDetail(st, job, viewer));
			throw new ApiError(40030, "已申请", obj("content", content));
		}
		return obj("content", content);
	}

	private static Object verifyInvitation(Req r, Store st) {
		JsonObject inv = invitation(st, r.s("token").trim());
		if (inv == null) {
			throw new ApiError(40033, "邀请码无效");
		}
		String password = r.s("password");
		User u = invitee(st, inv);
		if (u == null) {
			u = st.newUser("jobseeker");
			u.password = checkPassword(password);
			u.phone = r.s("phone").trim().isEmpty() ? str(inv, "phone") : r.s("phone").trim();
			u.email = r.s("email").trim().isEmpty() ? str(inv, "email") : r.s("email").trim();
			u.p.addProperty("phone", u.phone);
			u.p.addProperty("name", str(inv, "name"));
		} else if (!u.password.equals(password)) {
			throw new ApiError(20002, "用户名或密码错误");
		}
		JsonObject job = st.jobs.get(inv.get("job_id").getAsLong());
		apply(st, u, job);
		JsonObject userinfo = startSession(r, st, u);
		return obj("content", obj("userinfo", userinfo, "jobdetail", Views.jobIntro(st, job, u)));
	}

	/** Records an application (once) and tells the company's HRs and the applicant. */
	static Store.Application apply(Store st, User u, JsonObject job) {
		long jobId = job.get("id").getAsLong();
		Store.Application a = Views.application(st, u.id, jobId);
		if (a != null) {
			return a;
		}
		a = new Store.Application();
		a.userId = u.id;
		a.jobId = jobId;
		a.token = st.randomHex(16);
		a.date = Store.now();
		a.statusTime = a.date;
		st.applications.add(a);
		JsonObject data = obj("job_id", String.valueOf(jobId), "company_id", str(job, "company_id"), "token", a.token, "userid",
				String.valueOf(u.id), "hash", u.hash, "name", u.name(), "avatar", u.avatar(), "job_title", str(job, "job_title"));
		for (User hr : Views.hrs(st, job.get("company_id").getAsLong())) {
			st.notify(hr.id, "resumestats", "resumestats", "收到新简历", u.name() + " 申请了职位 " + str(job, "job_title"), data.deepCopy());
		}
		st.notify(u.id, "jobstats", "applied", "申请成功", "您已成功申请 " + str(job, "comp_name") + " 的职位 " + str(job, "job_title"), data.deepCopy());
		if (Views.needsInterview(job)) {
			st.notify(u.id, "interview", "interview", "HR问题", "请回答 " + str(job, "comp_name") + " 的HR问题", data.deepCopy());
		}
		return a;
	}
}
