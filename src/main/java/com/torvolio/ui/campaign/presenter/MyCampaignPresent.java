/*
 * Presenter for a two-tab campaign list: tab 0 holds campaigns the user signed up for and tab 1
 * those the user published, chosen by the "type" value sent to the "getpartylist" endpoint. Each
 * tab has a cached list and a DataAdapter; pages are fetched with start/count paging and the
 * adapter is handed to IMyCampaignView. Row buttons go through the shared click listener to
 * confirmation dialogs that post cancel or withdraw requests, then remove the row locally. getUrl
 * must run before each list request, because it rebuilds the shared params field that loadFromNet
 * and loadFromNetBack send.
 */
package com.torvolio.ui.campaign.presenter;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.common.dialogs.ZeusLoadView;
import com.hs.hshttplib.HttpParams;
import com.torvolio.android.jobseeker.R;
import com.torvolio.application.PipaApp;
import com.torvolio.constants.Constant;
import com.torvolio.http.TorvolioHttpCallBack;
import com.torvolio.net.NetBaseHelper;
import com.torvolio.ui.campaign.adapters.MyCampaignAdapter;
import com.torvolio.ui.campaign.adapters.MySendCampaignAdapter;
import com.torvolio.ui.campaign.bean.CampaignBean;
import com.torvolio.ui.campaign.bean.CampaignResponseBean;
import com.torvolio.ui.campaign.controll.CampaignControllCenter;
import com.torvolio.ui.campaign.iviews.IMyCampaignView;
import com.torvolio.ui.presenter.common.DataAdapter;
import com.torvolio.ui.presenter.common.ViewHolder;
import com.torvolio.ui.presenter.common.ViewHolderItemView;
import com.torvolio.widgets.dialog_normal.CustomErrorDialog;

import java.util.ArrayList;

public class MyCampaignPresent {
    private IMyCampaignView mView;
    /**
     * Cached rows for tab 0, kept index-aligned with mFirstAdapter; changeDataError sets it to
     * null after a failed load, and loadData and onSuccess treat null like an empty cache.
     */
    private ArrayList<CampaignBean> firstData = new ArrayList<CampaignBean>();
    private ArrayList<CampaignBean> secondData = new ArrayList<CampaignBean>();
    /**
     * Per-tab status flag, set to 1 after a failed request and to 0 when a response carries no
     * list; the shown code only writes it.
     */
    private int[] pageStatus = {0, 0};
    private Activity mActivity;
    private ZeusLoadView mZeusLoadView;
    private DataAdapter mFirstAdapter, mSecondAdapter;
    /**
     * Per-tab paging state: [0] is the total reported by the server, [1] the page size (10), and
     * [2] the number of pages requested so far. After the second page, [2] is 2 and that request
     * asked for start 10.
     */
    private int[][] mLoadIndex = {{0, 10, 0}, {0, 10, 0}};
    /**
     * Tab last shown or requested; onItemPress and the click listener use it to pick which cached
     * list a position refers to.
     */
    private int mTabIndex;
    /**
     * Rebuilt by every getUrl call and sent by the next list request, so the URL and params must
     * come from the same getUrl call.
     */
    private HttpParams params;


    public MyCampaignPresent(IMyCampaignView mView, final Activity mActivity) {
        this.mView = mView;
        this.mActivity = mActivity;

        mZeusLoadView = new ZeusLoadView(mActivity);

        // Both row factories pass the shared ocl listener, so buttons in every row of either tab
        // reach the same handler; ocl is a field initializer, so it is already set when this
        // constructor body runs.
        mFirstAdapter = new DataAdapter(new ViewHolderItemView() {
            @Override
            public ViewHolder getItemView() {
                return new MyCampaignAdapter(mActivity, ocl);
            }
        });
        mSecondAdapter = new DataAdapter(new ViewHolderItemView() {
            @Override
            public ViewHolder getItemView() {
                return new MySendCampaignAdapter(mActivity, ocl);
            }
        });
    }

