/*
 * Presenter for a job seeker's profile screen that loads the profile over HTTP, stores it, and
 * fills each section of an IJsinfoView. setIView must run first, because it builds the shared HTTP
 * callback that every later request uses. onCreate shows the load page and requests after 300 ms;
 * a successful response replaces profileBean and is posted to the view through the handler. The
 * edit buttons open edit screens with the current profileBean and set isNeedReload, so onResume
 * fetches again once. Submit checks which sections are required for the work stage, then applies
 * through JobCenter.
 */
package com.torvolio.ui.profilecenter.common.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;

import com.torvolio.android.jobseeker.R;
import com.torvolio.bean.jobbean.JobDetail;
import com.torvolio.bean.profilebean.ProfileBean;
import com.torvolio.bean.profilebean.ProfileContent;
import com.torvolio.constants.Global;
import com.torvolio.dao.modeldao.AppliedjobsCacheUtils;
import com.torvolio.http.TorvolioHttpCallBack;
import com.torvolio.support.Log;
import com.torvolio.ui.activity.MainOptimActivity;
import com.torvolio.ui.activity.jobseeker.JsBasiceditEditActivity;
import com.torvolio.ui.activity.jobseeker.JsExpectioneditEditActivity;
import com.torvolio.ui.activity.jobseeker.JsFeatureseditEditActivity;
import com.torvolio.ui.profilecenter.common.ui.JsProfileActivity_Version160;
import com.torvolio.ui.profilecenter.datas.ProfileDataLogic;
import com.torvolio.ui.profilecenter.hrprofilecenter.http.ProfileHttpWorker;
import com.torvolio.ui.profilecenter.jsprofilecenter.iviews.IJsinfoView;
import com.torvolio.ui.profilecenter.utils.ProfileUtils;
import com.torvolio.utils.logicenter.JobCenter;
import com.torvolio.widgets.dialog_normal.CustomErrorDialog;

public class JsProfilePresenter_Version160 {

    private Context mContext;
    private IJsinfoView mView;

    /**
     * The no-argument Handler is bound to the looper of the thread that builds the presenter, so
     * every view update and delayed request posted here runs on that thread.
     */
    private Handler handler = new Handler();

    /**
     * Set to true just before an edit screen starts. onResume reads it once and clears it, so
     * returning from an edit reloads a single time.
     */
    public boolean isNeedReload = false;

    /**
     * Stays null until the first successful response. After that, each success replaces the whole
     * object; the edit handlers and getGetWorkEx read it.
     */
    private ProfileBean profileBean;

    // =============================================http-callbacks=============================================================================
    private TorvolioHttpCallBack<ProfileContent>
            profileHttpCallback;

    /**
     * The callback is rebuilt here with the given context, so this must be called before onCreate,
     * requestFromTop or onResume issue a request.
     */
    public void setIView(Context ctx, IJsinfoView iView) {
        this.mContext = ctx;
        this.mView = iView;

        callbacksInit();

    }

