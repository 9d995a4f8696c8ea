/*
 * Shows two lists of companies for one job fair, one per tab: tab 0 comes from the liked-company
 * endpoint and tab 1 from the invited-company endpoint. Each tab keeps its last reply (dataFirst,
 * dataSecond) and its own DataAdapter. Replies from loadFromNet or loadFromNetCache fill both, and
 * loadFromNet also hands the adapter to the view. tabsViewIndex is shared state: requestFromTop
 * and loadData set it, it picks the tab a request belongs to, and list clicks are resolved against
 * it. Every request sends the fair's jobfair_id as its only parameter.
 */
package com.torvolio.ui.jobfair.presenter;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.common.commoncache.ContentCacheUtils;
import com.google.gson.Gson;
import com.hs.hshttplib.HttpParams;
import com.torvolio.application.PipaApp;
import com.torvolio.constants.Constant;
import com.torvolio.http.TorvolioHttpCallBack;
import com.torvolio.net.NetBaseHelper;
import com.torvolio.ui.jobfair.adapters.FairCompanyInvistorAdapter;
import com.torvolio.ui.jobfair.adapters.FairCompanyZanAdapter;
import com.torvolio.ui.jobfair.bean.JobFairCompanyModuleBean;
import com.torvolio.ui.jobfair.bean.JobFairModule;
import com.torvolio.ui.jobfair.controll.JobFairControllCenter;
import com.torvolio.ui.jobfair.iviews.IJobSeekerJobFairDetailView;
import com.torvolio.ui.presenter.common.DataAdapter;
import com.torvolio.ui.presenter.common.ViewHolder;
import com.torvolio.ui.presenter.common.ViewHolderItemView;

public class JobSeekerJobFairDetailPresent {
    private IJobSeekerJobFairDetailView mView;
    /**
     * Source of jobfair_id for every request, and the bean onPressHead passes on.
     */
    private final JobFairModule jobfairdata;
    private Activity mActivity;
    private Handler mHandler = new Handler();
    private DataAdapter mZanAdapter;
    private DataAdapter mInvistorAdapter;
    private Gson gson = new Gson();

    /**
     * Last reply for tab 0. It stays null until a reply arrives, and loadData treats null as no
     * data.
     */
    private JobFairCompanyModuleBean.DataBean dataFirst;
    private JobFairCompanyModuleBean.DataBean dataSecond;
    /**
     * Current tab (0 or 1). It decides where loadFromNet stores its reply and which list
     * onPressItem reads.
     */
    private int tabsViewIndex;


