// Stand-in for the BeeCloud payment SDK: keeps the app's credentials; there is no payment service.
package cn.beecloud;

public class BeeCloud {

	static boolean sandbox;
	static String appId;
	static String appSecret;

	public static void setSandbox(boolean sandbox) {
		BeeCloud.sandbox = sandbox;
	}

	public static void setAppIdAndSecret(String appId, String appSecret) {
		BeeCloud.appId = appId;
		BeeCloud.appSecret = appSecret;
	}
}
