/*
 * Sends a WeChat order to BeeCloud asynchronously, but only when the WeChat app is installed and
 * supports payment. The SDK's result goes to the caller's callback.
 */
package com.melnofen.beecloud.payment_type;

import android.content.Context;

import cn.beecloud.BCPay;
import cn.beecloud.async.BCCallback;
import cn.beecloud.async.BCResult;

import com.melnofen.beecloud.AbstractPayment;
import com.melnofen.beecloud.PipaBeeCloudCallback;
import com.melnofen.beecloud.bean.BeeCloudData;

/**
 * BeeCloud微信支付
 */
public class WeChatPayment extends AbstractPayment {

    public Context context;

    public WeChatPayment(Context context) {
        this.context = context;
    }

    /**
     * 真正开始支付是  往  Beecloud上传数据
     *
     * @param data     支付所需要传递过去的数据
     * @param callback 支付结果回调
     */
    @Override
    public void pay(BeeCloudData data,final PipaBeeCloudCallback callback){
        // 是否已安装微信并支持微信支付
        boolean isWxAppInstalledAndSupported = BCPay.isWXAppInstalledAndSupported() &&
                BCPay.isWXPaySupported();
        // Both checks must pass. If either fails, pay returns without starting a request and
        // without calling callback, so the caller gets no result at all.
        if (isWxAppInstalledAndSupported) {
            // 真正进行支付啦
            BCPay.getInstance(context).reqWXPaymentAsync(
                    data.billTitle,
                    data.billTotalFee,
                    data.billNum,
                    data.optional,
                    new BCCallback() {
                        @Override
                        public void done(BCResult bcResult) {
                            // Runs when the async request completes and passes the BCResult to the
                            // caller unchanged.
                            callback.done(bcResult);
                        }
                    }
            );
        }
    }

}
