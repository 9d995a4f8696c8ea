/*
 * Drives the enrollment edit screen. On each resume it reloads the stored profile and fills the
 * view with jobseeker or HR fields, based on the user type read from shared preferences. On first
 * resume it also records how many work and school lists are non-empty, and isEdit compares against
 * that count. postData submits the party signup; if the response carries content, a payment dialog
 * starts a BeeCloud WeChat or Alipay payment for the selected ticket. After payment success, or a
 * response without content, a success state is shown and the activity finishes with RESULT_OK. The
 * context is cast to EnrollEditActivity, so setView and onResume must run before postData or
 * isEdit.
 */
package com.torvolio.ui.campaign.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import cn.beecloud.entity.BCPayResult;

import com.common.dialogs.ZeusLoadView;
import com.hs.hshttplib.HttpParams;
import com.torvolio.android.jobseeker.R;
import com.torvolio.application.PipaApp;
import com.torvolio.bean.profilebean.ProfileBean;
import com.torvolio.constants.Constant;
import com.torvolio.dao.sp.SP;
import com.torvolio.http.TorvolioHttpCallBack;
import com.torvolio.ui.campaign.autoview.SwitchPaymentDialog;
import com.torvolio.ui.campaign.bean.CampaignSignUpData;
import com.torvolio.ui.campaign.controll.CampaignControllCenter;
import com.torvolio.ui.campaign.iviews.IEnrollEditsView;
import com.torvolio.ui.campaign.ui.EnrollEditActivity;
import com.torvolio.ui.profilecenter.datas.ProfileDataLogic;
import com.torvolio.widgets.dialog_normal.CustomErrorDialog;
import com.melnofen.beecloud.PipaBeeCloudCallback;
import com.melnofen.beecloud.bean.BeeCloudData;
import com.melnofen.beecloud.manager.BeeCloudClient;
import com.melnofen.beecloud.manager.BeeCloudManager;

public class EnrollEditsPresenter {

    /**
     * Created on the constructing thread; delays finishing the activity until the success display
     * has had time to play.
     */
    Handler handler = new Handler();

    private Context context;
    private IEnrollEditsView iview;

    private String userType;

    private CustomErrorDialog errorDialog;

    private ProfileBean profileBean;

    /**
     * Baseline count (0 to 2) of non-empty company and school lists, captured on the first resume;
     * -1 means not captured yet.
     */
    private int num = -1;

    private ZeusLoadView appLoadView;

    /**
     * Order number from the signup response, read later by the payment listener when it builds the
     * bill.
     */
    private String bill_no;

    SwitchPaymentDialog dialog;

    public EnrollEditsPresenter(Context context) {
        this.context = context;
        appLoadView = new ZeusLoadView(context);
        // User type is read once here, so onResume and isEdit both branch on this cached value.
        userType = SP.create().get("user_type");
        errorDialog = new CustomErrorDialog(context);
        errorDialog.setOnceSelector(null);
        errorDialog.setCancelable(true);
        errorDialog.setCanceledOnTouchOutside(false);

    }

    public void setView(IEnrollEditsView iview) {
        this.iview = iview;
    }

    /**
     * The profile is refetched on every resume so edits made on other screens appear, but the
     * baseline count is set only once. For example, a profile with companies but no schools gives
     * num = 1.
     */
    public void onResume() {
        profileBean = ProfileDataLogic.getProfile();
        iview.setCommonBasicInfo(profileBean);
        if ("jobseeker".equals(userType)) {
            if (num == -1) {
                num = 0;
                if(profileBean.companylist!=null&&profileBean.companylist.size()>0){
                    num += 1;
                }
                if(profileBean.schoollist!=null&&profileBean.schoollist.size()>0){
                    num += 1;
                }
            }
            iview.setJSBasicInfo(profileBean);
            iview.setLastEduInfo(profileBean);
            iview.setLastWorkInfo(profileBean);
        } else {
            iview.setHRBasicInfo(profileBean);
        }
    }

