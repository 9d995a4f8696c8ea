/*
 * Turns a payment SDK result into a user-facing outcome. done() maps the result string to a code
 * and a message, then posts a Message to a Handler. The Handler calls the matching on* hook and
 * shows a toast. The hooks are empty here, so a caller overrides the ones it needs. The message
 * text travels in the shared toastMsg field, not in the Message. The hook therefore sees whatever
 * done() wrote last when the message is handled.
 */
package com.melnofen.beecloud;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cn.beecloud.async.BCResult;
import cn.beecloud.entity.BCPayResult;

import com.torvolio.support.Log;

public class PipaBeeCloudCallback   {
    private static final String TAG = "ShoppingCartActivity";

       /**
        * The context is kept only so the handler can show toasts.
        */
       public  PipaBeeCloudCallback(Context context){
           this.context = context;
       }
    public void onsuccess(BCPayResult bcResult,String message){}
    public void onfail(BCPayResult bcResult,String message){}
    public void onCancel(BCPayResult bcResult,String message){}
    public void onUnknow(BCPayResult bcResult,String message){}
    public void onOther(BCPayResult bcResult,String message){}

    public  Context context;

    /**
     * These codes go into msg.what and link done() to the handler's switch.
     */
    private static final int RESULT_SUCCESS = 0;
    private static final int RESULT_CANCEL = 1;
    private static final int RESULT_FAIL = 2;
    private static final int RESULT_UNKNOW = 3;
    private static final int RESULT_OTHER = 4;
    String toastMsg;
    /**
     * Built with the Handler(Callback) constructor, so it binds to the Looper of the thread that
     * constructs this object. That thread must have a Looper, and the hooks run on it.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // In each case the hook is called before the toast. Unmatched codes are ignored, and
            // returning true marks the message handled.
            switch (msg.what) {
                case RESULT_SUCCESS:
                    onsuccess((BCPayResult)msg.obj,toastMsg);
                    Toast.makeText(context,toastMsg,Toast.LENGTH_SHORT).show();
                    break;

                case RESULT_CANCEL:
                    onCancel((BCPayResult)msg.obj,toastMsg);
                    Toast.makeText(context,toastMsg,Toast.LENGTH_SHORT).show();
                    break;
                case RESULT_FAIL:
                    onfail((BCPayResult)msg.obj,toastMsg);
                    Toast.makeText(context,toastMsg,Toast.LENGTH_SHORT).show();
                    break;
                case RESULT_UNKNOW:
                    onUnknow((BCPayResult)msg.obj,toastMsg);
                    Toast.makeText(context,toastMsg,Toast.LENGTH_SHORT).show();
                    break;
                case RESULT_OTHER:
                    onOther((BCPayResult)msg.obj,toastMsg);
                    Toast.makeText(context,toastMsg,Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
            return true;
        }
    });

    /**
     * 支付结果请以服务端的状态或者查询内容为准, 请勿以此处简单的回调结果作为业务判断
     * @param bcResult 支付完成后的返回对象
     */
    public void done(BCResult bcResult) {
        // The cast assumes the SDK passes a BCPayResult; any other BCResult throws
        // ClassCastException here.
        BCPayResult bcPayResult = (BCPayResult) bcResult;
        // The result must be non-null, because equals is called on it below.
        final String result = bcPayResult.getResult();
        // obtainMessage takes a pooled Message already targeted at mHandler.
        Message msg = mHandler.obtainMessage();
        msg.obj = bcResult;
        if (result.equals("SUCCESS")) {
            toastMsg = "用户支付成功";
            msg.what = RESULT_SUCCESS;
        } else if (result.equals("CANCEL")) {
            toastMsg = "用户取消支付";
            msg.what = RESULT_CANCEL;

        } else if (result.equals("FAIL")) {
            msg.what = RESULT_FAIL;
            // The reason joins three fields with " # ", e.g. code, message and detail give "支付失败,
            // 原因: code # message # detail".
            toastMsg = "支付失败, 原因: " + bcPayResult.getErrCode() +
                    " # " + bcPayResult.getErrMsg() +
                    " # " + bcPayResult.getDetailInfo();
            // This case replaces the generic text with a fixed notice. It applies when the error
            // is PAY_FACTOR_NOT_SET and the detail begins with the Alipay parameter prefix.
            if (bcPayResult.getErrMsg().equals("PAY_FACTOR_NOT_SET") &&
                    bcPayResult.getDetailInfo().startsWith("支付宝参数")) {
                toastMsg = "支付失败：由于支付宝政策原因，故不再提供支付宝支付的测试功能，给您带来的不便，敬请谅解";
            }

        } else if (result.equals("UNKNOWN")) {
            toastMsg = "订单状态未知";
            msg.what = RESULT_UNKNOW;
       } else {
            // Any other string, including lower-case or null-free variants such as "success",
            // lands here as RESULT_OTHER.
            toastMsg = "invalid return";
            msg.what = RESULT_OTHER;
        }
        Log.e("devlog", "message = " + toastMsg);
        // The message is queued, so done() returns before any hook or toast runs.
        mHandler.sendMessage(msg);
    }
}