    /**
     * Resets the page counter so getUrl requests the first page; with fromTop true, onSuccess
     * replaces the list instead of appending.
     */
    public void requestFromTop(int tabIndex, boolean fromTop) {
        mTabIndex = tabIndex;
        mLoadIndex[tabIndex][2] = 0;
        loadFromNet(getUrl(mTabIndex, fromTop), mTabIndex, fromTop);

    }

    /**
     * Keeps the page counter, so getUrl advances to the next page; with fromTop false, the results
     * are appended to the cache and the adapter.
     */
    public void requestFromBottom(int tabIndex, boolean fromTop) {
        mTabIndex = tabIndex;
        loadFromNet(getUrl(mTabIndex, fromTop), mTabIndex, fromTop);
    }


    /**
     * i indexes the current tab's cached list; the row's id is passed to the detail screen as
     * "party_id".
     */
    public void onItemPress(int i) {
        Bundle bundle;
        switch (mTabIndex) {
            case 0://进入party详情
                bundle = new Bundle();
                if (firstData != null && firstData.size() >= 0) {
                    bundle.putString("party_id", firstData.get(i).id);
                    CampaignControllCenter.JumpToCampaignDetailsActivity(mActivity, bundle);
                }
                break;
            case 1://进入party详情
                bundle = new Bundle();
                if (secondData != null && secondData.size() >= 0) {
                    bundle.putString("party_id", secondData.get(i).id);
                    CampaignControllCenter.JumpToCampaignDetailsActivity(mActivity, bundle);
                }
                break;
        }
    }


    /**
     * A non-empty cache is shown again without a request; an empty or null cache shows the
     * first-load state and fetches page one.
     */
    public void loadData(int tabIndex) {
        this.mTabIndex = tabIndex;
        switch (tabIndex) {
            case 0:
                if (firstData != null && firstData.size() > 0) {
                    setAdapter();
                } else {
                    mView.showFirstLoadData();
                    requestFromTop(tabIndex, true);
                }
                break;
            case 1:
                if (secondData != null && secondData.size() > 0) {
                    setAdapter();
                } else {
                    mView.showFirstLoadData();
                    requestFromTop(tabIndex, true);
                }
                break;
        }
    }

    /**
     * Refills the adapter from the cache, using the same flag the fromTop path in onSuccess uses
     * when it replaces a list.
     */
    private void setAdapter() {
        switch (mTabIndex) {
            case 0:
                mFirstAdapter.appendData(firstData, true);
                mView.setAdapter(mFirstAdapter, mTabIndex);
                break;
            case 1:
                mSecondAdapter.appendData(secondData, true);
                mView.setAdapter(mSecondAdapter, mTabIndex);
                break;
        }

    }