    protected void callbacksInit() {

        profileHttpCallback = new TorvolioHttpCallBack<ProfileContent>(mContext, ProfileContent.class) {
            {
                // The instance initializer runs while the callback is built, so false is passed to
                // setIsNeedLoadView before any request can use this callback.
                setIsNeedLoadView(false);
            }

            @Override
            public void onSuccess(ProfileContent profileContent) {
                super.onSuccess(profileContent);
                // The profile is saved before baseInfosInit posts the view update, so the stored
                // copy matches what will be displayed.
                profileBean = profileContent.content;

                //存储
                ProfileDataLogic.saveProfile(profileBean);

                // 数据装载
                baseInfosInit();

            }

            @Override
            public void onServerError(String errorMsg, int errorCode) {
                super.onServerError(errorMsg, errorCode);

                mView.setLoadPageVisibility(View.GONE);
                mView.setContentVisibility(View.GONE);
                mView.setErrorPageVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure(Throwable throwable, int statusCode, String responseString) {
                super.onFailure(throwable, statusCode, responseString);

                // A transport failure, like a server error, switches to the error page.
                mView.setLoadPageVisibility(View.GONE);
                mView.setContentVisibility(View.GONE);
                mView.setErrorPageVisibility(View.VISIBLE);

            }
        };
    }

    /**
     * Resets the screen to the load page and waits 300 ms before requesting. onResume reuses this
     * method for reloads.
     */
    public void onCreate() {

        mView.setContentVisibility(View.GONE);
        mView.setLoadPageVisibility(View.VISIBLE);
        mView.setErrorPageVisibility(View.GONE);

        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                requestProfile();
            }
        }, 300);
    }

    public void onResume() {
        Log.e("sss", "isNeedToReload " + isNeedReload);

        // Example: onBaseinfosPressed sets the flag, and the user returns from the edit screen.
        // The flag is cleared, then onCreate shows the loader and fetches again.
        if (isNeedReload){
            isNeedReload = false;
            onCreate();
        }

    }

    /**
     * 请求数据
     */
    public void requestFromTop() {
        // Requests at once without switching to the load page; on success, baseInfosInit calls
        // refreshComplete to end the pull state.
        requestProfile();
    }

    public void baseInfosInit() {

        // Posting moves the work onto the handler's thread, and profileBean is read when the
        // runnable runs, not when it was posted.
        handler.post(new Runnable() {

            @Override
            public void run() {
                mView.setProfileEmptyVisibility(View.GONE);

                //基本信息
                mView.setJsBaseinfos(profileBean.profile);

                //最近工作经历板块
                mView.setJsLastJobinfos(profileBean);

                //求职意向板块
                mView.setJsJobexpecinfos(profileBean);

                //技能板块
                mView.setJsSkillinfos(profileBean);

                //教育板块
                mView.setJsEduinfos(profileBean);

                //工作经历板块
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        // This nested post runs about 80 ms later, so the work-history section is
                        // filled after the content becomes visible and refreshComplete has been
                        // called below.
                        mView.setJsWorkinfos(profileBean);
                    }
                }, 80);

                mView.setContentVisibility(View.VISIBLE);
                mView.setLoadPageVisibility(View.GONE);
                mView.setErrorPageVisibility(View.GONE);

                mView.refreshComplete();
            }

        });
    }

    public void onJobexpecinfosPressed() {
        // profileBean is passed as it stands, so before any successful load the edit screen
        // receives null.
        Intent intent = new Intent(mContext, JsExpectioneditEditActivity.class);
        intent.putExtra(JsExpectioneditEditActivity.JSBASICEDPROFILE, profileBean);
        isNeedReload = true;
        mContext.startActivity(intent);
    }

    public void onSkillinfosPressed() {
        Intent intentskill = new Intent(mContext, JsFeatureseditEditActivity.class);
        intentskill.putExtra(JsFeatureseditEditActivity.JSBASICEDPROFILE, profileBean);
        isNeedReload = true;
        mContext.startActivity(intentskill);
    }

    public void onBaseinfosPressed() {
        Intent intent = new Intent(mContext, JsBasiceditEditActivity.class);
        intent.putExtra(JsBasiceditEditActivity.JSBASICEDPROFILE, profileBean);
        isNeedReload = true;
        mContext.startActivity(intent);
    }

    public void onSubmitPressed() {

        // A fresh-graduate work stage needs only the job-expectation and education sections. Any
        // other stage, including the "" returned before a load, also needs work history. Any empty
        // required section shows a dialog and nothing is applied.
        if ("应届毕业生".equals(getGetWorkEx())) {
            if (mView.isJobExpecinfosEmpty() || mView.isEduinfosEmpty()) {
                CustomErrorDialog dialog = new CustomErrorDialog(mContext, null, null);
                dialog.setErrorMsg("资料尚未填写完整，无法提交");
                dialog.setOnceSelector(null);
                dialog.show();
            } else {
                applyOneJob();
            }
        } else {
            if (mView.isJobExpecinfosEmpty() || mView.isEduinfosEmpty() || mView.isWorkinfosEmpty()) {
                CustomErrorDialog dialog = new CustomErrorDialog(mContext, null, null);
                dialog.setErrorMsg("资料尚未填写完整，无法提交");
                dialog.setOnceSelector(null);
                dialog.show();
            } else {
                applyOneJob();
            }
        }


    }

    public void onAppliedBackpressed() {
        // The dialog reports 1 when the first button is clicked, and that finishes the screen;
        // mContext must be an Activity for the cast.
        CustomErrorDialog errorDialog = new CustomErrorDialog(mContext, "确认", "取消");
        errorDialog.setErrorMsg("简历尚未投递，确认取消职位申请吗？");
        errorDialog.show();
        errorDialog.setOnClickListener(new CustomErrorDialog.OnClickListener() {
            @Override
            public void onClick(int position) {
                if (position == 1) {
                    ((Activity) mContext).finish();
                }
            }
        });
    }

    // ==================获得工作阶段================================

    public Object getGetWorkEx() {

        // Gives "" when no profile or profile section is loaded. Otherwise it maps profile.workexp
        // through ProfileUtils.getWorkExp.
        return profileBean != null
                && profileBean.profile != null
                ? ProfileUtils.getWorkExp(profileBean.profile.workexp)
                : "";
    }

    protected void requestProfile() {
        ProfileHttpWorker.requestProfile(profileHttpCallback);
    }

    /**
     * Only success is handled; onApplyError leaves the screen unchanged.
     */
    protected void applyOneJob() {

        JobCenter.applyPosition(mContext, new JobCenter.ApplyCallback() {
            @Override
            public void onApplySucceed(JobDetail jobDetail) {
                CustomErrorDialog errorDialog = new CustomErrorDialog(mContext);
                errorDialog.setErrorMsg("职位投递成功");
                errorDialog.setOnceSelector(null);

                errorDialog.setOnClickListener(new CustomErrorDialog.OnClickListener() {
                    @Override
                    public void onClick(int position) {
                        // The shared static state is set before MainOptimActivity starts, so it is
                        // in place when that screen opens. The cast requires mContext to be a
                        // JsProfileActivity_Version160.
                        AppliedjobsCacheUtils.cacheFailer();
                        Global.RADIO_ID = R.id.applied_jobs;
                        JobCenter.mStatus = "";
                        Intent intnet = new Intent(mContext, MainOptimActivity.class);

                        mContext.startActivity(intnet);
                        ((JsProfileActivity_Version160) mContext).finish();
                    }
                });
                // Touching outside the dialog does not close it, so the user leaves through the
                // click listener above.
                errorDialog.setCanceledOnTouchOutside(false);
                errorDialog.show();

            }

            @Override
            public void onApplyError(int errorCode) {
            }
        });

    }

}
