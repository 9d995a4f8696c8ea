package com.melnofen.share;

/**
 * 分享面板标题; 招聘会详情页把自己的分享标题写入 JOBFAIR_TYPE, 分享面板据此只列第三方平台
 */
public class ShareTitleType {

	public static String JOBFAIR_TYPE = "招聘会分享";
}
