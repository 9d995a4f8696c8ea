/*
 * Presents the people lists of one job fair across tabs: tab 0 loads the fair's followers and tab
 * 1 the companies that liked it, each paged through start and count URL parameters built from
 * mLoadIndex. loadData shows the cached reply for a tab first and may then reload it from the
 * network; requestFromTop restarts at page 1 and requestFromBottom fetches the next page. Each
 * reply fills that tab's DataAdapter and hands it to the view, and the reply (or the grown list
 * after a load-more) is kept in data so a tapped row can open that user's profile. tabsViewIndex
 * is shared state: each load sets it, and getUrl and getSizePage read their paging row from it.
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
import com.torvolio.ui.jobfair.adapters.FairMansAllAdapter;
import com.torvolio.ui.jobfair.adapters.FairMansInvistorAdapter;
import com.torvolio.ui.jobfair.adapters.FairMansZanAdapter;
import com.torvolio.ui.jobfair.bean.JobFairManModuleBean;
import com.torvolio.ui.jobfair.bean.JobFairModule;
import com.torvolio.ui.jobfair.controll.JobFairControllCenter;
import com.torvolio.ui.jobfair.iviews.IHrJobFairDetailView;
import com.torvolio.ui.presenter.common.DataAdapter;
import com.torvolio.ui.presenter.common.ViewHolder;
import com.torvolio.ui.presenter.common.ViewHolderItemView;
import com.torvolio.utils.EmptyUtils;

public class HrJobFairDetailPresent {

	private Handler mHandler = new Handler();
	private Activity mActivity;
	private IHrJobFairDetailView mView;
	private DataAdapter mAllAdapter;
	private DataAdapter mZanAdapter;
	private DataAdapter mInvistorAdapter;
	/**
	 * The fair whose jobfair_id goes into every list URL and which onPressHead passes to the
	 * detail screen.
	 */
	private final JobFairModule jobFairModule;
	// per tab: {total, page size, current page}
	private int[][] mLoadIndex = {{0, 1, 1}, {0, 1, 1}, {0, 1, 1}};
	private Gson gson = new Gson();
	/**
	 * Rows from the latest reply; onPressItem indexes into its content.list by the tapped
	 * position, so it must be set before a row can be tapped.
	 */
	private JobFairManModuleBean.DataBean data;
	/**
	 * Tab of the most recent load; getUrl and getSizePage read the paging row of this tab, not the
	 * tab passed to them.
	 */
	private int tabsViewIndex;

	public HrJobFairDetailPresent(Activity activity, IHrJobFairDetailView view, JobFairModule jobFairModule){
		this.mActivity = activity;
		this.mView = view;
		this.jobFairModule = jobFairModule;
		// Every row listener reads the position from the clicked view's tag, so the cast needs an
		// Integer tag there; all three tabs lead to onPressItem.
		this.mAllAdapter = new DataAdapter(new ViewHolderItemView() {
			@Override
			public ViewHolder getItemView() {
				return new FairMansAllAdapter(mActivity,new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						int position = (Integer) v.getTag();
						onPressItem(position);
					}
				});
			}
		});
		this.mZanAdapter = new DataAdapter(new ViewHolderItemView() {
			@Override
			public ViewHolder getItemView() {
				return new FairMansZanAdapter(mActivity,new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						int position = (Integer) v.getTag();
						onPressItem(position);
					}
				});
			}
		});
		this.mInvistorAdapter = new DataAdapter(new ViewHolderItemView() {
			@Override
			public ViewHolder getItemView() {
				return new FairMansInvistorAdapter(mActivity,new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						int position = (Integer) v.getTag();
						onPressItem(position);
					}
				});
			}
		});
	}

	public void requestFromTop(int type,boolean isRefresh){
		// Page 1 makes getUrl ask for start = size × 0 = 0.
		this.mLoadIndex[type][2] = 1;
		loadFromNet(type,isRefresh);
	}

	public void requestFromBottom(int type,boolean isRefresh){
		// Asks for this tab's next page; with page size 1, page 3 gives start = 1 * (3 - 1) = 2.
		// The page is kept only once the reply arrives.
		this.mLoadIndex[type][2]++;
		loadFromNet(type,isRefresh);
		this.mLoadIndex[type][2]--;
	}

	public void loadData(final int tabIndex, final boolean isRefresh, final boolean loadfromnet){
		this.tabsViewIndex = tabIndex;
		// The URL doubles as the cache key, so the cached entry matches the tab's current page.
		String url =  getUrl(tabsViewIndex);

		String content = ContentCacheUtils.getInstance().getCacheData(url);
		// With no cache the view starts its refresh and shows the empty state; otherwise the
		// cached page is shown first and, if loadfromnet is set, fetched again.
		if (EmptyUtils.isEmpty(content)) {
			mView.startRefresh(loadfromnet);  
			mView.noData();
		} else {
			setDataAdapter(url, content,this.tabsViewIndex, isRefresh);
			if(loadfromnet)
				loadFromNet(tabIndex,isRefresh);
		}
	}

	/**
	 * Parses a cached JSON body, stores it in data and the tab's total, and replaces that tab's
	 * rows; tabs other than 0 and 1 only get data and the total.
	 */
	private void setDataAdapter(String finalUrl, String content,
			int tabIndex, boolean isRefresh) {
		JobFairManModuleBean mDataBean = this.gson.fromJson(content, JobFairManModuleBean.class);
		data = mDataBean.data;

		this.mLoadIndex[tabIndex][0] = mDataBean.data.content.total;
		switch (tabIndex) {
		case 0:
			this.mZanAdapter.appendData(mDataBean.data.content.list, true);
			this.mView.setAdapter(mZanAdapter, tabIndex);
			break;
		case 1:

			this.mInvistorAdapter.appendData(mDataBean.data.content.list, true);
			this.mView.setAdapter(mInvistorAdapter, tabIndex);
			break;
		default:
			break;
		}
	}

	public void loadFromNet(final int currenTabIndex,
			final boolean isRefresh) {
		this.tabsViewIndex = currenTabIndex;
		final String url = getUrl(tabsViewIndex);
		// Read now, before the asynchronous reply, because requestFromBottom lowers the page
		// counter again as soon as this call returns.
		final int requestedPage = this.mLoadIndex[currenTabIndex][2];
		System.out.println(url);
		NetBaseHelper.setIsHide(true);
		HttpParams params = new HttpParams();
		PipaApp.getHttpClient().get(
				url,
				params,
				new TorvolioHttpCallBack<JobFairManModuleBean.DataBean>(
						mActivity, JobFairManModuleBean.DataBean.class) {
					{
						// Instance initializer that turns off the callback's loading view for this
						// request.
						setIsNeedLoadView(false);
					}

					@Override
					public void onCache(String content,
							com.torvolio.ui.jobfair.bean.JobFairManModuleBean.DataBean data) {
						super.onCache(content, data);
						// Only refreshes with at least one row are cached, under the page URL this
						// request used.
						if (data != null && data.content != null
								&& data.content.list != null
								&& data.content.list.size() > 0) {
							if(isRefresh)
								ContentCacheUtils.getInstance().putCache(
									url, content);
						}

					}

					@Override
					public void onSuccess(JobFairManModuleBean.DataBean data) {
						super.onSuccess(data);
						// A load-more adds its page to the list that onPressItem reads.
						if (!isRefresh && HrJobFairDetailPresent.this.data != null
								&& HrJobFairDetailPresent.this.data.content != null
								&& HrJobFairDetailPresent.this.data.content.list != null
								&& data != null && data.content != null && data.content.list != null)
							HrJobFairDetailPresent.this.data.content.list.addAll(data.content.list);
						else
							HrJobFairDetailPresent.this.data = data;
						// On success the tab keeps the server total and the requested page; e.g. a
						// load-more for page 3 leaves mLoadIndex[tab][2] = 3, so the next
						// requestFromBottom asks for page 4.
						if (data != null && data.content != null
								&& data.content.list != null){
							mLoadIndex[currenTabIndex][0] = data.content.total;
							mLoadIndex[currenTabIndex][2] = requestedPage;
							// This switches on the tab the request was made for.
							switch (currenTabIndex) {
							case 0:
								// A refresh replaces the rows (true), a load-more appends them
								// (false).
								if (isRefresh)
									mZanAdapter.appendData(data.content.list, true);
								else
									mZanAdapter.appendData(data.content.list, false);
								mView.setAdapter(mZanAdapter, currenTabIndex);
								break;
							case 1:
								if (isRefresh)
									mInvistorAdapter.appendData(data.content.list, true);
								else
									mInvistorAdapter.appendData(data.content.list, false);
								mView.setAdapter(mInvistorAdapter, currenTabIndex);
								break;
							default:
								break;
							}
						}else{
							// A reply without a list shows the empty state and leaves the adapter
							// as it was.
							mView.noData();
						}
					}

					@Override
					public void onServerError(String errorMsg, int errorCode) {
						super.onServerError(errorMsg, errorCode);
						mView.onFaile();
					}

					@Override
					public void onFinish() {
						super.onFinish();
						// Ends the view's refresh indicator once the request has finished.
						mView.refreshComplete();
					}
				});
	}
	
	/**
	 * Fetches url only to refresh its cache entry: no view is updated, the loading and error views
	 * are off, and an empty list leaves the cache unchanged.
	 */
	public void loadFromNetCache(final String url) {
		NetBaseHelper.setIsHide(true);
		HttpParams params = new HttpParams();
		PipaApp.getHttpClient().get(
				url,
				params,
				new TorvolioHttpCallBack<JobFairManModuleBean.DataBean>(
						mActivity, JobFairManModuleBean.DataBean.class) {
					{
						setIsNeedLoadView(false);
						setIsNeedErrorView(false);
					}

					@Override
					public void onCache(String content,
							com.torvolio.ui.jobfair.bean.JobFairManModuleBean.DataBean data) {
						super.onCache(content, data);
						if (data != null && data.content != null
								&& data.content.list != null
								&& data.content.list.size() > 0) {
								ContentCacheUtils.getInstance().putCache(
									url, content);
						}

					}

				});
	}

	/**
	 * start = page size × (page − 1); with the initial row {0, 1, 1} the URL carries
	 * start=0&count=1. Tabs other than 0 and 1 get an empty string, and the paging row comes from
	 * tabsViewIndex, so it must already name the tab.
	 */
	public String getUrl(int tabIndex){
		String url = "";
		switch (tabIndex) {
		case 0:
			url = Constant.URL.BaseUrl + "getfairfollowerlist?start="
					+ (this.mLoadIndex[tabsViewIndex][1] * (this.mLoadIndex[tabsViewIndex][2]-1)) + "&count=" + this.mLoadIndex[tabsViewIndex][1]
							+ "&jobfair_id=" + this.jobFairModule.jobfair_id;
			break;
		case 1:
			url = Constant.URL.BaseUrl + "getfaircompanylikerlist?start="
				+ (this.mLoadIndex[tabsViewIndex][1] * (this.mLoadIndex[tabsViewIndex][2]-1)) + "&count=" + this.mLoadIndex[tabsViewIndex][1]
						+ "&jobfair_id=" + this.jobFairModule.jobfair_id;
			break;
		default:
			break;
		}

		return url;
	}

	/**
	 * True while rows remain beyond the loaded pages: total > size × page. E.g. total 5, size 1,
	 * page 3 gives 5 > 3, true; at page 5 it is false.
	 */
	public boolean getSizePage() {
		return this.mLoadIndex[tabsViewIndex][0] > (this.mLoadIndex[tabsViewIndex][1]
				* this.mLoadIndex[tabsViewIndex][2]) ? true : false;
	}

	public void onPressHead() {
		// Sends the fair as a serializable extra under h5_bean to the common fair detail screen.
		Bundle bundle = new Bundle();
		bundle.putSerializable(JobFairControllCenter.h5_bean,
				this.jobFairModule);
		JobFairControllCenter
		.JumpToCommonJobFairDetailActivity(mActivity, bundle);
	}

	// 到其他用户的详情
	public void onPressItem(int position) {
		// Passes the memberid and hash of the row at position in data.content.list.
		JobFairControllCenter.JumpToOtheirUserInfo(mActivity,
				data.content.list.get(position).memberid,
				data.content.list.get(position).hash);
	}

}
