/*
 * Drives an HR user's own profile page. onCreate shows the load page and requests the profile
 * after 300 ms. The profile callback either asks for the first trend page or, when num_trend is 0,
 * fills the page at once. Each trend page goes through trendsDataInit: the first page builds the
 * whole page with baseInfosInit, and later pages are appended. trendStart is shared state, the
 * offset of the next trend request, reset by requestFromTop and advanced after each page.
 */
package com.torvolio.ui.profilecenter.common.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.torvolio.bean.connbean.RecentVisitorBean;
import com.torvolio.bean.jobbean.JobIntro;
import com.torvolio.bean.profilebean.ProfileBean;
import com.torvolio.bean.profilebean.ProfileContent;
import com.torvolio.bean.profilebean.WorkExpIntro;
import com.torvolio.dao.sp.SP;
import com.torvolio.http.TorvolioHttpCallBack;
import com.torvolio.ui.activity.CompanyActivity;
import com.torvolio.ui.profilecenter.hrprofilecenter.bean.UserTrendBean;
import com.torvolio.ui.profilecenter.hrprofilecenter.http.ProfileHttpWorker;
import com.torvolio.ui.profilecenter.hrprofilecenter.iviews.IHrUserinfoView;
import com.torvolio.utils.AppInfoUtil;
import com.torvolio.utils.DensityUtils;
import com.torvolio.utils.EmptyUtils;
import com.torvolio.utils.SortUtils;
import com.torvolio.utils.XT;
import com.torvolio.widgets.view.CustomDropdownDialog;
import com.melnofen.share.ShareActivity;

import java.util.ArrayList;

public class HrMyIndexPresenter_Version160 {

    private IHrUserinfoView mView;
    private ProfileBean profileBean;
    private RecentVisitorBean visitorBean;
    private UserTrendBean userTrendBean;
    private Context mContext;

    /**
     * 0 means the next trend page replaces the stored list instead of appending to it.
     */
    private int trendStart = 0;
    /**
     * Page size sent with every trend request.
     */
    private int trendCount = 10;
    private TorvolioHttpCallBack<ProfileContent> profileHttpCallback;
    private TorvolioHttpCallBack<UserTrendBean> userTrendsHttpCallback;
    /**
     * Created without a Looper, so posted runnables run on the Looper of the thread that builds
     * the presenter.
     */
    private Handler handler = new Handler();

    /**
     * Must run before onCreate and before any request, since the callbacks built here are used by
     * every request.
     */
    public void setIView(Context context, IHrUserinfoView view) {
        mView = view;
        mContext = context;
        callbacksInit();
    }

    protected void callbacksInit() {
        profileHttpCallback = new TorvolioHttpCallBack<ProfileContent>(mContext, ProfileContent.class) {

            {
                // The presenter shows its own load and error pages through mView, so the
                // callback's load view is turned off.
                setIsNeedLoadView(false);
            }

            @Override
            public void onSuccess(ProfileContent t) {
                super.onSuccess(t);
                profileBean = t.content;

                // With trends, building the page waits for the first trend page. Without trends,
                // userTrendBean is cleared so baseInfosInit hides the trends section.
                if (profileBean.profile.num_trend > 0) {
                    requestTrendDatas();
                } else {
                    userTrendBean = null;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The finally block ends the pull-to-refresh even if baseInfosInit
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
                // A failed profile load hides the content and shows the error page, whatever was
                // on screen.
                mView.refreshComplete();
                mView.setLoadPageVisibility(View.GONE);
                mView.setContentVisibility(View.GONE);
                mView.setErrorPageVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure(Throwable throwable, int statusCode, String responseString) {
                super.onFailure(throwable, statusCode, responseString);
                mView.refreshComplete();
                mView.setLoadPageVisibility(View.GONE);
                mView.setContentVisibility(View.GONE);
                mView.setErrorPageVisibility(View.VISIBLE);
            }
        };
        userTrendsHttpCallback = new TorvolioHttpCallBack<UserTrendBean>(mContext, UserTrendBean.class) {

            {
                setIsNeedLoadView(false);
            }

            @Override
            public void onSuccess(UserTrendBean t) {
                super.onSuccess(t);
                // trendsDataInit posts its UI work to the handler, so this refreshComplete can run
                // before the posted update.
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
                // On a server error only a failed first page shows the error page, while a later
                // page keeps what is loaded. onFailure below shows it for any page.
                if (trendStart == 0) {
                    mView.setLoadPageVisibility(View.GONE);
                    mView.setContentVisibility(View.GONE);
                    mView.setErrorPageVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Throwable throwable, int statusCode, String responseString) {
                super.onFailure(throwable, statusCode, responseString);
                mView.refreshComplete();
                mView.setLoadPageVisibility(View.GONE);
                mView.setContentVisibility(View.GONE);
                mView.setErrorPageVisibility(View.VISIBLE);
            }
        };
    }


    /**
     * Hides the content and error pages and shows the load page, then requests the profile after
     * 300 ms on the handler.
     */
    public void onCreate() {
        mView.setContentVisibility(View.GONE);
        mView.setLoadPageVisibility(View.VISIBLE);
        mView.setErrorPageVisibility(View.GONE);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                requestProfileDatas();
            }
        }, 300);
    }

