package com.melnofen.share;

import com.torvolio.android.jobseeker.R;

import java.util.ArrayList;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

/**
 * 分享面板的平台列表, 顺序与 ShareActivity.onItemClick 的位置对应
 */
public class ShareUtils {

	private static final String QQ_NAME = "QQ";

	/** 职位分享: 0 站内好友, 1 站内动态, 其后为第三方平台 */
	public static ArrayList<PlatBean> getPlatBeans() {
		ArrayList<PlatBean> list = new ArrayList<PlatBean>();
		list.add(contacts());
		list.add(new PlatBean(R.drawable.share_icon_trends, "枇杷派动态", "", false));
		addPlatforms(list);
		return list;
	}

	/** 公司、活动等分享: 0 站内好友, 其后为第三方平台 */
	public static ArrayList<PlatBean> getPlatBeans2() {
		ArrayList<PlatBean> list = new ArrayList<PlatBean>();
		list.add(contacts());
		addPlatforms(list);
		return list;
	}

	/** APP 下载、招聘会分享: 只有第三方平台 */
	public static ArrayList<PlatBean> getPlatBeans3() {
		ArrayList<PlatBean> list = new ArrayList<PlatBean>();
		addPlatforms(list);
		return list;
	}

	/** 牛人分享: 0 站内好友, 其后为第三方平台 */
	public static ArrayList<PlatBean> getPlatBeans4() {
		return getPlatBeans2();
	}

	private static PlatBean contacts() {
		return new PlatBean(R.drawable.share_icon_contacts, "枇杷派好友", "", false);
	}

	private static void addPlatforms(ArrayList<PlatBean> list) {
		list.add(new PlatBean(R.drawable.share_icon_wechat, "微信好友", Wechat.NAME, false));
		list.add(new PlatBean(R.drawable.share_icon_moments, "朋友圈", WechatMoments.NAME, false));
		list.add(new PlatBean(R.drawable.share_icon_sina, "新浪微博", SinaWeibo.NAME, true));
		list.add(new PlatBean(R.drawable.share_icon_qq, "QQ好友", QQ_NAME, false));
	}
}
