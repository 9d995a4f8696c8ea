/*
 * Holds the payment implementation picked once at construction, and sends every pay request to it.
 * The client works only after the constructor has set it up.
 */
package com.melnofen.beecloud.manager;

import android.content.Context;

import com.melnofen.beecloud.AbstractPayment;
import com.melnofen.beecloud.PipaBeeCloudCallback;
import com.melnofen.beecloud.bean.BeeCloudData;
import com.melnofen.beecloud.payment_type.AliPayment;
import com.melnofen.beecloud.payment_type.WeChatPayment;

/**
 * 用于管理支付的客户端
 */
public class BeeCloudClient {

    /**
     * 定义支付的类型
     */
    public enum PayType  {
        WECHAT,
        AlIPAYMENT
    }

    /**
     * 真正支付的是这个类
     */
    public AbstractPayment payment;

    /**
     * 按支付类型创建对应的支付实现
     *
     * @param type    支付的类型
     * @param context 它的上下文
     */
    public BeeCloudClient(PayType type, Context context) {
        // Each PayType constant has a case, so a non-null type always sets payment. A null type
        // throws NullPointerException at the switch.
        switch (type) {
            case WECHAT:
                payment = new WeChatPayment(context);
                break;
            case AlIPAYMENT:
                payment = new AliPayment(context);
                break;
        }
    }

    /**
     * 发起支付
     *
     * @param data     传递的数据
     * @param callback 支付结果回调
     */
    public void toPay(BeeCloudData data, PipaBeeCloudCallback callback) {
        // The request goes unchanged to the implementation, which reports the outcome through
        // callback.
        payment.pay(data, callback);
    }

}
