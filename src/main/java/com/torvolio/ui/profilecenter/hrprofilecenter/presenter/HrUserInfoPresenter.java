/*
 * Drives the HR user's own profile page through the I_Hr_UserInfos view. LoadingStart hides the
 * content, shows the shared loader and fetches the profile after a 500 ms delay. When the profile
 * arrives, requestData reads the cached static data and then fetches recent visitors. Only that
 * second success calls LoadingSuccess, which fills the view and reveals the content. The stored
 * profileBean and recentVisitors are what the click handlers later read, so those handlers assume
 * loading has finished. setPresenter must be called before LoadingStart, because every view call
 * goes through that field.
 */
package com.torvolio.ui.profilecenter.hrprofilecenter.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;

import com.common.imgs.look_bigger_imgs.ImageKnifeActivity;
import com.hs.hshttplib.HttpParams;
import com.torvolio.application.PipaApp;
import com.torvolio.bean.connbean.RecentVisitorBean;
import com.torvolio.bean.constdatabean.StaticDataBean;
import com.torvolio.bean.profilebean.ProfileBean;
import com.torvolio.bean.profilebean.ProfileContent;
import com.torvolio.constants.Constant;
import com.torvolio.dao.modeldao.ConstDataCache;
import com.torvolio.dao.modeldao.ProfileqrcodeCache;
import com.torvolio.dao.sp.SP;
import com.torvolio.http.TorvolioHttpCallBack;
import com.torvolio.net.NetBaseHelper;
import com.torvolio.ui.activity.CompanyActivity;
import com.torvolio.ui.activity.MainOptimActivity;
import com.torvolio.ui.activity.SettingActivity;
import com.torvolio.ui.activity.VisitorsActivity;
import com.torvolio.ui.activity.hr.HRVerifyActivity;
import com.torvolio.ui.adapter.AdapterVisitor;
import com.torvolio.ui.presenter.presview.I_LoadingState;
import com.torvolio.ui.profilecenter.common.ui.OtherUserIndexActivity_Version160;
import com.torvolio.ui.profilecenter.hrprofilecenter.iviews.I_Hr_UserInfos;
import com.torvolio.ui.profilecenter.hrprofilecenter.uis.InterestedActivity;
import com.torvolio.utils.DateTransUtils;
import com.torvolio.utils.EmptyUtils;
import com.torvolio.utils.codehelper.CodeFactory;
import com.torvolio.widgets.dialog_normal.CustomCodeImageDialog;

/**
 * 功能：HR界面的逻辑处理
 */
public class HrUserInfoPresenter implements I_LoadingState{
    /**
     * Set only through setPresenter and null until then. LoadingStart uses it at once.
     */
    private I_Hr_UserInfos view;
    /**
     * Filled from the getprofile response. Every fill and click method reads its profile field,
     * and only setBasicInfos checks it for null.
     */
    private ProfileBean profileBean;
    /**
     * Read from ConstDataCache once the profile arrives and exposed through getStaticDataBean. No
     * other method here reads it.
     */
    private StaticDataBean staticData;
    private AdapterVisitor visitorAdpater;
    private Context context;
    /**
     * Result of getvisitors. setContacts builds the adapter from its list, and onConnItemPressed
     * indexes that list directly.
     */
    private RecentVisitorBean recentVisitors;
    /**
     * Handler() binds to the Looper of the thread that builds the presenter, so the delayed
     * profile request runs on that thread.
     */
    private Handler handler = new Handler();

    /**
     * Set to true when a loaded profile has an empty name. onBackPressed reads it to choose
     * between reopening the main screen and just finishing.
     */
    private boolean isNameNull = false;
    /**
     * Root of the loading overlay. It is handed to NetBaseHelper each time loading starts.
     */
    private View loadView;
    
    /**
     * Several jump methods cast context to Activity, so the caller must pass an Activity.
     */
    public HrUserInfoPresenter(Context context, View rl_load) {
        this.context = context;
        this.loadView = rl_load;
    }
   