    public JobSeekerJobFairDetailPresent(Activity activity, IJobSeekerJobFairDetailView view, JobFairModule jobfairdata) {
        mActivity = activity;
        mView = view;
        this.jobfairdata = jobfairdata;
        // Each row gets a click listener that reads the row position from the view tag and
        // resolves it in onPressItem against the current tab. The tag must hold an Integer, or the
        // cast throws.
        mZanAdapter = new DataAdapter(new ViewHolderItemView() {
            @Override
            public ViewHolder getItemView() {
                return new FairCompanyZanAdapter(mActivity, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = (Integer) v.getTag();
                        onPressItem(position);
                    }
                });
            }
        });

        // Same wiring as the liked list, so both tabs route clicks through onPressItem.
        mInvistorAdapter = new DataAdapter(new ViewHolderItemView() {
            @Override
            public ViewHolder getItemView() {
                return new FairCompanyInvistorAdapter(mActivity, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = (Integer) v.getTag();
                        onPressItem(position);
                    }
                });
            }
        });

    }


    /**
     * Records the tab and fetches without looking at stored data. This is the path for
     * pull-to-refresh and reload.
     */
    public void requestFromTop(int tabsViewIndex) {
        this.tabsViewIndex = tabsViewIndex;
        String url = getUrl(tabsViewIndex);
        loadFromNet(url);
    }

    /**
     * If the tab already has data, its adapter is reattached at once and a fetch runs only when
     * loadfromnet is true. Without data, the view is told to start refreshing and to show the
     * empty state. Indexes other than 0 and 1 only update tabsViewIndex.
     */
    public void loadData(int currenTabIndex, boolean loadfromnet) {
        tabsViewIndex = currenTabIndex;
        String url = getUrl(tabsViewIndex);
        switch (tabsViewIndex) {
            case 0:
                if (dataFirst != null) {
                    mView.setAdapter(mZanAdapter, tabsViewIndex);
                    if (loadfromnet) {
                        loadFromNet(url);
                    }

                } else {
                    mView.startRefresh();
                    mView.noData();
                }
                break;
            case 1:


                if (dataSecond != null) {
                    mView.setAdapter(mInvistorAdapter, tabsViewIndex);
                    if (loadfromnet) {
                        loadFromNet(url);
                    }
                } else {
                    mView.startRefresh();
                    mView.noData();
                }
                break;

            default:
                break;
        }

    }


    /**
     * Parses raw JSON into JobFairCompanyModuleBean, then stores and shows its data for the given
     * tab. This matches the success path of loadFromNet.
     */
    private void setDataAdapter(String content, int tabsViewIndex) {
        JobFairCompanyModuleBean mDataBean = gson.fromJson(content, JobFairCompanyModuleBean.class);
        switch (tabsViewIndex) {
            case 0:
                dataFirst = mDataBean.data;
                mZanAdapter.appendData(mDataBean.data.content, true);
                mView.setAdapter(mZanAdapter, tabsViewIndex);
                break;
            case 1:
                dataSecond = mDataBean.data;
                mInvistorAdapter.appendData(mDataBean.data.content, true);
                mView.setAdapter(mInvistorAdapter, tabsViewIndex);
                break;
            default:
                break;
        }

    }

    /**
     * Loads the list for the tab stored in tabsViewIndex. The reply is kept for that tab even when
     * the user has switched tabs before it arrives.
     */
    public void loadFromNet(final String url) {

        NetBaseHelper.setIsHide(true);
        HttpParams params = new HttpParams();
        params.put("jobfair_id", jobfairdata.jobfair_id);
        // The field is copied into a final local, so the callback uses the tab as it was when
        // sent. For example, a request sent on tab 0 still fills dataFirst if tab 1 is open when
        // the reply arrives.
        final int tabsViewIndex = this.tabsViewIndex;
        PipaApp.getHttpClient().get(url, params, new TorvolioHttpCallBack<JobFairCompanyModuleBean.DataBean>(mActivity, JobFairCompanyModuleBean.DataBean.class) {
            {
                setIsNeedLoadView(false);
            }


            @Override
            public void onCache(String response, JobFairCompanyModuleBean.DataBean dataBean) {
                super.onCache(response, dataBean);
                // The raw response is cached under the request URL only when content has at least
                // one item, so empty lists are not stored. The URL differs per tab, so each tab
                // gets its own cache entry.
                if (dataBean != null && dataBean.content != null && dataBean.content.size() > 0) {
                    ContentCacheUtils.getInstance().putCache(url, response);
                }
            }


            @Override
            public void onSuccess(final JobFairCompanyModuleBean.DataBean dataBean) {
                super.onSuccess(dataBean);
                // Any non-null content, even an empty list, replaces the tab's stored data. A null
                // body or null content shows the empty state and leaves stored data unchanged.
                if (dataBean != null && dataBean.content != null) {

                    switch (tabsViewIndex) {
                        case 0:
                            dataFirst = dataBean;
                            mZanAdapter.appendData(dataBean.content, true);
                            mView.setAdapter(mZanAdapter, tabsViewIndex);
                            break;
                        case 1:
                            dataSecond = dataBean;
                            mInvistorAdapter.appendData(dataBean.content, true);
                            mView.setAdapter(mInvistorAdapter, tabsViewIndex);
                            break;
                        default:
                            break;
                    }
                } else {
                    mView.noData();
                }
            }

            @Override
            public void onServerError(String msg, int code) {
                super.onServerError(msg, code);
                mView.onFaile();
            }

            @Override
            public void onFailure(Throwable arg0, int arg1, String arg2) {
                super.onFailure(arg0, arg1, arg2);

                mView.onFaile();
            }

            @Override
            public void onFinish() {
                // Ends the view's refresh state once the request finishes.
                super.onFinish();
                mView.refreshComplete();


            }

        });
    }

    /**
     * Quiet variant of loadFromNet. The tab comes in as an argument rather than from
     * tabsViewIndex, and the load and error views are turned off. It fills the stored data and
     * adapter but never calls the view, so nothing is shown until a later setAdapter. There are no
     * failure callbacks.
     */
    public void loadFromNetCache(final String url, final int current) {

        NetBaseHelper.setIsHide(true);
        HttpParams params = new HttpParams();
        params.put("jobfair_id", jobfairdata.jobfair_id);

        PipaApp.getHttpClient().get(url, params, new TorvolioHttpCallBack<JobFairCompanyModuleBean.DataBean>(mActivity, JobFairCompanyModuleBean.DataBean.class) {
            {
                setIsNeedLoadView(false);
                setIsNeedErrorView(false);

            }

            @Override
            public void onSuccess(final JobFairCompanyModuleBean.DataBean dataBean) {
                super.onSuccess(dataBean);

                // A null body or null content is ignored silently, as in loadFromNet.
                if (dataBean == null || dataBean.content == null) {
                    return;
                }
                switch (current) {
                    case 0:
                        dataFirst = dataBean;
                        mZanAdapter.appendData(dataBean.content, true);
                        break;
                    case 1:
                        dataSecond = dataBean;
                        mInvistorAdapter.appendData(dataBean.content, true);

                        break;
                    default:
                        break;
                }
            }
        });


    }

    public void onPressHead() {
        Bundle bundle = new Bundle();
        // The whole job fair bean is passed on as a Serializable extra.
        bundle.putSerializable(JobFairControllCenter.h5_bean, jobfairdata);
        JobFairControllCenter.JumpToCommonJobFairDetailActivity(mActivity, bundle);
    }

    /**
     * Indexes into the content of the current tab's last reply. This relies on tabsViewIndex
     * matching the list on screen.
     */
    public void onPressItem(int position) {

        switch (tabsViewIndex) {
            case 0:

                JobFairControllCenter.JumpToCompanyDetail(mActivity, dataFirst.content.get(position).user_id,
                        "jobfair");
                break;

            case 1:
                JobFairControllCenter.JumpToCompanyDetail(mActivity, dataSecond.content.get(position).user_id,
                        "jobfair");

                break;
            default:
                break;

        }


    }


    /**
     * Only tabs 0 and 1 map to an endpoint built on Constant.URL.BaseUrl.
     */
    public String getUrl(int tabIndex) {
        String url = "";
        switch (tabIndex) {
            case 0:
                url = Constant.URL.BaseUrl + "getlikedcompanylist";
                break;
            case 1:
                url = Constant.URL.BaseUrl + "getinvitedcompanylist";
                break;
            default:

                break;

        }
        return url;
    }

}
