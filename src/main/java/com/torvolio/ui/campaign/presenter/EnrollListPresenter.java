/*
 * Loads the signup users of a party page by page into a pull-to-refresh list. requestFromTop
 * resets the offset and reloads. requestFromBottom loads the next page unless the offset has
 * reached the server total. Each page request GETs count = 20 users from offset start. The
 * response advances start, updates total, and hands the users to doData, which merges them into
 * the list the adapter shows. onItemClick opens the profile of the user at that position in the
 * same list.
 */
package com.torvolio.ui.campaign.presenter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.hs.hshttplib.HttpParams;
import com.torvolio.android.jobseeker.R;
import com.torvolio.application.PipaApp;
import com.torvolio.constants.Constant;
import com.torvolio.http.TorvolioHttpCallBack;
import com.torvolio.net.NetBaseHelper;
import com.torvolio.ui.campaign.adapters.EnrollListAdapter;
import com.torvolio.ui.campaign.bean.CampaignMans;
import com.torvolio.ui.campaign.bean.CampaignMansResponseBean;
import com.torvolio.ui.campaign.iviews.IEnrollListView;
import com.torvolio.ui.jobfair.controll.JobFairControllCenter;

import java.util.ArrayList;

public class EnrollListPresenter {
    private Context context;
    private IEnrollListView iEnrollListView;
    private EnrollListAdapter enrollListAdapter;

    /**
     * Offset of the next page; it grows by the number of users received and is compared against
     * total, the server's reported count.
     */
    private int start = 0;
    private int count = 20;
    private int total = 0;
    public ArrayList<CampaignMans> arrayList;

    public EnrollListPresenter(Context context, IEnrollListView iEnrollListView) {
        this.context = context;
        this.iEnrollListView = iEnrollListView;
        enrollListAdapter = new EnrollListAdapter(context);
        iEnrollListView.setEnrollAdapter(enrollListAdapter);
    }

    /**
     * Resetting start and switching back to BOTH re-enables pull-up after it was turned off at the
     * end of the list.
     */
    public void requestFromTop(boolean isfromTop) {
        start = 0;
        iEnrollListView.setRefreshMode(PullToRefreshBase.Mode.BOTH);
        requestBasicData(isfromTop);
    }

    public void requestFromBottom(boolean isfromTop) {
        // For example, with total 45 the pages 20, 20 and 5 bring start to 45, so a further pull
        // only shows a toast and limits pulling to the top.
        if (start >= total) {
            Toast.makeText(context, context.getResources().getString(R.string.campaign_enroll_no_anyone), Toast.LENGTH_SHORT).show();
            iEnrollListView.refreshComplete();
            iEnrollListView.setRefreshMode(PullToRefreshBase.Mode.PULL_FROM_START);
        } else {
            requestBasicData(isfromTop);
        }
    }

    /**
     * Creates the list lazily, clears it on refresh, then appends, and gives the adapter this same
     * list instance that onItemClick indexes into.
     */
    public void doData(ArrayList<CampaignMans> arrayList, boolean isRefresh) {
        Log.d("Magic", "isFromTop=" + isRefresh);
        if (this.arrayList == null) {
            this.arrayList = new ArrayList<CampaignMans>();
        }
        if (isRefresh) {
            this.arrayList.clear();
        }
        this.arrayList.addAll(arrayList);

        enrollListAdapter.setData(this.arrayList);
        enrollListAdapter.notifyDataSetChanged();
    }


    public void requestBasicData(final boolean isRefresh) {

        NetBaseHelper.setIsHide(true);

        String url = Constant.URL.BaseUrl + "getpartysignupusers";

        HttpParams httpParams = new HttpParams();

        httpParams.put("party_id", iEnrollListView.getPartyId());
        httpParams.put("start", String.valueOf(start));
        httpParams.put("count", String.valueOf(count));
        httpParams.put("signup_status", iEnrollListView.getSignUpStatus());

        PipaApp.getHttpClient().get(url, httpParams, new TorvolioHttpCallBack<CampaignMansResponseBean.CampaignMansData>(context, CampaignMansResponseBean.CampaignMansData.class) {

            {
                setIsNeedLoadView(false);
            }

            @Override
            public void onSuccess(CampaignMansResponseBean.CampaignMansData campaignMansData) {
                super.onSuccess(campaignMansData);
                if (campaignMansData != null && campaignMansData.content != null) {
                    Log.d("Magic", "campaignMansData.content.list.size()=" + campaignMansData.content.list.size());
                    // start advances before the empty check, so an empty page leaves the offset
                    // unchanged.
                    start += campaignMansData.content.list.size();
                    total = campaignMansData.content.total;
                    if (campaignMansData.content.list.size() > 0) {
                        // When the whole result fits in one page, for example total 8 < 20,
                        // pull-up is turned off at once.
                        if (total < count) {
                            iEnrollListView.setRefreshMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        }
                        doData(campaignMansData.content.list, isRefresh);
                        iEnrollListView.showListView();
                    } else {
                        // An empty page shows the no-data state whether it came from a refresh or
                        // a next-page load.
                        iEnrollListView.showNoData();
                    }
                } else {
                    iEnrollListView.showNoData();
                }
            }

            @Override
            public void onServerError(String error, int errorno) {
                super.onServerError(error, errorno);
                iEnrollListView.showServerError();
            }

            @Override
            public void onFailure(Throwable error, int errorno, String msg) {
                super.onFailure(error, errorno, msg);
                iEnrollListView.showServerError();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Runs after success or failure, so the pull indicator always stops.
                iEnrollListView.refreshComplete();
            }
        });
    }

    public void onItemClick(int i) {
        jumpUserInfo(i);
    }

    private void jumpUserInfo(int i) {
        JobFairControllCenter.JumpToOtheirUserInfo((Activity) context, arrayList.get(i).user_id, arrayList.get(i).hash);
    }
}
