// Stand-in for the BeeCloud payment SDK. There is no payment provider, so every payment answers
// unpaid: "FAIL", on the main thread. Only a test may choose another answer, with answerForTest.
package cn.beecloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;

import cn.beecloud.async.BCCallback;
import cn.beecloud.entity.BCPayResult;

public class BCPay {

	private static volatile BCPayResult answer;

	private BCPay() {
	}

	public static void answerForTest(BCPayResult result) {
		answer = result;
	}

	public static BCPay getInstance(Context context) {
		return new BCPay();
	}

	public static String initWechatPay(Context context, String wechatAppId) {
		return null;
	}

	public static boolean isWXAppInstalledAndSupported() {
		return true;
	}

	public static boolean isWXPaySupported() {
		return true;
	}

	public void reqWXPaymentAsync(String billTitle, Integer billTotalFee, String billNum, Map<String, String> optional, BCCallback callback) {
		pay(callback);
	}

	public void reqAliPaymentAsync(String billTitle, Integer billTotalFee, String billNum, Map<String, String> optional, BCCallback callback) {
		pay(callback);
	}

	private static void pay(final BCCallback callback) {
		BCPayResult set = answer;
		final BCPayResult r = set != null ? set : new BCPayResult("FAIL", 1, "NO_PAYMENT_PROVIDER", "没有可用的支付渠道");
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.done(r);
			}
		});
	}

	public static void clear() {
	}

	public static void detachWechat() {
	}
}
