/*
 * Lists saved positions from getsavedpos in pages of count rows. start is the offset of the next
 * page, and total from the server decides when to stop. A load from offset 0 builds a new jobs
 * list and InterestedListAdapter and hands the adapter to the view. Later loads append to both.
 * setPresentView must be called before any request, since every request path calls view.
 */
package com.torvolio.ui.activity.interested.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.hs.hshttplib.HttpParams;
import com.torvolio.android.jobseeker.R;
import com.torvolio.application.PipaApp;
import com.torvolio.bean.jobbean.JobIntro;
import com.torvolio.constants.Constant;
import com.torvolio.http.TorvolioHttpCallBack;
import com.torvolio.support.Log;
import com.torvolio.ui.activity.JobDetailActivity;
import com.torvolio.ui.activity.interested.adapter.InterestedListAdapter;
import com.torvolio.ui.activity.interested.data.InterestedBean;
import com.torvolio.ui.activity.interested.data.InterestedContent;
import com.torvolio.ui.activity.interested.data.InterestedListInfo;
import com.torvolio.ui.activity.interested.interfaces.InterestedPresentView;
import com.torvolio.ui.presenter.noticenter.NotiCenter;
import com.torvolio.utils.XL;
import com.torvolio.utils.XT;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class InterestedPresenter {
    /**
     * start equals the number of rows received since the last reset, which is also the offset of
     * the next page. total is the count from the latest reply.
     */
    private int start = 0;
    private int count = 10;
    private int total = 0;

    private Context context;

    private ArrayList<InterestedListInfo> jobs ;

    private InterestedListAdapter interestedJobs;

    private InterestedPresentView view;

    /**
     * The no-argument Handler binds to the looper of the thread that creates this presenter, so
     * delayed tasks run on that thread.
     */
    private Handler handler = new Handler();

    public InterestedPresenter(Context context) {
        this.context = context;
    }

    public void setPresentView(InterestedPresentView view)
    {
        this.view = view;
    }
    /**
     *
     * 下拉刷新的操作
     *
     */
    public void requestFromTop() {
        // Resetting start to 0 makes handleJobs rebuild the list. Mode BOTH re-enables pulling up
        // after requestFromBottom may have limited it.
        start = 0;
        Log.d("Magic", "requestFromTop start"+start+" total"+total);
        view.setRefreshMode(PullToRefreshBase.Mode.BOTH);
        requestJobs();
    }

    /**
     *
     * 上拉加载的操作
     *
     */
    public void requestFromBottom() {

        Log.d("Magic", "requestFromBottom start"+start+" total"+total);
        // This is also true before any load, when both values are 0. With 20 rows loaded and a
        // total of 20, it shows the no-more message, logs an analytics event and limits pulling to
        // the top.
        if (start >= total) {
            XT.show("没有更多的感兴趣职位了");
            MobclickAgent.onEvent(context, "pipa_seeker_recommend_refresh_from_bottom");
            view.refreshCompete();
            view.setRefreshMode(PullToRefreshBase.Mode.PULL_FROM_START);
        } else {
            requestJobs();
        }
    }

    public void didFinishLoading(){
        XL.d("jinqitest", "didFinishLoading");
        // Posts a FOR_SYS_REFRESH message through NotiCenter, then asks the view to start
        // refreshing 50 ms later on handler's thread.
        NotiCenter.NotiMsg msg = NotiCenter.obtain();
        msg.type = NotiCenter.MsgType.FOR_SYS_REFRESH;
        msg.post(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.startRefresh();
            }
        }, 50);
    }

    /**
     *
     * 数据请求的操作
     *
     */
    private void requestJobs() {
        HttpParams params = new HttpParams();
        // Both values are sent as strings, and count stays 10 for every page.
        params.put("start", String.valueOf(start));
        params.put("count", String.valueOf(count));


        String url = Constant.URL.BaseUrl + "getsavedpos";
        PipaApp.getHttpClient().get(url,params,new TorvolioHttpCallBack<InterestedBean>(context,InterestedBean.class){
            {
                setIsNeedLoadView(false);
            }

            @Override
            public void onSuccess(InterestedBean t) {
                // Passes only the reply's content on to handleJobs.
                handleJobs(t.content);
            }

            @Override
            public void onServerError(String errorMsg, int errorCode) {
                // Server errors and transport failures end the refresh the same way and show the
                // same error panel, with its retry button visible.
                super.onServerError(errorMsg, errorCode);
                view.refreshCompete();
                view.setErrorVisibility(View.VISIBLE);
                view.setErrorContent(context.getResources().getString(R.string.layout_address_book_error_tips));
                view.setErrorButtonVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure(Throwable throwable, int statusCode, String responseString) {
                super.onFailure(throwable, statusCode, responseString);
                view.refreshCompete();
                view.setErrorVisibility(View.VISIBLE);
                view.setErrorContent(context.getResources().getString(R.string.layout_address_book_error_tips));
                view.setErrorButtonVisibility(View.VISIBLE);
            }
        });



    }

    private void handleJobs(InterestedContent bean) {
        // A load from offset 0 discards the old rows and adapter and builds new ones, so earlier
        // rows never mix with a fresh first page.
        if (start == 0){
            jobs = new ArrayList<InterestedListInfo>();
            interestedJobs = new InterestedListAdapter(context);
            // When the adapter reports its data empty, the whole list reloads from offset 0.
            interestedJobs.callback = new InterestedListAdapter.onDataEmptyCallback() {

                @Override
                public void dataEmpty() {
                    requestFromTop();
                }
            };
            if (bean.list != null) {
                jobs.addAll(bean.list);
            }
            interestedJobs.setData(jobs);
            view.setInterestedAdapter(interestedJobs);
            interestedJobs.notifyDataSetChanged();

            // An empty first page shows a message with the retry button hidden. A non-empty one
            // switches to the list page.
            if(bean!=null&&bean.list!=null&&bean.list.size()>0){
                view.setTruePage();
            }
            else{
                view.setErrorVisibility(View.VISIBLE);
                view.setErrorContent("暂无感兴趣的职位");
                view.setErrorButtonVisibility(View.GONE);
            }
        } else {
            if (bean.list != null) {
                jobs.addAll(bean.list);
            }
            interestedJobs.setData(jobs);
            interestedJobs.notifyDataSetChanged();
        }

        // start advances by the rows actually received: 10 rows after start 10 gives 20, and a
        // null list adds 0. Each reply overwrites total.
        start = start + (bean.list != null ? bean.list.size() : 0);

        total = bean.total;
        view.refreshCompete();

    }

    public void onItemclick(int position) {
        MobclickAgent.onEvent(context, "pipa_seeker_recommend_job_details");
        // position indexes jobs, the list the adapter shows. id must parse as a long, or
        // Long.parseLong throws NumberFormatException. employer_id is sent as the job's company
        // id.
        InterestedListInfo temp_jobs=  jobs.get(position);
        JobIntro job = new JobIntro();
        job.id = Long.parseLong(temp_jobs.id);
        job.company_id = temp_jobs.employer_id;
        Intent intent = new Intent(context, JobDetailActivity.class);
        intent.putExtra("JobIntro", job);
        context.startActivity(intent);
    }

}