    /**
     * Sends the party id, plus ticket_id only when the activity holds a selected ticket.
     */
    public void postData() {

        String url = Constant.URL.BaseUrl + "postpartysignup";
        HttpParams httpParams = new HttpParams();
        httpParams.put(CampaignControllCenter.partyIdKey, iview.getPartyId()); // 活动id
        if(((EnrollEditActivity)context).ticketBean!=null){
            httpParams.put("ticket_id",((EnrollEditActivity)context).ticketBean.ticket_id);
        }
        PipaApp.getHttpClient().post(url,httpParams,new TorvolioHttpCallBack<CampaignSignUpData>(context,CampaignSignUpData.class) {
            {
                // Disables the callback's own loading view because appLoadView is shown in
                // onPreStart instead.
                isNeedLoadView = false;
            }

            @Override
            public void onPreStart() {
                super.onPreStart();
                appLoadView.loadingText("").setLoading();
            }

            @Override
            public void onSuccess(CampaignSignUpData campaignInfoBean) {
                super.onSuccess(campaignInfoBean);
                // Non-null content leads to the payment flow; otherwise the signup is treated as
                // complete without payment.
                if (campaignInfoBean != null && campaignInfoBean.content != null){
                    // The loading view is dismissed before the payment dialog opens, so the two
                    // are not shown together.
                    appLoadView.dismiss();
                    bill_no = campaignInfoBean.content.order_detail.bill_no;
                    dialog = new SwitchPaymentDialog(context,((EnrollEditActivity) context).ticketBean.getPrice());
                    BeeCloudManager.addWeChatPay(context);
                    dialog.setListener(new SwitchPaymentDialog.ISwitchListener() {
                        @Override
                        public void payment(int code) {

                            BeeCloudData beeCloudData = new BeeCloudData();

                            String title = "示例活动-"+((EnrollEditActivity) context).pratyTitle;
                            // Titles longer than 16 characters are cut to 13 plus "..", so a
                            // 20-character title becomes 15 characters.
                            if (title.length()>16){
                                title = title.substring(0,13)+"..";
                            }
                            beeCloudData.billTitle = title;
                            // The ticket price string is parsed as an integer fee; a non-numeric
                            // price throws NumberFormatException here.
                            beeCloudData.billTotalFee = Integer.parseInt(((EnrollEditActivity) context).ticketBean.price);
                            beeCloudData.billNum = bill_no;

                            // WECHATPAYMENT selects WeChat; any other code from the dialog selects
                            // Alipay.
                            if(code== SwitchPaymentDialog.WECHATPAYMENT){
                                BeeCloudClient client = new BeeCloudClient(BeeCloudClient.PayType.WECHAT,context);
                                client.toPay(beeCloudData,new PipaBeeCloudCallback(context){
                                    @Override
                                    public void onsuccess(BCPayResult bcResult, String msg) {
                                        super.onsuccess(bcResult, msg);
                                        appLoadView.successText("报名成功").successImageResource(R.drawable.icon_success_finish).successDismissDelay(1500).setSuccessful();
                                        // The finish is posted at 1600 ms, 100 ms after the 1500
                                        // ms success dismiss delay.
                                        handler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                returnDetailsActivity();
                                            }
                                        },1600);
                                    }
                                });

                                // The choice dialog closes as soon as payment starts, whatever the
                                // payment outcome.
                                dialog.dismiss();
                            } else {
                                BeeCloudClient client = new BeeCloudClient(BeeCloudClient.PayType.AlIPAYMENT,context);
                                client.toPay(beeCloudData,new PipaBeeCloudCallback(context){
                                    @Override
                                    public void onsuccess(BCPayResult bcResult, String msg) {
                                        super.onsuccess(bcResult, msg);
                                        appLoadView.successText("报名成功").successImageResource(R.drawable.icon_success_finish).successDismissDelay(1500).setSuccessful();
                                        handler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                returnDetailsActivity();
                                            }
                                        },1600);
                                    }
                                });
                                dialog.dismiss();
                            }

                        }
                    });
                    dialog.show();
                }else{
                    appLoadView.successText("报名成功").successImageResource(R.drawable.icon_success_finish).successDismissDelay(1500).setSuccessful();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            returnDetailsActivity();
                        }
                    },1600);

                }
            }

            @Override
            public void onServerError(String error, int errorno) {
                super.onServerError(error, errorno);
                // Errors only hide the loading view, so the user stays on the screen and can
                // retry.
                appLoadView.dismiss();
            }

            @Override
            public void onFailure(Throwable error, int errorno, String msg) {
                super.onFailure(error, errorno, msg);
                appLoadView.dismiss();
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });


    }

    /**
     * Returns RESULT_OK with an empty intent to the calling activity, then closes this one.
     */
    private void returnDetailsActivity() {
        Intent tv_intent = new Intent();

        ((Activity) context).setResult(Activity.RESULT_OK, tv_intent);

        ((Activity) context).finish();
    }

    /**
     * True only for jobseekers whose count of non-empty work and school lists has grown past the
     * baseline. For example, baseline 1 and both lists filled gives 2 > 1, so true. Emptying a
     * list never counts, and HR users always get false.
     */
    public boolean isEdit() {
        boolean beEdit = false;
        if ("jobseeker".equals(userType)) {
            int newNum = 0;
            if(profileBean.companylist!=null && profileBean.companylist.size()>0){
                newNum += 1;
            }
            if(profileBean.schoollist!=null && profileBean.schoollist.size()>0){
                newNum += 1;
            }
            if (newNum > num) {
                beEdit = true;
            }
        }
        return beEdit;
    }

}
