/*
 * Drives the jobseeker's own index page: it loads the profile, loads the first page of personal
 * trends when the profile reports any, then renders both together. trendStart is the offset shared
 * by the request, paging and error logic; 0 means the next trend response replaces the held list
 * and triggers a full render, and any other value appends. Loading more switches the list's pull
 * mode between both directions and top-only as trends run out. A share dropdown packs the profile
 * into a JobIntro for ShareActivity. setIView must run first, because it builds both callbacks.
 */
package com.torvolio.ui.profilecenter.common.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.torvolio.bean.jobbean.JobIntro;
import com.torvolio.bean.profilebean.ProfileBean;
import com.torvolio.bean.profilebean.ProfileContent;
import com.torvolio.bean.profilebean.WorkExpIntro;
import com.torvolio.dao.sp.SP;
import com.torvolio.http.TorvolioHttpCallBack;
import com.torvolio.ui.profilecenter.hrprofilecenter.bean.UserTrendBean;
import com.torvolio.ui.profilecenter.hrprofilecenter.http.ProfileHttpWorker;
import com.torvolio.ui.profilecenter.jsprofilecenter.iviews.IJsinfoView;
import com.torvolio.utils.AppInfoUtil;
import com.torvolio.utils.DensityUtils;
import com.torvolio.utils.EmptyUtils;
import com.torvolio.utils.SortUtils;
import com.torvolio.utils.XT;
import com.torvolio.widgets.view.CustomDropdownDialog;
import com.melnofen.share.ShareActivity;

import java.util.ArrayList;

/**
 * 我的首页
 */
public class JsMyIndexPresenter_Version160 {

    private IJsinfoView mView;

    private Context mContext;

    /**
     * Rendering is posted through this handler so it runs on the thread that created the
     * presenter.
     */
    private Handler handler = new Handler();

    private ProfileBean profileBean ;

    private TorvolioHttpCallBack<ProfileContent> profileHttpCallback;

    private TorvolioHttpCallBack<UserTrendBean> userTrendsHttpCallback;

    /**
     * Holds every trend page loaded so far; it is cleared when the profile reports no trends, so
     * no old list is shown.
     */
    private UserTrendBean userTrendBean;

    /**
     * Offset of the next trend page; after each page it becomes the number of trends held.
     */
    private int trendStart = 0;

    private int trendCount = 10;

    public void setIView( Context mContext , IJsinfoView iView ) {
        this.mContext   = mContext;
        this.mView      = iView;

        callbacksInit();
    }