    /**
     * 以及联系数据初始化
     */
    protected void baseInfosInit() {
        // needEmpty starts true and turns false once the company or the contact block has data,
        // and the ternaries keep its current value. Example: no company name, no phone but an
        // email gives false, company hidden, contact shown.
        boolean needEmpty = true;
        //公司信息
        if (EmptyUtils.isEmpty(profileBean.profile.companyname)) {
            needEmpty = needEmpty ? true : false;
            mView.setCompanyinfosVisibility(View.GONE);
        } else {
            needEmpty = false;
            mView.setCompanyinfosVisibility(View.VISIBLE);
        }

        if (EmptyUtils.isEmpty(profileBean.profile.phone) &&
                EmptyUtils.isEmpty(profileBean.profile.profile_email)) {
            needEmpty = needEmpty ? true : false;
            mView.setHrContactInfosVisibility(View.GONE);
        } else {
            needEmpty = false;
            mView.setHrContactInfosVisibility(View.VISIBLE);
        }

        //基本信息
        mView.setHrBaseInfos(profileBean.profile);
        // When neither block has data, only the placeholder shows and the contact, interest and
        // company setters are skipped.
        if (needEmpty) {
            mView.setProfileEmptyVisibility(View.VISIBLE);
        } else {
            mView.setProfileEmptyVisibility(View.GONE);
            mView.setHrContactInfos(profileBean.profile);

            //过滤
            mView.setHrInterestedInfos(profileBean);
            mView.setHrCompanyInfos(profileBean.profile);
        }

        //个人动态
        if (userTrendBean != null && userTrendBean.content != null && userTrendBean.content.list != null && userTrendBean.content.list.size() > 0) {
            mView.setPersonalTrendsVisbility(View.VISIBLE);
            mView.setPersonalTrends(userTrendBean.content);
        } else {
            mView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            mView.setPersonalTrendsVisbility(View.GONE);
        }

        mView.setContentVisibility(View.VISIBLE);
        mView.setLoadPageVisibility(View.GONE);
        mView.setErrorPageVisibility(View.GONE);
        mView.refreshComplete();
    }