    /**
     * 获取已加载的数据
     */
    public ProfileBean getProfileBean(){
    	return profileBean;
    }
    public StaticDataBean getStaticDataBean(){
    	return staticData;
    }
    public void setPresenter(I_Hr_UserInfos view){
        this.view = view;
    }
    @Override
    public void LoadingStart() {
        view.setContentVisible(View.GONE);
        NetBaseHelper.setLoadView(loadView);
        NetBaseHelper.startLoading(context, "正在载入...");
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                requestProfile();
            }
        }, 500);
    }

    @Override
    public void LoadingSuccess() {
        setBasicInfos();
        setContacts();
        setCompanyInfos();
        setEmailAndPhone();
        NetBaseHelper.loadingCompete();
        view.setContentVisible(View.VISIBLE);
    }

    @Override
    public void LoadingError() {

    }
    /*
     * 请求用户基本信息
     */
    private void requestProfile() {
        NetBaseHelper.setIsHide(false);
        HttpParams params = new HttpParams();
        final String url = Constant.URL.BaseUrl + "getprofile";
        // Same getprofile GET as ProfileHttpWorker.requestProfile, but with an anonymous callback
        // that chains into requestData on success.
        PipaApp.getHttpClient().get(url, params,
                new TorvolioHttpCallBack<ProfileContent>(context, ProfileContent.class) {
                    {
                        // The instance initializer turns off the callback's own load view.
                        // onPreStart then shows NetBaseHelper's loader on loadView instead.
                        setIsNeedLoadView(false);
                    }

                    @Override
                    public void onPreStart() {
                        super.onPreStart();
                        NetBaseHelper.setLoadView(loadView);
                        NetBaseHelper.startLoading(context, null);
                    }

                    @Override
                    public void onSuccess(ProfileContent t) {
                        super.onSuccess(t);
                        // content is stored as received, even if null. requestData then starts the
                        // visitors step.
                        profileBean = t.content;
                        requestData();
                    }

                    @Override
                    public void onServerError(String errorMsg, int errorCode) {
                        super.onServerError(errorMsg, errorCode);
                        // Server errors and transport failures both end in LoadingError, so the
                        // visitors request is never sent and LoadingSuccess never runs.
                        LoadingError();
                    }

                    @Override
                    public void onFailure(Throwable error, int statusCode, String responseString) {
                        super.onFailure(error, statusCode, responseString);
                        LoadingError();
                    }
                });
    }

    /*
     * 获取常量
     */
    private void requestData() {
        // This is a synchronous cache read. The visitors request follows directly, so the
        // constants are already loaded when LoadingSuccess runs.
        staticData = ConstDataCache.get(ConstDataCache.Column.ALL);
        requestRecommendFriends();
    }

    /*
     * 获取近期访客
     */
    private void requestRecommendFriends() {
        // GETs getvisitors with no parameters. Its success is the last link of the load chain.
        HttpParams params = new HttpParams();
        final String url = Constant.URL.BaseUrl + "getvisitors";
        PipaApp
                .getHttpClient()
                .get(url, params,
                        new TorvolioHttpCallBack<RecentVisitorBean>(context, RecentVisitorBean.class) {
                            {
                                setIsNeedLoadView(false);
                            }

                            @Override
                            public void onSuccess(RecentVisitorBean t) {
                                super.onSuccess(t);
                                // Stored before LoadingSuccess, so setContacts and later
                                // onConnItemPressed see this list.
                                recentVisitors = t;
                                LoadingSuccess();
                            }

                            @Override
                            public void onServerError(String errorMsg, int errorCode) {
                                super.onServerError(errorMsg, errorCode);
                                LoadingError();
                            }

                            @Override
                            public void onFailure(Throwable error, int statusCode,
                                    String responseString) {
                                super.onFailure(error, statusCode, responseString);
                                LoadingError();
                            }

                        });
    }

    private void setBasicInfos() {
        // This is the only fill step that checks for a missing profile. With none, nothing is
        // pushed to the view here.
        if (profileBean != null && profileBean.profile != null) {
            // The flag only ever becomes true here, and only onBackPressed clears it. An empty
            // name on any load arms the return to the main screen.
            if (EmptyUtils.isEmpty(profileBean.profile.name) && !isNameNull) {
                isNameNull = true;
            }
            view.setUsername(profileBean.profile.name);
            view.setSex(profileBean.profile.sex);
            view.setAddress(profileBean.profile.state, profileBean.profile.city);
            view.setUserhead(profileBean.profile.avatar);
            view.setLatestWorkName(profileBean.profile.jobtitle);

            // A profile counts as verified when verified is 1 or verification_status is 2.
            // jumpToVerify applies the same test.
            if (profileBean.profile.verified == 1
                    || profileBean.profile.verification_status == 2)
                view.setVerifyStatus(true);
            else
                view.setVerifyStatus(false);
            view.setUserAge(DateTransUtils.getAge(profileBean.profile.dateofbirth));
        }

    }

    private void setContacts() {
        // Without a visitor list no adapter is created or set.
        if (recentVisitors != null && recentVisitors.list != null) {
            visitorAdpater = new AdapterVisitor(context);
            visitorAdpater.setData(recentVisitors.list);
            // With more than five visitors, maxSize is set to 6. For example, nine visitors give
            // maxSize 6, and onConnItemPressed maps positions 0 to 4 to visitors and position 5 to
            // the full list.
            if (recentVisitors.list.size() > 5)
                visitorAdpater.maxSize = 6;
            view.setRecmansAdapter(visitorAdpater);
        }
        
    }
    
    private void setCompanyInfos() {
        // Bound requires a nonzero bind_approved and a bind_companyid other than -1. For example,
        // an approved binding whose id is -1 is still shown as unbound.
        if (profileBean.profile.bind_approved != 0 && profileBean.profile.bind_companyid != -1) {
            view.setBindCompany(true);
        } else {
            view.setBindCompany(false);
        }

        // The stored logo value is appended to ImageBaseUrl. When it is empty, setBindCompanylogo
        // is not called.
        if (!EmptyUtils.isEmpty(profileBean.profile.bind_companylogo)) {
            String url = Constant.URL.ImageBaseUrl + profileBean.profile.bind_companylogo;
            view.setBindCompanylogo(url);
        }

        view.setBindCompanyname(profileBean.profile.companyname);
        view.setBindCompanybrief(profileBean.profile.comp_type, profileBean.profile.size_type);
        view.setBindCompanyIndustry(profileBean.profile.industry);
        view.setBindCompanyNum(profileBean.profile.jobnum, profileBean.profile.hotjobnum);

    }
    private void setEmailAndPhone(){
        if(EmptyUtils.isEmpty(profileBean.profile.phone)&&EmptyUtils.isEmpty(profileBean.profile.phone)){
            
        }
        // Phone and profile_email are passed as stored, whether empty or not.
        view.setPhoneAndEmail(profileBean.profile.phone, profileBean.profile.profile_email);
    }

    /**
     * Finishes the current Activity after starting settings, so pressing back from settings does
     * not return to this page.
     */
    public void jumpToSettings() {
        Intent intent = new Intent();
        intent.setClass(context, SettingActivity.class);
        context.startActivity(intent);
        ((Activity) context).finish();
    }

    /**
     * Carries the same verified test as setBasicInfos in IS_VERIFIED. Request code 1 is what this
     * Activity's onActivityResult receives.
     */
    public void jumpToVerify() {
        Intent intent = new Intent(context, HRVerifyActivity.class);
        if (profileBean.profile.verified == 1
                || profileBean.profile.verification_status == 2)
            intent.putExtra(HRVerifyActivity.IS_VERIFIED, true);
        else
            intent.putExtra(HRVerifyActivity.IS_VERIFIED, false);
        ((Activity) context).startActivityForResult(intent, 1);
    }

    public void jumpToCompany() {
        Intent intent = new Intent(context, CompanyActivity.class);
        // The id travels as a String extra, so an unbound profile sends "-1".
        intent.putExtra("company_id", profileBean.profile.bind_companyid + "");
        context.startActivity(intent);
    }

    public void onHeadPressed() {
        // The full-size viewer opens only when an avatar value exists. That value is prefixed with
        // ImageBaseUrl.
        if (!EmptyUtils.isEmpty(profileBean.profile.avatar)) {
            Intent intent = new Intent(context, ImageKnifeActivity.class);
            String url = Constant.URL.ImageBaseUrl + profileBean.profile.avatar;
            intent.putExtra("ImagePath", url);
            context.startActivity(intent);
        }
    }

    public void onQRCodePressed() {
        CustomCodeImageDialog imgDialog = new CustomCodeImageDialog(context);

        // A cached QR bitmap is reused. Otherwise one is built from the stored user_id and hash,
        // with the view's head bitmap as the logo.
        Bitmap bm = ProfileqrcodeCache.getCache();
        if (bm== null) {
            Bitmap logoBm = view.getHeadBm();
            StringBuffer sb = new StringBuffer();
            // The payload has the form id=<user_id>hash=<hash>. For example, user_id 42 and hash
            // ab give id=42hash=ab. StringBuffer appends a null value as the text null.
            sb.append("id=");
            String id = SP.create().get("user_id");
            sb.append(id);
            sb.append("hash=");
            String hash = SP.create().get("hash");
            sb.append(hash);
            bm = CodeFactory.createQRImage(sb.toString(), logoBm);
            // The bitmap is cached only when both values were present. A code built from a missing
            // value is still shown, but it is rebuilt on the next press.
            if(id!=null&&hash!=null)
            ProfileqrcodeCache.cacheQRCode(bm);
        }

         imgDialog.setBitmapImg(bm);
        imgDialog.show();
    }

    public void onConnItemPressed(int position) {
        // Mirrors the six-slot cap in setContacts. With more than five visitors, positions 0 to 4
        // open that visitor's page and any later position opens VisitorsActivity. With five or
        // fewer, every position maps straight to a visitor. recentVisitors must already be loaded.
        if (recentVisitors.list.size() > 5) {
            if (position < 5) {
                RecentVisitorBean.RecentVisitorDetail intro = recentVisitors.list.get(position);
                Intent intent = new Intent(context, OtherUserIndexActivity_Version160.class);
                // visitor_id is sent as a String under the userid key, together with that
                // visitor's hash.
                intent.putExtra("userid", intro.visitor_id + "");
                intent.putExtra("hash", intro.hash);
                context.startActivity(intent);
            }else{
                Intent intent = new Intent(context, VisitorsActivity.class);
                context.startActivity(intent);
            }
        } else {
            RecentVisitorBean.RecentVisitorDetail intro = recentVisitors.list.get(position);
            Intent intent = new Intent(context, OtherUserIndexActivity_Version160.class);
            intent.putExtra("userid", intro.visitor_id + "");
            intent.putExtra("hash", intro.hash);
            context.startActivity(intent);
        }
    }

    public void toInterestedActivity() {
        Intent intent = new Intent(context, InterestedActivity.class);
        context.startActivity(intent);
    }

    public void onBackPressed() {
        // When a load saw an empty name, a name present in profileBean now clears the flag and
        // starts MainOptimActivity with CLEAR_TOP, which removes activities above an existing
        // instance in the task. A still-empty name just finishes. Without the flag, back simply
        // finishes.
        if (isNameNull) {
            if (!EmptyUtils.isEmpty(profileBean.profile.name)) {
                isNameNull = false;
                Intent intent = new Intent(context, MainOptimActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
            } else {
                ((Activity) context).finish();
            }
        } else {
            ((Activity) context).finish();
        }
    }


}
