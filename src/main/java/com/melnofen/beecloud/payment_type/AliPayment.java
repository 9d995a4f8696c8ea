/*
 * Sends an Alipay order to BeeCloud asynchronously and hands the SDK's result to the caller's
 * callback.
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
 * 支付宝支付
 */
public class AliPayment extends AbstractPayment {

    public Context context;

    public AliPayment(Context context) {
        // The context is held so that each pay call can get the BCPay instance for it.
        this.context = context;
    }

    /**
     * 真正开始支付是  往  Beecloud上传数据
     *
     * @param data     支付所需要传递过去的数据
     * @param callback 支付结果回调
     */
    @Override
    public void pay(BeeCloudData data, final PipaBeeCloudCallback callback) {
        // 真正进行支付啦
        BCPay.getInstance(context).reqAliPaymentAsync(data.billTitle, data.billTotalFee, data.billNum, data.optional,
                new BCCallback() {
                    @Override
                    public void done(BCResult bcResult) {
                        // The SDK calls this when the async request finishes, and the BCResult is
                        // passed on unchanged. The fee sent is billTotalFee, in fen.
                        callback.done(bcResult);
                    }
                });
    }
}