    protected void trendsDataInit(final UserTrendBean t) {
        // The first page replaces the stored trends and allows pulling from both ends. Later pages
        // append to the stored list, so userTrendBean must already hold a first page.
        if (trendStart == 0) {
            userTrendBean = t;
            mView.setMode(PullToRefreshBase.Mode.BOTH);
        } else {
            if (t.content.list != null) {
                userTrendBean.content.list.addAll(t.content.list);
            }
        }

        // The posted code reads trendStart before advancing it, to choose between building the
        // whole page and appending the new page only.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (trendStart == 0) baseInfosInit();
                else {
                    mView.addPersonalTrends(t.content);
                }
                // The next offset is the accumulated list size. Example: total 23, page size 10
                // gives trendStart 10, 20, then 23; 23 >= 23 switches the list to PULL_FROM_START.
                if (userTrendBean.content != null && userTrendBean.content.list != null)
                    trendStart = userTrendBean.content.list.size();

                if (userTrendBean.content != null && trendStart >= userTrendBean.content.total) {
                    mView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }
            }
        });
    }

    public void jumpToCompany() {
        Intent intent = new Intent(mContext, CompanyActivity.class);
        // Appending "" turns bind_companyid into a String extra.
        intent.putExtra("company_id", profileBean.profile.bind_companyid + "");
        mContext.startActivity(intent);
    }

    public void onSharePressed() {

        CustomDropdownDialog view = new CustomDropdownDialog(mContext);
        // With LEFT|TOP gravity, x and y are offsets from the top-left corner. x puts the dialog's
        // right edge 14 dp from the screen's right edge, and y puts it 49 dp down.
        view.getWindow().setGravity(Gravity.LEFT | Gravity.TOP);
        WindowManager.LayoutParams params = view.getWindow().getAttributes();
        params.x = AppInfoUtil.getScreenWidth() - params.width - DensityUtils.dp2px(14);
        params.y = DensityUtils.dp2px(49);
        view.getWindow().setAttributes(params);

        view.setOnShare(new CustomDropdownDialog.ShareClickListener() {
            @Override
            public void onShareListener() {
                JobIntro job = new JobIntro();

                // Uses user_id, falling back to userid when it is empty.
                String company_id = profileBean.profile.user_id;
                if (EmptyUtils.isEmpty(company_id)) {
                    company_id = profileBean.profile.userid;
                }
                job.company_id = company_id;
                job.comp_avatar = profileBean.profile.avatar;
                job.comp_name = profileBean.profile.name;
                job.shareurl = "";
                job.user_hash = profileBean.profile.hash;
                if (!EmptyUtils.isEmpty(profileBean.profile.city)) {
                    job.city = profileBean.profile.city;
                } else {
                    job.city = "";
                }

                // Only verified values 1 and 2 give userVip "1"; any other value gives "0".
                if (profileBean.profile.verified == 1 || profileBean.profile.verified == 2) {
                    job.userVip = "1";
                } else {
                    job.userVip = "0";
                }

                // userIsHr is "1" only when mb_usertype equals "hr"; an empty or any other type
                // gives "0".
                if (EmptyUtils.isEmpty(profileBean.profile.mb_usertype)) {
                    job.userIsHr = "0";
                } else if (profileBean.profile.mb_usertype.equals("hr")) {
                    job.userIsHr = "1";
                } else {
                    job.userIsHr = "0";
                }
                // A non-empty type other than "jobseeker" uses companyname-jobtitle. Otherwise the
                // first entry after SortUtils.sortWorkExps is used, or "" when companylist is null
                // or empty.
                if (!EmptyUtils.isEmpty(profileBean.profile.mb_usertype)
                        && !profileBean.profile.mb_usertype.equals("jobseeker")) {
                    job.industry = profileBean.profile.companyname + "-" + profileBean.profile.jobtitle;
                } else {
                    if (profileBean.companylist == null || profileBean.companylist.size() <= 0) {
                        job.industry = "";
                    } else {
                        // Copies the map values into a list so they can be sorted.
                        ArrayList<WorkExpIntro> workexps = new ArrayList<WorkExpIntro>(profileBean.companylist.values());
                        SortUtils.sortWorkExps(workexps);
                        WorkExpIntro latestWork = workexps.get(0);
                        job.industry = latestWork.company_name + "-" + latestWork.position;
                    }
                }

                if (!EmptyUtils.isEmpty(profileBean.profile.state)) {
                    job.state = profileBean.profile.state;
                } else {
                    job.state = "";
                }
                Intent intent = new Intent(mContext, ShareActivity.class);
                intent.putExtra("shareJob", job);
                intent.putExtra("sharetype", "分享牛人到:");
                intent.putExtra("sharetitle", "牛人分享");
                mContext.startActivity(intent);
            }

        });
        view.deleteShare(false);
        view.show();
    }

    /**
     * With trendStart at 0, the trends loaded after the profile reload replace the list instead of
     * being appended.
     */
    public void requestFromTop() {
        trendStart = 0;
        requestProfileDatas();
    }

    public void requestMoreTrends() {
        // Needs userTrendBean from an earlier trend load. Example: total 23 and trendStart 20
        // requests offset 20 with count 10.
        if (trendStart <= userTrendBean.content.total) {
            String userId = SP.create().get("user_id");
            ProfileHttpWorker.requestUserTrends(userId, trendStart, trendCount, userTrendsHttpCallback);
        } else {
            // Past the total, shows a message and ends the refresh without a request.
            XT.show("没有更多的个人动态了~");
            mView.refreshComplete();
        }

    }

    protected void requestProfileDatas() {
        ProfileHttpWorker.requestProfile(profileHttpCallback);
    }

    /**
     * Uses the current trendStart, which is 0 on the first load and after requestFromTop.
     */
    protected void requestTrendDatas() {
        String userId = SP.create().get("user_id");
        ProfileHttpWorker.requestUserTrends(userId, trendStart, trendCount, userTrendsHttpCallback);
    }
}
