/*
 * Static helpers for profile and connection requests. Each network helper builds HttpParams,
 * appends an endpoint name to Constant.URL.BaseUrl and hands the request to the shared client from
 * PipaApp, leaving all response handling to the caller's TorvolioHttpCallBack. The profile,
 * other-profile, visitor and trend reads use GET. Friend removal and friend requests both POST to
 * the same saveconnection endpoint and differ only in the action parameter. requestStaticData
 * returns synchronously from ConstDataCache with no network call. The private constructor blocks
 * instantiation.
 */
package com.torvolio.ui.profilecenter.hrprofilecenter.http;

import com.hs.hshttplib.HttpParams;
import com.torvolio.application.PipaApp;
import com.torvolio.bean.connbean.RecentVisitorBean;
import com.torvolio.bean.constdatabean.StaticDataBean;
import com.torvolio.bean.profilebean.ProfileContent;
import com.torvolio.constants.Constant;
import com.torvolio.dao.modeldao.ConstDataCache;
import com.torvolio.http.TorvolioHttpCallBack;
import com.torvolio.ui.profilecenter.hrprofilecenter.bean.UserTrendBean;
import com.torvolio.utils.logicenter.ConnectionUtils;

/**
 * 功能：个人基础请求（个人主页，个人中心）
 */
public class ProfileHttpWorker {
	private ProfileHttpWorker() {
	}

	/**
	 * 请求基础信息
	 */
	public static void requestProfile(TorvolioHttpCallBack<ProfileContent> callBack) {
		HttpParams params = new HttpParams();
		final String url = Constant.URL.BaseUrl + "getprofile";
		PipaApp.getHttpClient().get(url, params, callBack);
	}

	/**
	 * 请求其他用户数据
	 */
	public static void requestOtherProfile(String uid, String hash,
			TorvolioHttpCallBack<ProfileContent> callBack) {
		HttpParams params = new HttpParams();
		params.put("user_id", uid);
		params.put("hash", hash);
		final String url = Constant.URL.BaseUrl + "getuserprofile";
		PipaApp.getHttpClient().get(url, params, callBack);
	}

	/**
	 * 从缓存同步获取全部常量数据
	 */
	public static StaticDataBean requestStaticData() {
		return ConstDataCache.get(ConstDataCache.Column.ALL);
	}

	/**
	 * 用户近期访客
	 */
	public static void requestLatestVisitors(
			TorvolioHttpCallBack<RecentVisitorBean> callBack) {
		HttpParams params = new HttpParams();
		final String url = Constant.URL.BaseUrl + "getvisitors";
		PipaApp.getHttpClient().get(url, params, callBack);
    }

	/**
	 * 获取用户动态
	 * 
	 * @param uid
	 *            用户id
	 * @param start
	 *            下标
	 * @param count
	 *            数量
	 */
	public static void requestUserTrends(String uid, int start, int count,
			TorvolioHttpCallBack<UserTrendBean> callBack) {
		HttpParams params = new HttpParams();
		params.put("user_id", uid);
		// Per the parameter docs, start is the index and count the number of trend items. The
		// caller moves start forward to fetch the next batch.
		params.put("start", start);
		params.put("count", count);
		final String url = Constant.URL.BaseUrl + "getusertrend";
		PipaApp.getHttpClient().get(url, params, callBack);
	}

	/**
	 * 删除好友请求
	 * 
	 * @param connection_id
	 *            对方用户id
	 */
	public static void requestDeleteFriend(String connection_id,
			TorvolioHttpCallBack<Object> callBack) {
		final String url = Constant.URL.BaseUrl + "saveconnection";
		HttpParams params = new HttpParams();

		// The remove action targets the user given as connectid. addContact posts to this same
		// endpoint with an accept or req action instead.
		params.put("action", "remove");

		params.put("connectid", connection_id);
		PipaApp.getHttpClient().post(url, params, callBack);
	}

	/**
	 * 发起或接受好友请求
	 * 
	 * @param status
	 *            当前关系状态
	 * @param connection_id
	 *            对方用户id
	 */
	public static void addContact(ConnectionUtils.Relation status, String connection_id,
			TorvolioHttpCallBack<Object> callBack, boolean... clickMessage) {
		final String url = Constant.URL.BaseUrl + "saveconnection";
		HttpParams params = new HttpParams();
		// Switching on a null status throws a NullPointerException. NOT_FRIEND becomes accept only
		// when connCode equals the literal code, and req otherwise. NEED_ACC becomes accept. Any
		// other relation adds no action at this step.
		switch (status) {
		case NOT_FRIEND:
			if (status.connCode() != null
					&& "1001001".equals(status.connCode())) {
				params.put("action", "accept");
			} else {
				params.put("action", "req");
			}
			break;
		case NEED_ACC:
			params.put("action", "accept");
			break;
		default:
			break;
		}

		// 等待接受状态下再次添加时发起请求
		if (clickMessage != null && status == ConnectionUtils.Relation.WAIT_ACC) {
			params.put("action", "req");
		}

		params.put("connectid", connection_id);
		// The message parameter is always sent empty.
		params.put("message", "");
		PipaApp.getHttpClient().post(url, params, callBack);
	}

}