    /**
     * The mTabIndex parameter hides the field, so the callbacks update the tab that was requested
     * even if the user switches tabs before the response arrives.
     */
    public void loadFromNet(String url, final int mTabIndex, final boolean fromTop) {
        NetBaseHelper.setIsHide(true);
        PipaApp.getHttpClient().get(url, params, new TorvolioHttpCallBack<CampaignResponseBean.CampaignData>(mActivity, CampaignResponseBean.CampaignData.class) {
            {
                setIsNeedLoadView(false);
            }

            @Override
            public void onSuccess(CampaignResponseBean.CampaignData data) {
                if (data != null && data.content != null && data.content.list != null) {
                    // Storing the total lets getSizePage decide whether another page exists.
                    mLoadIndex[mTabIndex][0] = data.content.total;
                    switch (mTabIndex) {
                        case 0:
                            // A fresh load, or a cache nulled by an earlier failure, replaces both
                            // adapter and cache; otherwise both get the same rows appended,
                            // keeping positions aligned for clicks and removals.
                            if (fromTop || firstData == null) {
                                mFirstAdapter.appendData(data.content.list, true);
                                firstData = data.content.list;
                            } else {
                                mFirstAdapter.appendData(data.content.list, false);
                                firstData.addAll(data.content.list);
                            }
                            mView.setAdapter(mFirstAdapter, mTabIndex);
                            break;
                        case 1:
                            if (fromTop || secondData == null) {
                                mSecondAdapter.appendData(data.content.list, true);
                                secondData = data.content.list;
                            } else {
                                mSecondAdapter.appendData(data.content.list, false);
                                secondData.addAll(data.content.list);
                            }

                            mView.setAdapter(mSecondAdapter, mTabIndex);
                            break;
                    }

                } else {
                    // A response without a list leaves cache and adapter unchanged.
                    pageStatus[mTabIndex] = 0;
                }

            }

            @Override
            public void onFailure(Throwable arg0, int arg1, String arg2) {
                super.onFailure(arg0, arg1, arg2);
                // Dropping the cache after an error makes the next loadData fetch again instead of
                // showing stale rows.
                mView.showError();
                pageStatus[mTabIndex] = 1;
                changeDataError(mTabIndex);
            }

            @Override
            public void onServerError(String errorMsg, int errorCode) {
                super.onServerError(errorMsg, errorCode);
                mView.showError();
                pageStatus[mTabIndex] = 1;
                changeDataError(mTabIndex);
            }


            @Override
            public void onFinish() {
                super.onFinish();
                // Runs after success or error, so the view's refresh indicator is always stopped.
                mView.refComplete();
            }

        });

    }

    /**
     * Nulls the cache of the given tab; tab values other than 0 and 1 change nothing.
     */
    private void changeDataError(int index) {
        switch (index) {
            case 0:
                firstData = null;
                break;
            case 1:
                secondData = null;
                break;

        }
    }


    /**
     * 后台静默刷新列表数据
     *
     * @param url
     * @param index
     */
    public void loadFromNetBack(String url, final int index) {
        // Replaces only the cached list and never touches the adapter or view, so new rows appear
        // only when loadData later calls setAdapter; with the error view turned off, failures only
        // null the cache.
        NetBaseHelper.setIsHide(true);
        PipaApp.getHttpClient().get(url, params, new TorvolioHttpCallBack<CampaignResponseBean.CampaignData>(mActivity, CampaignResponseBean.CampaignData.class) {
            {
                setIsNeedLoadView(false);
                setIsNeedErrorView(false);
            }

            @Override
            public void onSuccess(CampaignResponseBean.CampaignData data) {
                if (data != null && data.content != null && data.content.list != null) {
                    mLoadIndex[index][0] = data.content.total;
                    switch (index) {
                        case 0:
                            firstData = data.content.list;
                            break;
                        case 1:
                            secondData = data.content.list;
                            break;
                    }

                } else {
                    pageStatus[index] = 0;
                }

            }

            @Override
            public void onFailure(Throwable arg0, int arg1, String arg2) {
                super.onFailure(arg0, arg1, arg2);
                pageStatus[index] = 1;
                changeDataError(index);
            }

            @Override
            public void onServerError(String errorMsg, int errorCode) {
                super.onServerError(errorMsg, errorCode);
                pageStatus[index] = 1;
                changeDataError(index);

            }
        });

    }


    /**
     * Example with page size 10: value true resets the counter to 0, and the increment makes it 1,
     * so start = 10 * 0 = 0. A following call with value false makes it 2, so start = 10.
     */
    public String getUrl(int i, boolean value) {
        String url = Constant.URL.BaseUrl + "getpartylist";
        params = new HttpParams();
        if (value) {
            mLoadIndex[i][2] = 0;
        }
        mLoadIndex[i][2] += 1;
        params.put("start", mLoadIndex[i][1] * (mLoadIndex[i][2] - 1));
        params.put("count", mLoadIndex[i][1]);


        // The type value selects which list the server returns; any other index sends no type.
        switch (i) {
            case 0://我报名的
                params.put("type", "mysignup");
                break;
            case 1://我发布的
                params.put("type", "mypublish");
                break;
        }
        return url;

    }

