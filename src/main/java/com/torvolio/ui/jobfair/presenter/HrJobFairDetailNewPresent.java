/*
 * Drives a three-tab list screen for one job fair. Each tab fetches a paged list of people from
 * its own endpoint, fills its own DataAdapter and hands that adapter to the IHrJobFairDetailView.
 * Requests go through getUrl, which builds the URL, advances the tab's page counter in mLoadIndex
 * and rebuilds the shared params field. loadFromNet or loadFromNetCache then sends the GET and
 * stores the response as dataFirst, dataSecond or dataThird. Row clicks come back through the
 * adapters' listeners to onPressItem or invitorMan, which read the stored list for the tab held in
 * tabsViewIndex.
 */
package com.torvolio.ui.jobfair.presenter;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.common.dialogs.ZeusLoadView;
import com.hs.hshttplib.HttpParams;
import com.torvolio.android.jobseeker.R;
import com.torvolio.application.PipaApp;
import com.torvolio.constants.Constant;
import com.torvolio.dao.sp.SP;
import com.torvolio.http.TorvolioHttpCallBack;
import com.torvolio.net.NetBaseHelper;
import com.torvolio.ui.jobfair.adapters.FairMansAllAdapter;
import com.torvolio.ui.jobfair.adapters.FairMansInvistorAdapter;
import com.torvolio.ui.jobfair.adapters.FairMansZanAdapter;
import com.torvolio.ui.jobfair.bean.JobFairManModule;
import com.torvolio.ui.jobfair.bean.JobFairManModuleBean;
import com.torvolio.ui.jobfair.bean.JobFairModule;
import com.torvolio.ui.jobfair.controll.JobFairControllCenter;
import com.torvolio.ui.jobfair.iviews.IHrJobFairDetailView;
import com.torvolio.ui.presenter.common.DataAdapter;
import com.torvolio.ui.presenter.common.ViewHolder;
import com.torvolio.ui.presenter.common.ViewHolderItemView;

public class HrJobFairDetailNewPresent {
    /**
     * Tab currently in use, 0 to 2. It is set by loadData and loadFromNet, and read by the click
     * handlers and postInvitor to pick the stored list.
     */
    private int tabsViewIndex;
    /**
     * Query parameters for the next list GET. getUrl replaces this object on every call, so getUrl
     * must run just before the request that uses it.
     */
    private HttpParams params;
    /**
     * Last response per tab (0, 1, 2), null until that tab's first successful load. loadData uses
     * the null check to choose between showing the adapter and showing the empty state.
     */
    private JobFairManModuleBean.DataBean dataFirst,dataSecond,dataThird;
    private final JobFairModule jobFairModule;
    private Activity mActivity;
    private IHrJobFairDetailView  mView;
    // per tab: {total, page size, current page}
    private int[][] mLoadIndex = {{0,10,0},{0,10,0},{0,10,0}};

    /**
     * One adapter per tab. A click carries the row position in the view tag, and that position
     * indexes the matching stored list, so adapter rows and stored list must line up.
     */
    private DataAdapter mAllAdapter, mZanAdapter, mInvistorAdapter;

