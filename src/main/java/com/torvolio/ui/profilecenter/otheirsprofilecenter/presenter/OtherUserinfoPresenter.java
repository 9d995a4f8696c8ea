/*
 * Loads another user's profile and trend feed, drives an IOtheirsView with the result, and handles
 * friend add and delete, labels, sharing and chat. A refresh runs requestFromTop, then
 * requestProfile, then profileHttpCallback, which either chains a first trend-page request or
 * builds the views directly. trendsDataInit merges trend pages, and baseInfosInit attaches the
 * views and sets the relation. profileBean, userTrendBean, trendStart and connIndex are shared
 * between the HTTP callbacks and work posted to handler, which touches the view. setIView must run
 * first because it creates the callbacks and registers for push, and getIntentData must set userId
 * and hash before any request.
 */
package com.torvolio.ui.profilecenter.otheirsprofilecenter.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.common.dialogs.ZeusLoadView;
import com.torvolio.android.jobseeker.R;
import com.torvolio.application.PipaApp;
import com.torvolio.bean.jobbean.JobIntro;
import com.torvolio.bean.profilebean.ProfileBean;
import com.torvolio.bean.profilebean.ProfileContent;
import com.torvolio.bean.profilebean.WorkExpIntro;
import com.torvolio.constants.Constant;
import com.torvolio.dao.modeldao.MansCacheUtils;
import com.torvolio.dao.modeldao.RecmansCacheUtils;
import com.torvolio.dao.sp.SP;
import com.torvolio.http.TorvolioHttpCallBack;
import com.torvolio.receiver.JPushReceiver;
import com.torvolio.receiver.JpushConnNotifyer;
import com.torvolio.ui.activity.AddMansActivity;
import com.torvolio.ui.label.common.MansCommon;
import com.torvolio.ui.label.uis.LabelSetActivity;
import com.torvolio.ui.profilecenter.hrprofilecenter.bean.UserTrendBean;
import com.torvolio.ui.profilecenter.hrprofilecenter.http.ProfileHttpWorker;
import com.torvolio.ui.profilecenter.otheirsprofilecenter.iviews.IOtheirsView;
import com.torvolio.ui.profilecenter.otheirsprofilecenter.widgets.OtherHrbaseinfoView;
import com.torvolio.ui.profilecenter.otheirsprofilecenter.widgets.OtherHrdetailinfoView;
import com.torvolio.ui.profilecenter.otheirsprofilecenter.widgets.OtherJsbaseinfoView;
import com.torvolio.ui.profilecenter.otheirsprofilecenter.widgets.OtherJsdetailinfoView;
import com.torvolio.utils.AppInfoUtil;
import com.torvolio.utils.DensityUtils;
import com.torvolio.utils.EmptyUtils;
import com.torvolio.utils.SortUtils;
import com.torvolio.utils.logicenter.ConnectionUtils;
import com.torvolio.widgets.dialog_normal.CustomErrorDialog;
import com.torvolio.widgets.view.CustomDropdownDialog;
import com.melnofen.rong.utils.RongStaticUtil;
import com.melnofen.share.ShareActivity;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class OtherUserinfoPresenter implements JpushConnNotifyer {

    private IOtheirsView mView;
    private Context mContext;
    private ProfileBean profileBean;
    private UserTrendBean userTrendBean;
    private String userId;
    private CustomErrorDialog errorDialog;
    /**
     * Created when the presenter is constructed, so posted work runs on that thread's Looper,
     * normally the UI thread.
     */
    private Handler handler = new Handler();
    /**
     * Offset of the next trend page, equal to the number of trends already cached. It is reset to
     * 0 by requestFromTop and advanced in trendsDataInit.
     */
    private int trendStart = 0;
    /**
     * Page size sent with every trend request.
     */
    private int trendCount = 10;
    /**
     * Relation to the viewed user, taken from the profile in baseInfosInit. It stays null until a
     * profile has loaded, yet requestAddFriend and addFriendCallback read it.
     */
    private ConnectionUtils.Relation connIndex;
    /**
     * Viewed user's hash from the launching intent. It is joined with userId as "userId|hash" to
     * form the chat block key.
     */
    private String hash;
    ZeusLoadView mZeusLoadView;
    private TorvolioHttpCallBack<ProfileContent> profileHttpCallback;
    private TorvolioHttpCallBack<UserTrendBean> userTrendsHttpCallback;
    private TorvolioHttpCallBack<Object> deleteFriendCallback;
    private TorvolioHttpCallBack<Object> addFriendCallback;

    /**
     * Must be called before any request or getIntentData use, because the callbacks, dialogs and
     * push registration are all created here. Pair it with unRegisterNotifyer when the screen goes
     * away.
     */
    public void setIView(Context mContext, IOtheirsView mView) {
        this.mContext = mContext;
        this.mView = mView;
        mZeusLoadView = new ZeusLoadView(mContext);
        errorDialog = new CustomErrorDialog(mContext);
        registerNotifyer();
        callbacksInit();
    }

    public void getIntentData(Intent intent) {
        this.userId = intent.getStringExtra("userid");
        hash = intent.getStringExtra("hash");
    }

    /**
     * Builds the four HTTP callbacks once. Each one reads presenter fields when it fires rather
     * than capturing them, so later changes to userId or connIndex are seen.
     */
    protected void callbacksInit() {
        profileHttpCallback = new TorvolioHttpCallBack<ProfileContent>(mContext, ProfileContent.class) {
            {
                // Pull-to-refresh already shows progress, so the callback's own loading view is
                // turned off.
                setIsNeedLoadView(false);
            }

            @Override
            public void onSuccess(ProfileContent t) {
                super.onSuccess(t);
                profileBean = t.content;
                // When the user has trends, the profile views are built only after the first trend
                // page arrives, inside trendsDataInit with trendStart 0. Otherwise they are built
                // right here.
                if (profileBean.profile.num_trend > 0) {
                    ProfileHttpWorker.requestUserTrends(userId, trendStart, trendCount, userTrendsHttpCallback);
                } else {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // The try/finally makes sure the refresh indicator stops even if
                                // building the views throws.
                                baseInfosInit();
                            } finally {
                                mView.refreshComplete();
                            }
                        }
                    });
                }
            }

            @Override
            public void onServerError(String errorMsg, int errorCode) {
                super.onServerError(errorMsg, errorCode);
                // Stops the refresh spinner on server errors. The previous content is left
                // untouched.
                mView.refreshComplete();
            }

            @Override
            public void onFailure(Throwable error, int statusCode, String content) {
                super.onFailure(error, statusCode, content);
                mView.refreshComplete();
            }
        };
        userTrendsHttpCallback = new TorvolioHttpCallBack<UserTrendBean>(mContext, UserTrendBean.class) {
            {
                setIsNeedLoadView(false);
            }


            @Override
            public void onSuccess(UserTrendBean t) {
                super.onSuccess(t);
                // The finally block ends the refresh even if merging the page or updating the view
                // throws.
                try {
                    trendsDataInit(t);
                } finally {
                    mView.refreshComplete();
                }

            }

            @Override
            public void onServerError(String errorMsg, int errorCode) {
                super.onServerError(errorMsg, errorCode);
                mView.refreshComplete();
            }

            @Override
            public void onFailure(Throwable error, int statusCode, String content) {
                super.onFailure(error, statusCode, content);
                mView.refreshComplete();
            }
        };
        deleteFriendCallback = new

                TorvolioHttpCallBack<Object>(mContext, Object.class) {
                    {
                        // Progress is shown through mZeusLoadView in onPreStart instead of the
                        // callback's built-in loading view.
                        isNeedLoadView = false;
                    }

                    @Override
                    public void onPreStart() {
                        super.onPreStart();
                        mZeusLoadView.loadingText("").setLoading();
                    }

                    @Override
                    public void onSuccess(String t) {
                        // The client's current cookie string is saved to SP before the body is
                        // parsed, so it is kept even when the response reports an error.
                        SP.create().

                                put("cookie"

                                        , PipaApp.getHttpClient().

                                        getHttpConfig().

                                        getCookieString());
                        try {
                            JSONObject object = new JSONObject(t);
                            // error_code 0 means success. Any other code is passed to
                            // onServerError together with the error message.
                            if (object.getInt("error_code") == 0) {
                                // On success the flag is set, the user is blocked for chat, and
                                // both contact caches are invalidated. The screen then finishes
                                // after 1300 ms so the message stays visible.
                                MansCommon.DeleteMansSure = true;
                                mZeusLoadView.loadingText("删除成功").setLoading();
                                RongImDeleteOperation();
                                RecmansCacheUtils.cacheFailure();
                                MansCacheUtils.cacheFailure();

                                handler.postDelayed(new

                                                            Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    mZeusLoadView.dismiss();
                                                                    ((Activity) context).

                                                                            finish();
                                                                }
                                                            }

                                        , 1300);
                            } else {
                                onServerError(object.getString("error")

                                        , object.getInt("error_code")
                                );
                                mZeusLoadView.dismiss();
                            }
                        } catch (JSONException e) {
                            // A malformed body is reported as a failure with status -1. The
                            // onFailure override below then dismisses the loading view.
                            onFailure(e, -1

                                    , e.getMessage());

                        }
                    }

                    @Override
                    public void onFailure(Throwable error, int statusCode, String content) {
                        super.onFailure(error, statusCode, content);
                        mZeusLoadView.dismiss();
                    }
                };
        addFriendCallback = new

                TorvolioHttpCallBack<Object>(mContext, Object.class) {
                    {
                        isNeedLoadView = false;
                    }

                    @Override
                    public void onPreStart() {
                        super.onPreStart();
                        mZeusLoadView.loadingText("").setLoading();
                    }

                    @Override
                    public void onSuccess(String t) {
                        try {
                            SP.create().put("cookie", PipaApp.getHttpClient().getHttpConfig()
                                    .getCookieString());
                            JSONObject object = new JSONObject(t);
                            if (object.getInt("error_code") == 0) {
                                // The success view dismisses itself after 1300 ms. The chat block
                                // is lifted and both contact caches are invalidated.
                                mZeusLoadView.successImageResource(R.drawable.icon_success_finish).successText("添加成功").successDismissDelay(1300).setSuccessful();
                                RongImAddOperation();
                                RecmansCacheUtils.cacheFailure();
                                MansCacheUtils.cacheFailure();
                                // The outcome depends on the relation before the request.
                                // NOT_FRIEND without that connCode, or WAIT_ACC, leaves the
                                // request pending and the view is set to waiting. NEED_ACC, or
                                // connCode "1001001", makes the user a friend at once, so
                                // connIndex and the view switch to IS_FRIEND and delete is shown.
                                if (connIndex == ConnectionUtils.Relation.NOT_FRIEND && !"1001001".equals(connIndex.connCode())) {
                                    errorDialog.setErrorMsg("人脉请求已发出");
                                    mView.setWait();
                                } else if (connIndex == ConnectionUtils.Relation.WAIT_ACC) {
                                    errorDialog.setErrorMsg("人脉请求已发出");
                                    mView.setWait();
                                } else if (connIndex == ConnectionUtils.Relation.NEED_ACC || connIndex.connCode().equals("1001001")) {
                                    errorDialog.setErrorMsg("成功加为人脉");
                                    connIndex = ConnectionUtils.Relation.IS_FRIEND;
                                    mView.setDeleteVisibility(View.VISIBLE);
                                    mView.setConnIndex(ConnectionUtils.Relation.IS_FRIEND);
                                    mView.setOperationClickable(true);
                                }
                                // When the add screen was opened from a web view, the activity
                                // returns RESULT_OK and closes instead of staying on the profile.
                                if (AddMansActivity.isWebView) {
                                    ((Activity) mContext).setResult(Activity.RESULT_OK, new Intent());
                                    ((Activity) mContext).finish();
                                }

                            } else {
                                onServerError(object.getString("error"), object.getInt("error_code"));
                            }
                        } catch (JSONException e) {
                            onFailure(e, -1, e.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(Throwable error, int statusCode, String content) {
                        super.onFailure(error, statusCode, content);
                        mZeusLoadView.dismiss();
                    }

                    @Override
                    public void onServerError(String errorMsg, int errorCode) {
                        super.onServerError(errorMsg, errorCode);
                        mZeusLoadView.dismiss();
                    }
                };
    }

    /**
     * The 200 ms delay lets the screen finish showing before pull-to-refresh starts. That refresh
     * is what triggers the actual load.
     */
    public void didOnShow() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mView.startRefresh();
            }
        }, 200);
    }

    /**
     * Does nothing until a profile with a profile section has loaded. Any usertype other than
     * JOBSEEKER, compared case-insensitively, gets the HR layout, and a null usertype gets the
     * jobseeker layout. The trend section is hidden when the cached trend list is missing or
     * empty.
     */
    private void baseInfosInit() {
        if (null != profileBean && null != profileBean.profile) {
            if (null != profileBean.profile.mb_usertype && !profileBean.profile.mb_usertype.toUpperCase().equals("JOBSEEKER")) {
                hrinfosInit();
            } else {
                jobseekerInfosInit();
            }
            connIndex = ConnectionUtils.isFriend(profileBean.connection);
            mView.setConnIndex(connIndex);
            if (null != userTrendBean && null != userTrendBean.content && null != userTrendBean.content.list && userTrendBean.content.list.size() > 0) {
                mView.setPersonalTrends(userTrendBean.content);
            } else {
                mView.setPersonalTrendsVisbility(View.GONE);
            }
            // The root is revealed only after the base and detail views and the relation are in
            // place.
            mView.setRootVisibility(View.VISIBLE);
        }
    }

    private void jobseekerInfosInit() {
        OtherJsbaseinfoView baseinfoView = new OtherJsbaseinfoView(mContext);
        baseinfoView.setTotalInfos(profileBean);
        mView.addBaseinfoView(baseinfoView);
        OtherJsdetailinfoView detailinfoView = new OtherJsdetailinfoView(mContext);
        detailinfoView.setTotalInfos(profileBean);
        mView.addDetailinfoView(detailinfoView);
        // The tab bar is hidden when the base info view reports nothing to show.
        if (baseinfoView.isBaseInfoEMpty()) {
            mView.setTabBarVisibility(View.GONE);
        } else {
            mView.setTabBarVisibility(View.VISIBLE);
        }
    }

    private void hrinfosInit() {
        OtherHrbaseinfoView baseinfoView = new OtherHrbaseinfoView(mContext);
        baseinfoView.setTotalInfos(profileBean);
        mView.addBaseinfoView(baseinfoView);
        OtherHrdetailinfoView detailinfoView = new OtherHrdetailinfoView(mContext);
        detailinfoView.setTotalInfos(profileBean);
        mView.addDetailinfoView(detailinfoView);
        if (baseinfoView.isBaseInfoEMpty()) {
            mView.setTabBarVisibility(View.GONE);
        } else {
            mView.setTabBarVisibility(View.VISIBLE);
        }
    }

    /**
     * Blocks chat with the user through the key "userId|hash" after a delete.
     */
    public void RongImDeleteOperation() {
        RongStaticUtil.addToBlock(userId + "|" + hash);
    }

    public void RongImAddOperation() {
        // A single space is used as the avatar path when none is set, so the image URL is always
        // the base URL plus some path.
        String avatar = " ";
        if (profileBean.profile.avatar != null) {
            avatar = profileBean.profile.avatar;
        }
        RongStaticUtil.removeFromBlock(userId + "|" + hash, profileBean.profile.name, Uri.parse(Constant.URL.ImageBaseUrl + avatar));
    }

    public void jumpToChat() {
        // This uses the hash from the loaded profile rather than the intent hash, so profileBean
        // must already be loaded.
        RongStaticUtil.startConverstion(mContext, userId + "|" + profileBean.profile.hash, profileBean.profile.name);
    }

    /**
     * Opens a dropdown menu with delete, label and share actions. The delete flag is passed to
     * view.deleteShare.
     */
    public void deleteFriend(boolean delete) {
        CustomDropdownDialog view = new CustomDropdownDialog(mContext);
        view.getWindow().setGravity(Gravity.LEFT | Gravity.TOP);

        WindowManager.LayoutParams params = view.getWindow().getAttributes();
        // With LEFT|TOP gravity, x and y are offsets from the top-left corner. The menu's right
        // edge lands 14 dp from the screen edge and its top 49 dp down. For example, on a 1080 px
        // screen with a 400 px wide window and 14 dp = 42 px, x = 1080 - 400 - 42 = 638.
        params.x = AppInfoUtil.getScreenWidth() - params.width - DensityUtils.dp2px(14);
        params.y = DensityUtils.dp2px(49);

        view.getWindow().setAttributes(params);
        view.setOnDelete(new CustomDropdownDialog.DeleteClickListener() {
            @Override
            public void onDeleteListener() {
                final CustomErrorDialog dialog = new CustomErrorDialog(mContext);
                dialog.setErrorMsg("是否要删除好友");
                dialog.setOnClickListener(new CustomErrorDialog.OnClickListener() {
                    @Override
                    public void onClick(int position) {
                        dialog.dismiss();
                        // Only button position 1 confirms the deletion. Any other position simply
                        // closes the dialog.
                        switch (position) {
                            case 1:
                                dialog.dismiss();
                                requestDeleteFriend();
                                break;
                            default:
                                break;
                        }
                    }
                });
                dialog.show();
            }
        });
        view.setOnLabel(new CustomDropdownDialog.LabelClickListener() {
            @Override
            public void onLabelListener() {
                // Opens label editing with the user's current tags and all available tags, each
                // added only when present. The result comes back through onActivityResult, and
                // RESULT_OK triggers a reload.
                Intent intent = new Intent((Activity) mContext, LabelSetActivity.class);
                Bundle bundle = new Bundle();
                if (profileBean.tag_list != null) {
                    bundle.putSerializable("tag_list", profileBean.tag_list);
                }
                if (profileBean.all_tags_list != null) {
                    bundle.putSerializable("all_tags_list", profileBean.all_tags_list);
                }
                bundle.putString("memberid", userId);
                intent.putExtras(bundle);
                ((Activity) mContext).startActivityForResult(intent, LabelSetActivity.FromOtheir);
            }
        });
        view.setOnShare(new CustomDropdownDialog.ShareClickListener() {
            @Override
            public void onShareListener() {
                JobIntro job = new JobIntro();
                // Falls back to the userid field when user_id is empty.
                String id = profileBean.profile.user_id;
                if (EmptyUtils.isEmpty(id)) {
                    id = profileBean.profile.userid;
                }
                job.company_id = id;
                job.comp_avatar = profileBean.profile.avatar;
                job.comp_name = profileBean.profile.name;
                job.shareurl = "";
                job.user_hash = profileBean.profile.hash;
                if (!EmptyUtils.isEmpty(profileBean.profile.city)) {
                    job.city = profileBean.profile.city;
                } else {
                    job.city = "";
                }
                // Only verification_status 2 marks the shared card as verified ("1").
                if (profileBean.profile.verification_status == 2) {
                    job.userVip = "1";
                } else {
                    job.userVip = "0";
                }
                if (!EmptyUtils.isEmpty(profileBean.profile.mb_usertype) && profileBean.profile.mb_usertype.equals("hr")) {
                    job.userIsHr = "1";
                } else {
                    job.userIsHr = "0";
                }
                // Unlike baseInfosInit, these usertype comparisons are case-sensitive. A non-empty
                // usertype other than "jobseeker" uses company and job title. Otherwise the first
                // work experience after SortUtils.sortWorkExps is used, and an empty string when
                // there is none.
                if (!EmptyUtils.isEmpty(profileBean.profile.mb_usertype) && !profileBean.profile.mb_usertype.equals("jobseeker")) {
                    job.industry = profileBean.profile.companyname + "-" + profileBean.profile.jobtitle;
                } else if (profileBean.companylist != null && profileBean.companylist.size() > 0) {
                    ArrayList<WorkExpIntro> workexps = new ArrayList<>(profileBean.companylist.values());
                    SortUtils.sortWorkExps(workexps);
                    WorkExpIntro latestWork = workexps.get(0);
                    job.industry = latestWork.company_name + "-" + latestWork.position;
                } else {
                    job.industry = "";
                }
                if (!EmptyUtils.isEmpty(profileBean.profile.state)) {
                    job.state = profileBean.profile.state;
                } else {
                    job.state = "";
                }
                Intent share = new Intent(mContext, ShareActivity.class);
                share.putExtra("shareJob", job);
                share.putExtra("sharetype", "分享牛人到:");
                share.putExtra("sharetitle", "牛人分享");
                mContext.startActivity(share);
            }
        });
        view.deleteShare(delete);
        view.show();
    }

    public void requestAddFriend() {
        // Sends the current connIndex so the server acts according to the relation. The result is
        // handled by addFriendCallback.
        ProfileHttpWorker.addContact(connIndex, userId, addFriendCallback, true);
    }

    // Merges a page of trends into the cached list, then updates the view on the handler thread
    protected void trendsDataInit(UserTrendBean t) {
        // Page 0 replaces the cache. A later page is appended, and a null list on that page adds
        // nothing.
        if (trendStart == 0) {
            userTrendBean = t;
        } else {
            if (t.content.list != null) {
                userTrendBean.content.list.addAll(t.content.list);
            }
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                // trendStart is read again here, when the posted work runs, and is still the
                // offset of the page just merged.
                if (trendStart == 0) {
                    baseInfosInit();
                } else {
                    // After merging, an unchanged list size means the page added nothing, so the
                    // view and trendStart are left as they are. For example, with trendStart 10: a
                    // full page makes the size 20, the 10 new trends are added to the view and
                    // trendStart becomes 20. An empty page keeps the size at 10 and returns here.
                    if (trendStart == userTrendBean.content.list.size()) {
                        return;
                    }
                    mView.addPersonalTrends(t.content);
                }
                if (userTrendBean.content != null && userTrendBean.content.list != null) {
                    trendStart = userTrendBean.content.list.size();
                }
            }
        });
    }

    public void registerNotifyer() {
        JPushReceiver.registerNotifyer(this);
    }

    public void unRegisterNotifyer() {
        JPushReceiver.unRegisterNotifyer(this);
    }

    /**
     * Resetting the offset makes the next trend page replace the cache and rebuild the profile
     * views.
     */
    public void requestFromTop() {
        trendStart = 0;
        requestProfile();
    }

    /**
     * Requests the page at the current trendStart. The offset is read when the posted work runs,
     * not when this method is called.
     */
    public void requestMoreTrends() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                ProfileHttpWorker.requestUserTrends(userId, trendStart, trendCount, userTrendsHttpCallback);
            }
        });
    }

    protected void requestProfile() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                ProfileHttpWorker.requestOtherProfile(userId, hash, profileHttpCallback);
            }
        });
    }

    /**
     * Called only after the user confirms in the delete dialog.
     */
    protected void requestDeleteFriend() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                ProfileHttpWorker.requestDeleteFriend(userId, deleteFriendCallback);
            }
        });
    }

    @Override
    public void onNewConn(String userName, String hash, String userId, String avatar) {
        // Any new-connection push refreshes the screen. The parameters are not examined.
        mView.startRefresh();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any request code returning RESULT_OK, such as from label editing, reloads from the first
        // page.
        if (resultCode == Activity.RESULT_OK) {
            requestFromTop();
        }
    }
}
