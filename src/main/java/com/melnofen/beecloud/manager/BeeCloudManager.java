/*
 * Static setup for the BeeCloud SDK. It sets the app credentials in live mode and registers WeChat
 * payment.
 */
package com.melnofen.beecloud.manager;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import cn.beecloud.BCPay;
import cn.beecloud.BeeCloud;

import com.melnofen.beecloud.BeeCloudConstant;

/**
 * BeeCloud的管理器
 */
public class BeeCloudManager {

    /**
     * BeeCloud初始化
     */
    public static void init(){
        // 关闭沙箱模式
        BeeCloud.setSandbox(false);
        // The credentials come from BeeCloudConstant and apply to every BCPay call made
        // afterwards.
        BeeCloud.setAppIdAndSecret(BeeCloudConstant.AppId, BeeCloudConstant.AppSecret);
    }

    /**
     * 添加微信支付，初始化失败时提示错误信息
     */
    public static void addWeChatPay(Context context){
        // The cast requires an Activity, or it throws ClassCastException. A non-null return is the
        // SDK's error message.
        String err = BCPay.initWechatPay((Activity)context, "YOUR_WECHAT_APP_ID");
        if (err != null) {

            Toast toast = Toast.makeText(context, err, Toast.LENGTH_LONG);
            toast.show();
        }
    }

}