    public HrJobFairDetailNewPresent(Activity activity, final IHrJobFairDetailView view, JobFairModule jobFairModule) {
        mActivity = activity;
        mView = view;
        this.jobFairModule = jobFairModule;
        // Modal progress view used only by the invite call; it is not cancelable, so it stays up
        // until code dismisses it.
        mZeusLoadView = new ZeusLoadView(activity);
        mZeusLoadView.setCancelable(false);
        mAllAdapter = new DataAdapter(new ViewHolderItemView() {
            @Override
            public ViewHolder getItemView() {
                return
                        new FairMansAllAdapter(mActivity, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Row views store their adapter position as the tag. A tap on
                                // rl_mans opens the profile and a tap on tv_invitor sends an
                                // invite.
                                Integer positon = (Integer) v.getTag();
                                switch (v.getId()){
                                    case R.id.rl_mans:
                                        onPressItem(positon);
                                        break;
                                    case R.id.tv_invitor:
                                        invitorMan(positon);
                                        break;
                                }
                            }
                        });
            }
        });
        mZanAdapter = new DataAdapter(new ViewHolderItemView() {
            @Override
            public ViewHolder getItemView() {
                return new FairMansZanAdapter(mActivity, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Integer positon = (Integer) v.getTag();
                        switch (v.getId()){
                            case R.id.rl_mans:
                                onPressItem(positon);
                                break;
                            case R.id.tv_invitor:
                                invitorMan(positon);
                                break;
                        }
                    }
                });
            }
        });
        // Rows on the third tab only open the profile; invitorMan has no case for tab 2.
        mInvistorAdapter = new
                DataAdapter(new ViewHolderItemView() {
                    @Override
                    public ViewHolder getItemView() {
                        return new FairMansInvistorAdapter(mActivity, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Integer positon = (Integer) v.getTag();
                                onPressItem(positon);
                            }
                        });
                    }
                });
    }

    /**
     * Resets the tab's page counter to 0, so the increment in getUrl makes this request page 1
     * with start 0.
     */
    public void requestFromTop(int tabsViewIndex,boolean isRefresh) {
        mLoadIndex[tabsViewIndex][2] = 0;
        loadFromNet(tabsViewIndex,isRefresh);

    }

    /**
     * Loads the next page for the tab held in tabsViewIndex, as last set by loadData or
     * loadFromNet. The counter is not reset, so getUrl moves on one page.
     */
    public void requestFromBottom(int tabIndex,boolean isRefresh) {
        loadFromNet(tabsViewIndex,isRefresh);
    }

    /**
     * Called when a tab is shown. If the tab already has data, its adapter is shown at once and,
     * on an initial load, refetched from the network. Otherwise the view is told to start
     * refreshing and show its empty state, and no request is sent from here.
     */
    public void loadData(int currentTabIndex, boolean isRefresh, boolean isInitialLoad) {
        tabsViewIndex = currentTabIndex;
        switch (currentTabIndex) {
            case 0:
                if (dataFirst != null) {
                    mView.setAdapter(mAllAdapter, tabsViewIndex);
                    if (isInitialLoad) {
                        loadFromNet(currentTabIndex, isRefresh);
                    }
                    return;
                }
                mView.startRefresh(isInitialLoad);
                mView.noData();
                break;
            case 1:
                if (dataSecond != null) {
                    mView.setAdapter(mZanAdapter, tabsViewIndex);
                    if (isInitialLoad) {
                        loadFromNet(currentTabIndex, isRefresh);
                    }
                    return;
                }
                mView.startRefresh(isInitialLoad);
                mView.noData();
                break;
            case 2:
                if (dataThird != null) {
                    mView.setAdapter(mInvistorAdapter, tabsViewIndex);
                    if (isInitialLoad) {
                        loadFromNet(currentTabIndex, isRefresh);
                    }
                    return;
                }
                mView.startRefresh(isInitialLoad);
                mView.noData();
                break;
        }
    }



    /**
     * With isRefresh true the response replaces the tab's adapter data and stored bean. With
     * false it is appended to both. The stored list has to stay in step with the adapter, because
     * clicks look up rows in the stored list by adapter position.
     */
    public void loadFromNet(final int currentTabIndex, final boolean isRefresh) {

        // Stores the tab so later row clicks resolve against this tab's list. getUrl advances the
        // page counter as a side effect, so each call asks for the next page unless requestFromTop
        // reset the counter first.
        tabsViewIndex = currentTabIndex;
        final String url = getUrl(tabsViewIndex,false);
        NetBaseHelper.setIsHide(true);
        PipaApp.getHttpClient().get(url, params, new TorvolioHttpCallBack<JobFairManModuleBean.DataBean>(mActivity, JobFairManModuleBean.DataBean.class) {
            {
                // Instance initializer of the anonymous callback, which turns off the callback's
                // own loading view for this request.
                setIsNeedLoadView(false);
            }

            @Override
            public void onSuccess(JobFairManModuleBean.DataBean jobFairAllBean) {
                super.onSuccess(jobFairAllBean);
                // A null bean, content or list counts as no data, and the stored total is updated
                // only when a list is present.
                if (jobFairAllBean != null && jobFairAllBean.content != null && jobFairAllBean.content.list != null) {
                    // The total feeds getSizePage. For example, a total of 25 with page size 10
                    // still reports more rows after page 2 (25 > 20), but not after page 3 (25 >
                    // 30 is false).
                    mLoadIndex[currentTabIndex][0] = jobFairAllBean.content.total;
                    switch (currentTabIndex) {
                        case 0:
                            if(isRefresh){
                                // appendData with true replaces the adapter rows, and the bean is
                                // replaced as well, so both start from this page.
                                mAllAdapter.appendData(jobFairAllBean.content.list, true);
                                dataFirst = jobFairAllBean;
                            }else{
                                mAllAdapter.appendData(jobFairAllBean.content.list, false);
                                // Appending requires dataFirst to already hold an earlier page
                                // from a refresh, so that the stored list grows in step with the
                                // adapter.
                                dataFirst.content.list.addAll(jobFairAllBean.content.list);
                            }
                            mView.setAdapter(mAllAdapter, currentTabIndex);
                            break;
                        case 1:
                            if(isRefresh){
                                mZanAdapter.appendData(jobFairAllBean.content.list, true);
                                dataSecond = jobFairAllBean;
                            }else {
                                mZanAdapter.appendData(jobFairAllBean.content.list, false);
                                dataSecond.content.list.addAll(jobFairAllBean.content.list);
                            }
                            mView.setAdapter(mZanAdapter, currentTabIndex);
                            break;
                        case 2:
                            if(isRefresh){
                                mInvistorAdapter.appendData(jobFairAllBean.content.list, true);
                                dataThird = jobFairAllBean;
                            }else{
                                // All tabs rely on the increment inside getUrl.
                                mInvistorAdapter.appendData(jobFairAllBean.content.list,false);
                                dataThird.content.list.addAll(jobFairAllBean.content.list);
                            }
                            mView.setAdapter(mInvistorAdapter, currentTabIndex);
                            break;
                    }
                } else {
                    // For an empty or malformed response the adapter is left as it was and the
                    // view shows its empty state.
                    mView.noData();
                }
            }

            @Override
            public void onServerError(String errorMsg, int errorCode) {
                super.onServerError(errorMsg, errorCode);
                // A server error empties only the current tab's adapter; the stored bean for that
                // tab is not touched.
                switch (currentTabIndex) {
                    case 0:
                        mAllAdapter.clearData();
                        break;
                    case 1:
                        mZanAdapter.clearData();
                        break;
                    case 2:
                        mInvistorAdapter.clearData();
                        break;
                }
                mView.onFaile();
            }


            @Override
            public void onFailure(Throwable error, int errorCode, String responseString) {
                super.onFailure(error, errorCode, responseString);
                // A network failure is handled the same way as a server error: the current tab's
                // adapter is emptied and the view gets onFaile.
                switch (currentTabIndex) {
                    case 0:
                        mAllAdapter.clearData();
                        break;
                    case 1:
                        mZanAdapter.clearData();
                        break;
                    case 2:
                        mInvistorAdapter.clearData();
                        break;
                }
                mView.onFaile();
            }


            @Override
            public void onFinish() {
                super.onFinish();
                mView.refreshComplete();
            }
        });
    }



    /**
     * Quietly reloads one tab. The caller builds the url with getUrl, which also fills params. On
     * success the tab's bean, adapter rows and total are replaced, but setAdapter is not called.
     * The error view is switched off and no error handler is overridden, so a failed call leaves
     * the tab unchanged.
     */
    public void loadFromNetCache(String url,final int current) {
        NetBaseHelper.setIsHide(true);
        PipaApp.getHttpClient().get(url, params, new TorvolioHttpCallBack<JobFairManModuleBean.DataBean>(mActivity, JobFairManModuleBean.DataBean.class) {
            {
                setIsNeedLoadView(false);
                setIsNeedErrorView(false);
            }

            @Override
            public void onSuccess(JobFairManModuleBean.DataBean jobFairAllBean) {
                super.onSuccess(jobFairAllBean);
                if (jobFairAllBean != null && jobFairAllBean.content != null && jobFairAllBean.content.list != null) {
                    switch (current){
                        case 0:
                            mLoadIndex[current][0] = jobFairAllBean.content.total;
                            dataFirst = jobFairAllBean;
                            mAllAdapter.appendData(jobFairAllBean.content.list, true);
                            break;
                        case 1:
                            mLoadIndex[current][0] = jobFairAllBean.content.total;
                            dataSecond = jobFairAllBean;
                            mZanAdapter.appendData(jobFairAllBean.content.list, true);
                            break;
                        case 2:
                            mLoadIndex[current][0] = jobFairAllBean.content.total;
                            dataThird = jobFairAllBean;
                            mInvistorAdapter.appendData(jobFairAllBean.content.list, true);
                            break;
                    }

                }
            }
        });
    }


    /**
     * Maps tabs 0, 1 and 2 to their list endpoints. With isReset true the counter restarts, so
     * this call becomes page 1. With page size 10, a counter of 0 becomes 1 and start = 10 * 0 =
     * 0; the next call makes it 2 and start = 10.
     */
    public String getUrl(int tabIndex,boolean isReset) {
        String url = "";
        if(isReset){
            mLoadIndex[tabIndex][2] = 0;
        }
        switch (tabIndex) {
            case 0:
                url = Constant.URL.BaseUrl + "getfairfollowerlist";
                break;
            case 1:
                url = Constant.URL.BaseUrl + "getfaircompanylikerlist";
                break;
            case 2:
                url = Constant.URL.BaseUrl + "getinvitedjobseekerlist";
                break;
        }
        // A new HttpParams object is created on every call, so no values from an earlier request
        // for another tab remain in the shared field.
        params = new HttpParams();
        mLoadIndex[tabIndex][2]++;
        params.put("start", mLoadIndex[tabIndex][1] * (mLoadIndex[tabIndex][2] - 1));
        params.put("count", mLoadIndex[tabIndex][1]);
        params.put("jobfair_id", jobFairModule.jobfair_id);
        return url;
    }

    /**
     * True while the server total exceeds the rows covered by the pages fetched so far, which is
     * page size times current page.
     */
    public boolean getSizePage(int index) {
        return mLoadIndex[index][0] > mLoadIndex[index][1] * mLoadIndex[index][2];
    }


    /**
     * Opens the fair's detail page and passes the whole JobFairModule as a Serializable extra.
     */
    public void onPressHead() {
        Bundle bundle = new Bundle();
        bundle.putSerializable(JobFairControllCenter.h5_bean, jobFairModule);
        JobFairControllCenter.JumpToCommonJobFairDetailActivity(mActivity, bundle);
    }

    /**
     * Picks the list by tabsViewIndex, not by the adapter that fired the click. The position
     * therefore indexes the stored list of whichever tab was set last.
     */
    public void onPressItem(int position){
        switch (tabsViewIndex) {
            case 0:
                JobFairControllCenter.JumpToOtheirUserInfo(mActivity,dataFirst.content.list.get(position).memberid,dataFirst.content.list.get(position).hash);
                break;
            case 1:
                JobFairControllCenter.JumpToOtheirUserInfo(mActivity,dataSecond.content.list.get(position).memberid,dataSecond.content.list.get(position).hash);
                break;
            case 2:
                JobFairControllCenter.JumpToOtheirUserInfo(mActivity,dataThird.content.list.get(position).memberid,dataThird.content.list.get(position).hash);
                break;
        }
    }


    ZeusLoadView mZeusLoadView;

    /**
     * Only tabs 0 and 1 have an invite case; a call while tab 2 is current does nothing.
     */
    private void invitorMan(int position) {
        switch (tabsViewIndex) {
            case 0:
                postInvitor(dataFirst.content.list.get(position));
                break;
            case 1:
                postInvitor(dataSecond.content.list.get(position));
                break;
        }
    }

    private void postInvitor(final JobFairManModule jobFairManModule) {
        // Sends nothing while the view's getIsShow returns true.
        if(!mView.getIsShow()){
            mZeusLoadView.loadingText("正在邀请...").setLoading();
            String url = Constant.URL.BaseUrl + "jobfairinvite";
            NetBaseHelper.setIsHide(true);
            HttpParams params = new HttpParams();
            params.put("jobfair_id", jobFairModule.jobfair_id);
            // The company id is read from shared preferences under the key CompanyId, and the
            // invitee is the row's memberid.
            String CompanyId = SP.create().get("CompanyId");
            params.put("company_id", CompanyId);
            params.put("user_id", jobFairManModule.memberid);
            PipaApp.getHttpClient().post(url, params, new TorvolioHttpCallBack<Object>(mActivity,Object.class) {
                @Override
                public void onSuccess(Object s) {
                    super.onSuccess(s);
                    mZeusLoadView.successText("邀请成功").successDismissDelay(1500).successImageResource(R.drawable.icon_success_finish).setSuccessful();
                    //刷新其他页的数据
                    for (int i = 0; i < 3; i++) {
                        // Each tab other than the current one is reset to page 1 and reloaded
                        // quietly through loadFromNetCache. The current tab keeps the pages it has
                        // loaded and is updated in place below.
                        if (!(i == tabsViewIndex)){
                            loadFromNetCache(getUrl(i,true),i);
                        }
                    }
                    switch (tabsViewIndex){
                        case 0:
                            // Every stored row with the same memberid is flagged as invited. The
                            // full stored list is then pushed back into the adapter as a
                            // replacement, so adapter and list stay aligned.
                            for(JobFairManModule temp : dataFirst.content.list){
                                if(temp.memberid.equals(jobFairManModule.memberid)){
                                    temp.is_invited = "1";
                                }
                            }
                            mAllAdapter.appendData(dataFirst.content.list,true);
                            mView.setAdapter(mAllAdapter, tabsViewIndex);
                            break;
                        case 1:
                            for(JobFairManModule temp : dataSecond.content.list){
                                if(temp.memberid.equals(jobFairManModule.memberid)){
                                    temp.is_invited = "1";
                                }
                            }
                            mZanAdapter.appendData(dataSecond.content.list,true);
                            mView.setAdapter(mZanAdapter, tabsViewIndex);
                            break;
                    }

                }

                @Override
                public void onServerError(String errorMsg, int errorCode) {
                    super.onServerError(errorMsg, errorCode);
                    // A server error closes the progress view at once, without the success
                    // message.
                    mZeusLoadView.dismiss();
                }

                @Override
                public void onFailure(Throwable error, int errorCode, String responseString) {
                    super.onFailure(error, errorCode, responseString);
                    mZeusLoadView.dismiss();
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    // Closes the progress view 1300 ms later through a Handler on the calling
                    // thread's looper. This runs after success as well, even though the success
                    // message was set with a 1500 ms delay.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mZeusLoadView.dismiss();
                        }
                    }, 1300);
                }
            });
        }
    }


}
