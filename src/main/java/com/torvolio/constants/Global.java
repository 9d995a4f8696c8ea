package com.torvolio.constants;

import com.torvolio.bean.jobbean.JobIntro;
import com.torvolio.bean.updatebean.UpdateTip;

/**
 * 跨页面共享的全局状态
 */
public class Global {

	/** 当前选中的主页签 id, 0 表示未设置 */
	public static int RADIO_ID = 0;

	/** 发布或删除动态后置为 true, 动态页刷新后复位 */
	public static boolean TrendUpdate = false;

	public static UpdateTip.Data updateTip;

	public static String recentToName;
	public static String recentToId;

	public static JobIntro invite_JobIntro;
}
