package com.torvolio.constants;

/**
 * 全局常量: 服务器地址 (NetenvCenter 在启动时按网络环境设置)
 */
public class Constant {

	public static class URL {
		public static String BaseUrl = "https://www.jobsite.example/index.php/apps/mobile/";
		public static String ImageBaseUrl = "http://www.jobsite.example";
		public static String ShareBaseUrl = "/index.php/apps/mobile/";
		public static String ShareCampaignUrl = "/index.php/apps/mobile/mbpartydetail?party_id=";
	}

	/**
	 * 当前环境的协议加主机部分, 不带结尾的 "/", 如 https://www.jobsite.example
	 */
	public static String getNetTYpe() {
		String base = URL.BaseUrl;
		int start = base.indexOf("://");
		int end = base.indexOf('/', start < 0 ? 0 : start + 3);
		return end < 0 ? base : base.substring(0, end);
	}
}
