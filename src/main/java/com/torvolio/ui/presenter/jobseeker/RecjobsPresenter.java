/*
 * Drives a paged list of recommended jobs for a job seeker. requestFromTop and requestFromBottom
 * fetch pages of up to 20 entries from the getjobrecommendlist endpoint, and handleJobs appends
 * each page to the jobs list that an AdapterRecjobs shares with the view. profileLogic then ends
 * the refresh, reports the new-job count and picks the empty view. The first page of each refresh
 * also refetches the profile from getprofile and caches it; later pages reuse that profile. start,
 * total, isTop and isRunning hold the paging and in-flight state across these callbacks, and
 * setPresentView must be called before any loading method because every path calls the view.
 */
package com.torvolio.ui.presenter.jobseeker;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.hs.hshttplib.HttpParams;
import com.torvolio.application.PipaApp;
import com.torvolio.bean.jobbean.JobBean;
import com.torvolio.bean.jobbean.JobIntro;
import com.torvolio.bean.jobbean.RecJobContentBean;
import com.torvolio.bean.localmodel.LocalProfile;
import com.torvolio.bean.profilebean.ProfileBean;
import com.torvolio.bean.profilebean.ProfileContent;
import com.torvolio.constants.Constant;
import com.torvolio.dao.modeldao.ProfileCacheUtils;
import com.torvolio.dao.sp.SP;
import com.torvolio.http.TorvolioHttpCallBack;
import com.torvolio.ui.activity.JobDetailActivity;
import com.torvolio.ui.activity.jobseeker.JsBasiceditEditActivity;
import com.torvolio.ui.activity.jobseeker.JsExpectioneditEditActivity;
import com.torvolio.ui.activity.jobseeker.JsFeatureseditEditActivity;
import com.torvolio.ui.adapter.AdapterRecjobs;
import com.torvolio.ui.presenter.common.JobDetailPresenter;
import com.torvolio.ui.presenter.noticenter.NotiCenter;
import com.torvolio.ui.presenter.presview.IRecjobsPresentView;
import com.torvolio.ui.profilecenter.jsprofilecenter.uis.JsinfoActivity;
import com.torvolio.utils.XL;
import com.torvolio.utils.XT;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class RecjobsPresenter
{

    private static final String TAG = RecjobsPresenter.class.getSimpleName();
    private Context context;

    /**
     * Shared with adapterJobs through setData, so items added or removed here appear after
     * notifyDataSetChanged. Null until the first page arrives, so onItemclick assumes at least one
     * load has completed.
     */
    public ArrayList<JobIntro> jobs;

    public RecjobsPresenter(Context context)
    {
        this.context = context;
    }

    private IRecjobsPresentView view;

    public void setPresentView(IRecjobsPresentView view)
    {
        this.view = view;
    }


    /**
     * Offset of the next page, advanced by the size of each page received rather than by count. A
     * short page moves it only as far as the items delivered, and an empty page leaves it
     * unchanged.
     */
    private int start = 0;//请求数据时的起止标记
    private final int count = 20;//请求的每页时的总数
    /**
     * Set from the first page of a refresh; requestFromBottom stops once start reaches it.
     * Example: total 45 gives requests at start 0, 20 and 40, after which start is 45 and no
     * fourth request is made.
     */
    private int total = 0;//总的请求个数

    /**
     * Does nothing while a top refresh is in flight. Otherwise it broadcasts FOR_SYS_REFRESH to
     * the NotiCenter readers; the null poster is accepted only for that type. 50 ms later, on the
     * handler, it clears the list and asks the view to start refreshing.
     */
    public void didFinishLoading()
    {


        if(!isRunning)
        {
            /*Post Refresh Action*/
            NotiCenter.NotiMsg msg = NotiCenter.obtain();
            msg.type = NotiCenter.MsgType.FOR_SYS_REFRESH;
            msg.post(null);

            handler.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    loadCacheRecjobs();

                }
            }, 50);
        }

    }

    public void didOnExit()
    {

    }

    /**
     * Drops the current items and notifies the adapter before startRefresh, so the list is empty
     * while the new request runs; nothing is read from a cache here.
     */
    private void loadCacheRecjobs()
    {
        view.setRefreshMode(PullToRefreshBase.Mode.BOTH);

        //request from server every time
        if (jobs != null)
        {
            jobs.clear();

            if (adapterJobs != null)
                adapterJobs.notifyDataSetChanged();
        }
        view.startRefresh();
    }

    /**
     * Created with no Looper argument, so it posts to the Looper of the thread that constructs the
     * presenter.
     */
    private Handler handler = new Handler();

    /**
     * profileLogic reports the new-job count only while this is true.
     */
    private boolean isTop = false;
    /**
     * Set only by requestFromTop, and cleared by handleJobs and by every error callback of both
     * requests; didFinishLoading does nothing while it is set.
     */
    private boolean isRunning;
    /**
     * Last page received; profileLogic counts new entries in this page only, not in the whole
     * list.
     */
    private JobBean bean;

    /**
     * Handles a successful jobs response. start == 0 marks the first page of a refresh, which
     * empties the list, takes total from the response, resets profileBean and broadcasts
     * FOR_SYS_REFRESH. In every case start then moves past the page and its items are appended.
     * Either requestProfile or profileLogic finishes the update.
     */
    private void handleJobs(JobBean bean)
    {
        this.bean = bean;
        isRunning = false;

        //如果是刷新操作
        if (start == 0)
        {
            view.setRefreshMode(PullToRefreshBase.Mode.BOTH);
            isTop = true;

            if (jobs != null)
            {
                jobs.clear();
                adapterJobs.notifyDataSetChanged();
            }

            // Forces requestProfile below, so each refresh reloads the profile while later pages
            // reuse it.
            profileBean = null;

            total = bean.total;

            Log.d("Magic", "request total = " + total);
            XL.d(NotiCenter.tag, "RecjobsPresenter Post Refresh Quest");

            /*Post Refresh Action*/
            NotiCenter.NotiMsg msg = NotiCenter.obtain();
            msg.type = NotiCenter.MsgType.FOR_SYS_REFRESH;
            msg.post(null);
        }

        Log.d("Magic", "onsuccess start = " + start);
        // The next requestJobs sends this value as its start parameter. Example: from 20 with a
        // page of 20 items, start becomes 40.
        start = start + bean.list.size();

        // Created on the first page ever received. The adapter keeps this same list instance, so
        // it is only cleared and refilled afterwards, never replaced.
        if (jobs == null)
        {
            jobs = new ArrayList<JobIntro>();
            adapterJobs = new AdapterRecjobs(context);
            adapterJobs.setData(jobs);
            adapterJobs.setRefreshView(view);
            view.setJobsAdater(adapterJobs);
        }

        jobs.addAll(bean.list);
        adapterJobs.notifyDataSetChanged();

        if (profileBean == null)
        {
            requestProfile();
        }
        else
        {
            profileLogic();
        }
    }

    private AdapterRecjobs adapterJobs;

    /**
     * Needs profileBean to be non-null: handleJobs calls it only in that case, and requestProfile
     * calls it after storing the response. When the list is empty, only pull-from-start stays
     * enabled, and the empty view is chosen by whether a profile exists.
     */
    private void profileLogic()
    {
        view.refreshCompete();

        if (isTop && bean != null)
        {
            // Example: a page of 20 where 3 entries have is_new == 1 reports 3.
            int total_new = 0;
            for (JobIntro ji : bean.list)
            {
                if (ji.is_new == 1)
                {
                    total_new++;
                }
            }
            view.setShowRecNum(total_new);
        }

        if (adapterJobs == null || adapterJobs.getCount() == 0)
        {
            if (profileBean.profile != null)
            {
                view.setRefreshMode(PullToRefreshBase.Mode.PULL_FROM_START);
                view.setEmptyview_Widthexpec();
            }
            else
            {
                view.setRefreshMode(PullToRefreshBase.Mode.PULL_FROM_START);
                view.setEmptyview_Noexpec();
            }
        }
        else if (profileBean.schoollist == null || profileBean.schoollist.size() == 0)
        {

        }
        else if (profileBean.companylist == null || profileBean.companylist.size() == 0)
        {

            if (profileBean.profile != null && profileBean.profile.workexp != -1)
            {

            }
            else
            {

            }
        }
        else if (profileBean.skills == null || profileBean.skills.size() == 0)
        {

        }
    }

    /**
     * position indexes jobs directly and must be in range. A job_id of -1 is replaced by id so it
     * is never passed on as -1. is_new is cleared on the object held in jobs.
     */
    public void onItemclick(int position)
    {
        MobclickAgent.onEvent(context,"pipa_seeker_recommend_job_details");
        JobIntro job = jobs.get(position);

        if (job.job_id == -1)
        {
            job.job_id = job.id;
        }

        if (job.is_new == 1)
        {
            job.is_new = 0;
        }

        Intent intent = new Intent(context, JobDetailActivity.class);

        // A static field, so the value set here stays until another caller overwrites it.
        JobDetailPresenter.comeFromType = JobDetailPresenter.comeType1;

        // putExtra accepts the object only because JobIntro is Serializable or Parcelable.
        intent.putExtra("JobIntro", job);
        context.startActivity(intent);
    }

    /**
     * Like jumpToBasic and jumpToExpections, it updates the profile cache timer and sets
     * PipaApp.RecChange before opening the editor; jumpToProfile does neither.
     */
    public void jumpToExperiences()
    {
        ProfileCacheUtils.updateCacheTimer();

        PipaApp.RecChange = true;
        Intent intent = new Intent(context, JsFeatureseditEditActivity.class);
        context.startActivity(intent);
    }

    public void jumpToProfile()
    {
        Intent intent = new Intent(context, JsinfoActivity.class);
        context.startActivity(intent);
    }

    public void jumpToBasic()
    {
        ProfileCacheUtils.updateCacheTimer();

        PipaApp.RecChange = true;

        Intent intent = new Intent(context, JsBasiceditEditActivity.class);

        context.startActivity(intent);
    }

    public void jumpToExpections()
    {
        ProfileCacheUtils.updateCacheTimer();

        PipaApp.RecChange = true;
        Intent intent = new Intent(context, JsExpectioneditEditActivity.class);
        context.startActivity(intent);
    }

    /**
     * Resets paging so handleJobs treats the response as a first page, and marks a refresh in
     * flight so didFinishLoading will not start another.
     */
    public void requestFromTop()
    {

        isTop = true;
        start = 0;
        total = 0;

        isRunning = true;

        requestJobs();
    }

    /**
     * Requests the next page only while start is below total. Otherwise it shows a no-more-jobs
     * toast, ends the refresh and disables pulling from the bottom. total is 0 until a first page
     * arrives, so a bottom pull before that always takes this path.
     */
    public void requestFromBottom()
    {
        isTop = false;


        Log.d("Magic", "reqrequestFromBottomuest start = " + start + " total = " + total);

        if (start >= total)
        {
            MobclickAgent.onEvent(context,"pipa_seeker_recommend_refresh_from_bottom");
            XT.show("没有更多的推荐职位了");
            view.refreshCompete();
            view.setRefreshMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }
        else
        {
            requestJobs();
        }
    }

    /**
     * GETs one page of count items from start; success goes to handleJobs. Both failure paths end
     * the refresh and clear isRunning, so a later load can run.
     */
    private void requestJobs()
    {
        XL.d(TAG, "requestJobs");
        final HttpParams params = new HttpParams();
        params.put("start", String.valueOf(start));
        params.put("count", String.valueOf(count));
        String url = Constant.URL.BaseUrl + "getjobrecommendlist";
        PipaApp.getHttpClient().get(url, params, new TorvolioHttpCallBack<RecJobContentBean>(context, RecJobContentBean.class)
        {

            {
                // Runs in the callback's instance initializer, so the setting is in place before
                // get is called.
                setIsNeedLoadView(false);
            }

            @Override
            public void onSuccess(RecJobContentBean result)
            {
                handleJobs(result.content);
            }


            @Override
            public void onServerError(String errorMsg, int errorCode)
            {
                super.onServerError(errorMsg, errorCode);
                view.refreshCompete();
                isRunning = false;
            }

            @Override
            public void onFailure(Throwable error, int statusCode, String responseBody)
            {
                super.onFailure(error, statusCode, responseBody);
                view.refreshCompete();
                isRunning = false;
            }
        });
    }

    /**
     * Null until requestProfile succeeds, and reset by each first page.
     */
    private ProfileBean profileBean;

    /**
     * Sends no parameters. On success it stores the profile, caches it through ProfileCacheUtils,
     * saves the avatar to SP when a profile is present, then runs profileLogic. Failure leaves
     * profileBean null, so the next page fetches it again.
     */
    private void requestProfile()
    {

        final HttpParams params = new HttpParams();

        String url = Constant.URL.BaseUrl + "getprofile";

        PipaApp.getHttpClient().get(url, params, new TorvolioHttpCallBack<ProfileContent>(context, ProfileContent.class)
        {
            {
                setIsNeedLoadView(false);
            }

            @Override
            public void onSuccess(ProfileContent result)
            {
                super.onSuccess(result);
                profileBean = result.content;

                LocalProfile localProfile = new LocalProfile();

                localProfile.profileBean = profileBean;

                ProfileCacheUtils.cacheProfile(localProfile);

                if (result != null && result.content != null && result.content.profile != null)
                {
                    SP.create().put("avatar",result.content.profile.avatar);
                }

                profileLogic();
            }

            @Override
            public void onServerError(String errorMsg, int errorCode)
            {
                super.onServerError(errorMsg, errorCode);
                view.refreshCompete();
                isRunning = false;
            }

            @Override
            public void onFailure(Throwable error, int statusCode, String responseBody)
            {
                super.onFailure(error, statusCode, responseBody);
                view.refreshCompete();
                isRunning = false;
            }
        });
    }
}