    /**
     * 点击单个view的Item处理
     */
    View.OnClickListener ocl = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Each clickable row view must carry its Integer row position as its tag, or this cast
            // fails.
            int position = (Integer) view.getTag();
            switch (view.getId()) {
                case R.id.fl_status_five://发布的取消发布
                    toCancle(position);
                    break;
                case R.id.fl_status_four://报名的退出报名
                    toExit(position);
                    break;
                case R.id.fl_status_three://发布者：查看报名情况
                    // Viewing sign-ups applies only to published campaigns, so on tab 0 this
                    // button does nothing.
                    if (mTabIndex != 0) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable(CampaignControllCenter.campaign_id, secondData.get(position).id);
                        CampaignControllCenter.JumpToExamineCampaignActivity(mActivity, bundle);
                    }
                    break;
            }
        }
    };

    /**
     * 取消课程
     *
     * @param pos
     */
    private void toCancle(final int pos) {
        // In the dialog, button index 1 only dismisses it and any other index sends the cancel
        // request.
        final CustomErrorDialog errorDialog = new CustomErrorDialog(mActivity, mActivity.getResources().getString(R.string.cancel), mActivity.getResources().getString(R.string.ok));
        errorDialog.setCanceledOnTouchOutside(false);
        errorDialog.setErrorMsg(mActivity.getResources().getString(R.string.campaign_cancelled_prompt));
        errorDialog.show();
        //点击事件
        errorDialog.setOnClickListener(new CustomErrorDialog.OnClickListener() {
            @Override
            public void onClick(int position) {
                if (position == 1) {
                    errorDialog.dismiss();
                } else {
                    canclePost(pos);
                }
            }
        });
    }

    /**
     * 执行取消课程post
     *
     * @param pos
     */
    private void canclePost(final int pos) {
        // Cancels the tab-1 campaign at pos by posting its id as "party_id".
        String url = Constant.URL.BaseUrl + "cancelparty";
        NetBaseHelper.setIsHide(true);
        HttpParams params = new HttpParams();
        params.put("party_id", secondData.get(pos).id);
        mZeusLoadView.loadingText("正在请求...").setLoading();
        PipaApp.getHttpClient().post(url, params, new TorvolioHttpCallBack<Object>(mActivity, Object.class) {
            {
                setIsNeedLoadView(false);
            }

            @Override
            public void onSuccess(Object o) {
                mZeusLoadView.successText("取消成功").successDismissDelay(2000).successImageResource(R.drawable.icon_success_finish).setSuccessful();

                // The 2000 ms delay matches the success dismiss delay. Cache and adapter drop the
                // same position together to stay aligned, and an emptied list switches the view to
                // its no-data state.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        secondData.remove(pos);
                        mSecondAdapter.removeItem(pos);

                        if (secondData.size() <= 0) {
                            mView.showNoData();
                        }

                    }
                }, 2000);
            }

            // Failures only close the loading view; the row stays in place.
            @Override
            public void onFailure(Throwable arg0, int arg1, String arg2) {
                super.onFailure(arg0, arg1, arg2);
                mZeusLoadView.dismiss();
            }

            @Override
            public void onServerError(String errorMsg, int errorCode) {
                super.onServerError(errorMsg, errorCode);
                mZeusLoadView.dismiss();
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

        });
    }


    /**
     * 退出报名
     *
     * @param pos
     */
    private void toExit(final int pos) {
        // After a failed load the cache is null, so there is no row to withdraw from.
        if (firstData == null) {
            return;
        }
        final CustomErrorDialog errorDialog = new CustomErrorDialog(mActivity, mActivity.getResources().getString(R.string.cancel), mActivity.getResources().getString(R.string.ok));
        errorDialog.setOnClickListener(new CustomErrorDialog.OnClickListener() {
            @Override
            public void onClick(int position) {
                if (position == 1) {
                    errorDialog.dismiss();
                } else {
                    exitPost(pos);
                }
            }
        });

        // Message choice: payment "0" gets the free prompt; a paid campaign with is_refundable "1"
        // gets the refund prompt; any other paid case gets the no-refund prompt.
        String payment = firstData.get(pos).payment;//是否收费 1：收费 0：免费
        String is_refundable = firstData.get(pos).is_refundable;//是否可以退款 1：可退款 0：不可退款
        String errorMsg;//错误提示信息
        if ("0".equals(payment)) {//0：免费
            errorMsg = mActivity.getResources().getString(R.string.campaign_cancelled_prompt_free);
        } else if ("1".equals(is_refundable)) {//收费：可以退款
            //提示 带退款
            errorMsg = mActivity.getResources().getString(R.string.campaign_cancelled_prompt_refund);
        } else {//收费：不可以退款
            errorMsg = mActivity.getResources().getString(R.string.campaign_cancelled_prompt_not_refund);
            // For a paid, non-refundable campaign the earlier listener is replaced, so every
            // button only dismisses the dialog and no withdraw request is sent.
            errorDialog.setOnceSelector(null);
            errorDialog.setOnClickListener(new CustomErrorDialog.OnClickListener() {
                @Override
                public void onClick(int position) {
                    errorDialog.dismiss();
                }
            });
        }
        errorDialog.setCanceledOnTouchOutside(false);
        errorDialog.setErrorMsg(errorMsg);
        errorDialog.show();
    }


    /**
     * 退出课程请求数据
     *
     * @param pos
     */
    private void exitPost(final int pos) {
        // Withdraws from the tab-0 campaign at pos by posting its id as "party_id".
        String url = Constant.URL.BaseUrl + "cancelpartysignup";
        NetBaseHelper.setIsHide(true);
        HttpParams params = new HttpParams();
        params.put("party_id", firstData.get(pos).id);
        mZeusLoadView.loadingText("正在请求...").setLoading();
        PipaApp.getHttpClient().post(url, params, new TorvolioHttpCallBack<Object>(mActivity, Object.class) {
            {
                setIsNeedLoadView(false);
            }

            @Override
            public void onSuccess(Object o) {
                mZeusLoadView.successText("退出成功").successDismissDelay(2000).successImageResource(R.drawable.icon_success_finish).setSuccessful();

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The id is read before the row is removed, so the campaign can still be
                        // found in the published list.
                        String id = firstData.get(pos).id;
                        //处理第二页数据的已报名的人数
                        for (CampaignBean temp : secondData != null ? secondData : new ArrayList<CampaignBean>()) {
                            if (temp.id.equals(id)) {
                                temp.signup_num--;
                                break;
                            }
                        }

                        firstData.remove(pos);
                        mFirstAdapter.removeItem(pos);

                        if (firstData.size() <= 0) {
                            mView.showNoData();
                        }

                    }
                }, 2000);

            }

            @Override
            public void onFailure(Throwable arg0, int arg1, String arg2) {
                super.onFailure(arg0, arg1, arg2);
                mZeusLoadView.dismiss();
            }

            @Override
            public void onServerError(String errorMsg, int errorCode) {
                super.onServerError(errorMsg, errorCode);
                mZeusLoadView.dismiss();
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

        });

    }

    /**
     * 判断是否还有下一页
     *
     * @param index
     * @return
     */
    public boolean getSizePage(int index) {
        // True while the server total exceeds the rows requested so far. Example: total 25, page
        // size 10: after two pages, 25 > 20 gives true; after three, 25 > 30 gives false.
        return mLoadIndex[index][0] > mLoadIndex[index][1] * mLoadIndex[index][2];
    }

    /**
     * 跳转到发布
     */
    public void jumpSend() {
        // Opens the publish screen with no extra arguments.
        CampaignControllCenter.JumpToSendCampaignActivity(mActivity, null);
    }
}