    protected void callbacksInit() {
        profileHttpCallback = new TorvolioHttpCallBack<ProfileContent>(mContext , ProfileContent.class){

            {
                this.setIsNeedLoadView( false ); // 取消loadView的显示
            }

            @Override
            public void onSuccess(ProfileContent t) {
                super.onSuccess(t);
                profileBean = t.content;

                // With trends, rendering waits for trendsDataInit so profile and trends appear
                // together; without them it renders at once.
                if(profileBean.profile.num_trend > 0) {
                    requestTrendDatas();
                } else {
                    userTrendBean = null;
                    handler.post( new Runnable() {
                        @Override
                        public void run() {
                            // The finally block stops the refresh spinner even if rendering
                            // throws.
                            try {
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

                mView.refreshComplete();

                mView.setLoadPageVisibility( View.GONE);
                mView.setContentVisibility( View.GONE );
                mView.setErrorPageVisibility( View.VISIBLE );
            }

            @Override
            public void onFailure(Throwable throwable, int statusCode, String responseString) {
                super.onFailure(throwable, statusCode, responseString);

                mView.refreshComplete();

                mView.setLoadPageVisibility( View.GONE);
                mView.setContentVisibility( View.GONE );
                mView.setErrorPageVisibility( View.VISIBLE );
            }
        };


        userTrendsHttpCallback = new TorvolioHttpCallBack<UserTrendBean>(mContext , UserTrendBean.class) {

            {
                this.setIsNeedLoadView( false ); // 取消loadView的显示
            }

            @Override
            public void onSuccess(UserTrendBean t) {
                super.onSuccess(t);

                try {
                    trendsDataInit( t );
                } finally {
                    mView.refreshComplete();
                }
            }

            @Override
            public void onServerError(String errorMsg, int errorCode) {
                super.onServerError(errorMsg, errorCode);
                mView.refreshComplete();

                // Only a first-page error replaces the screen; a failed load-more leaves the shown
                // content in place, while onFailure always shows the error page.
                if (trendStart == 0) {
                    mView.setLoadPageVisibility( View.GONE);
                    mView.setContentVisibility( View.GONE );
                    mView.setErrorPageVisibility( View.VISIBLE );
                }
            }

            @Override
            public void onFailure(Throwable throwable, int statusCode, String responseString) {
                super.onFailure(throwable, statusCode, responseString);

                mView.refreshComplete();

                mView.setLoadPageVisibility( View.GONE);
                mView.setContentVisibility( View.GONE );
                mView.setErrorPageVisibility( View.VISIBLE );
            }
        };
    }




    /**
     * trendStart is reset inside the delayed runnable, right before the request, so the response
     * is treated as a first page.
     */
    public void onCreate() {
        mView.setContentVisibility( View.GONE );
        mView.setLoadPageVisibility( View.VISIBLE );
        mView.setErrorPageVisibility( View.GONE );

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                trendStart = 0;
                requestProfile();
            }
        } , 300);
    }


    public void onResume() {

    }


    public void requestFromTop() {
        // Restarts paging, so the response replaces the held trends instead of appending.
        trendStart = 0;
        requestProfile();
    }


    /**
     * Reads userTrendBean.content.total, so it expects a first trend page to be loaded; with 20
     * held and total 25 it requests offset 20.
     */
    public void requestMoreTrends ( )  {
        if (trendStart <= userTrendBean.content.total) {
            String userId = SP.create().get("user_id");

            ProfileHttpWorker.requestUserTrends(userId, trendStart, trendCount, userTrendsHttpCallback);
        } else {
            XT.show("没有更多的个人动态了~");
            mView.refreshComplete();
        }
    }


    protected void trendsDataInit(final UserTrendBean t) {
        // A first page replaces the held bean and enables pulling from both ends for load-more;
        // later pages append their list to the held one.
        if(trendStart == 0) {
            this.userTrendBean = t;
            mView.setMode( PullToRefreshBase.Mode.BOTH);
        } else {
            if (t.content.list != null) {
                userTrendBean.content.list.addAll(t.content.list);
            }
        }

        handler.post( new Runnable() {
            @Override
            public void run() {
                if(trendStart == 0) {
                    baseInfosInit();
                } else {
                    // Only the newly loaded page is handed to the view to append.
                    mView.addPersonalTrends(t.content);
                }

                if(userTrendBean.content != null && userTrendBean.content.list != null ) {
                    // With pages of 10, trendStart becomes 10 after the first page and 20 after
                    // the second.
                    trendStart = userTrendBean.content.list.size();
                }

                // With total 14, the first page leaves trendStart at 10 and keeps BOTH; after the
                // second, 14 reaches 14 and load-more is turned off.
                if(userTrendBean.content != null && trendStart >= userTrendBean.content.total) {
                    mView.setMode( PullToRefreshBase.Mode.PULL_FROM_START);
                }

            }
        });

    }


    public void baseInfosInit() {

        // Stays true only if work, expectations, education and skills are all missing; any section
        // present sets it false.
        boolean isEmpty = true;

        if (profileBean.companylist == null || profileBean.companylist.size()==0) {
            mView.setWorkinfosVisibility( View.GONE);
            // The conditional leaves the flag unchanged, so an earlier non-empty section keeps it
            // false.
            isEmpty = isEmpty? true:false;
        } else {
            mView.setWorkinfosVisibility( View.VISIBLE);
            isEmpty = false;
        }

        if (profileBean.expections == null) {
            mView.setJobExpecinfosVisibility( View.GONE );
            isEmpty = isEmpty? true:false;
        } else {
            mView.setJobExpecinfosVisibility( View.VISIBLE );
            isEmpty = false;
        }

        if(profileBean.schoollist==null ||profileBean.schoollist.size()==0){
            mView.setEduinfosVisibility( View.GONE );
            isEmpty = isEmpty? true:false;
        } else {
            mView.setEduinfosVisibility( View.VISIBLE );
            isEmpty = false;
        }

        if (profileBean.skills==null ||profileBean.skills.size()==0){
            mView.setSkillinfosVisibility( View.GONE );
            isEmpty = isEmpty? true:false;
        } else {
            mView.setSkillinfosVisibility( View.VISIBLE );
            isEmpty= false;
        }

        // Base infos are set in every case, even when the empty placeholder is shown.
        mView.setJsBaseinfos(profileBean.profile);

        // When all four sections are missing, only the placeholder shows and the detailed section
        // setters are skipped.
        if(isEmpty) {
            mView.setProfileEmptyVisibility( View.VISIBLE );
        } else {
            mView.setProfileEmptyVisibility( View.GONE );

            mView.setJsLastJobinfos( profileBean );

            mView.setJsJobexpecinfos( profileBean );

            mView.setJsSkillinfos( profileBean );

            mView.setJsEduinfos( profileBean );

            mView.setJsWorkinfos( profileBean );
        }

        // The trend section needs at least one trend; otherwise pulling from the end is disabled,
        // since there is nothing to page.
        if(userTrendBean != null && userTrendBean.content !=null && userTrendBean.content.list != null && userTrendBean.content.list.size() > 0 ){
            mView.setPersonalTrendsVisbility( View.VISIBLE );
            mView.setPersonalTrends( userTrendBean.content );
        }else {
            mView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            mView.setPersonalTrendsVisbility( View.GONE );
        }


        mView.setContentVisibility(View.VISIBLE);
        mView.setLoadPageVisibility(View.GONE);
        mView.setErrorPageVisibility( View.GONE );

        mView.refreshComplete();
    }

    /**
     * 分享功能
     */
    public void onSharePressed( ) {

        CustomDropdownDialog view= new CustomDropdownDialog( mContext );
        // With top-left gravity, lp.x and lp.y are offsets from the top-left corner of the screen.
        view.getWindow().setGravity( Gravity.LEFT | Gravity.TOP);


        WindowManager.LayoutParams lp = view.getWindow().getAttributes();

        // Puts the dialog's right edge 14 dp from the screen's right edge, e.g. width 1080,
        // lp.width 400, 14 dp at density 3 = 42, so x = 638.
        lp.x = AppInfoUtil.getScreenWidth() - lp.width - DensityUtils.dp2px( 14);
        lp.y = DensityUtils.dp2px( 49 );

        view.getWindow().setAttributes(lp);
        view.setOnShare( new CustomDropdownDialog.ShareClickListener() {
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
                // Only verification_status 2 gives userVip "1"; every other value gives "0".
                if (profileBean.profile.verification_status == 2) {
                    job.userVip =  "1";
                } else {
                    job.userVip =  "0";
                }
                // 判断用户的类型
                if (!EmptyUtils.isEmpty(profileBean.profile.mb_usertype)) {
                    if (profileBean.profile.mb_usertype.equals("hr")){
                        job.userIsHr = "1";
                    } else {
                        job.userIsHr = "0";
                    }
                } else {
                    job.userIsHr = "0";
                }


                // Non-jobseeker types use company name and job title; a jobseeker or an empty type
                // uses a work entry, e.g. "Acme-Engineer".
                if (!EmptyUtils.isEmpty(profileBean.profile.mb_usertype)
                        && !profileBean.profile.mb_usertype.equals("jobseeker")) {
                    job.industry = profileBean.profile.companyname + "-" + profileBean.profile.jobtitle;
                } else if (profileBean.companylist != null && profileBean.companylist.size() > 0) {
                    // Copies the values of companylist into a list and takes its first entry after
                    // SortUtils.sortWorkExps has ordered it.
                    ArrayList<WorkExpIntro> workexps = new ArrayList<WorkExpIntro>(profileBean.companylist.values());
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

                Intent shareIntent = new Intent(mContext, ShareActivity.class);
                shareIntent.putExtra("shareJob",  job);
                // ShareActivity reads the packed profile from "shareJob" together with these two
                // caption extras.
                shareIntent.putExtra("sharetype", "分享牛人到:");
                shareIntent.putExtra("sharetitle", "牛人分享");
                mContext.startActivity( shareIntent );
            }
        });

        view.deleteShare( false ); // 隐藏删除

        view.show();

    }



    // =========================================   具体的网络请求 ========================================
    protected void requestProfile(){
        ProfileHttpWorker.requestProfile(  profileHttpCallback );
    }

    protected void requestTrendDatas() {
        String userId = SP.create().get("user_id");

        // Sends the current trendStart as the offset, so it is 0 for a first load and the held
        // count when appending.
        ProfileHttpWorker.requestUserTrends(userId, trendStart, trendCount, userTrendsHttpCallback);
    }

}
