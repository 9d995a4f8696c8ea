/*
 * Loads the fairs the job seeker follows. loadData shows the cached reply at once and reloads it
 * from the network, or with no cache asks the view to start refreshing. Each reply replaces data
 * and the adapter's rows, a reply with at least one fair overwrites the cache under the URL
 * loadData reads, and a server error marks the view as failed. Tapping a row opens the job seeker
 * fair detail screen with that fair and tab index 0.
 */
package com.torvolio.ui.jobfair.presenter;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import java.util.ArrayList;

import com.common.commoncache.ContentCacheUtils;
import com.google.gson.Gson;
import com.hs.hshttplib.HttpParams;
import com.torvolio.application.PipaApp;
import com.torvolio.constants.Constant;
import com.torvolio.http.TorvolioHttpCallBack;
import com.torvolio.net.NetBaseHelper;
import com.torvolio.ui.jobfair.adapters.CommonJobFairAdapter;
import com.torvolio.ui.jobfair.bean.JobFairModuleBean;
import com.torvolio.ui.jobfair.controll.JobFairControllCenter;
import com.torvolio.ui.jobfair.iviews.IJobSeekerJobFairAttentionView;
import com.torvolio.ui.presenter.common.DataAdapter;
import com.torvolio.ui.presenter.common.ViewHolder;
import com.torvolio.ui.presenter.common.ViewHolderItemView;
import com.torvolio.utils.EmptyUtils;

public class JobSeekerJobFairAttentionPresent {
	
	private Handler mHandler = new Handler();
	private Activity mActivity;
	private IJobSeekerJobFairAttentionView mView;
	private DataAdapter mAdapter;
	private Gson gson = new Gson();
	private JobFairModuleBean.DataBean data;

	public JobSeekerJobFairAttentionPresent(Activity activity, IJobSeekerJobFairAttentionView view) {
		this.mActivity = activity;
		this.mView = view;
		this.mAdapter = new DataAdapter(new ViewHolderItemView() {
			@Override
			public ViewHolder getItemView() {
				return new CommonJobFairAdapter(mActivity);
			}
		});
	}

	public void requestFromTop(){
		// Same URL as loadData, so successful replies refresh the cache entry it reads.
		String url = Constant.URL.BaseUrl + "getfollowedfairlist";
		loadFromNet(url);
	}

	// 点击条目跳转
	public void setOnItemPrese(int position) {
		Bundle bundle = new Bundle();
		// The tapped fair goes under jobfair_detail_bean, and 0 under tab_index, to the job seeker
		// detail screen.
		bundle.putSerializable(JobFairControllCenter.jobfair_detail_bean,
				data.content.get(position));
		bundle.putSerializable(JobFairControllCenter.tab_index,0);
		JobFairControllCenter.JumpToJobSeekerJobFairDetailActivity(
				mActivity, bundle);
	}

	public void loadData() {
		String url = Constant.URL.BaseUrl + "getfollowedfairlist";
		String content = ContentCacheUtils.getInstance().getCacheData(url);
		// No cache: the view's refresh starts the load; otherwise the cached rows show first and
		// the reply replaces them.
		if (EmptyUtils.isEmpty(content)) {
			this.mView.startRefresh();
		} else {
			setDataAdapter(content);
			loadFromNet(url);
		}
	}

	/**
	 * Parses the cached JSON into data and replaces the adapter's rows with its content.
	 */
	private void setDataAdapter(String content) {
		JobFairModuleBean mDataBean = this.gson.fromJson(content, JobFairModuleBean.class);
		data = mDataBean.data;
		this.mAdapter.appendData(data.content, true);
		this.mView.setAdapter(mAdapter);
	}

	private void loadFromNet(final String url) {
		NetBaseHelper.setIsHide(true);
		HttpParams params = new HttpParams();
		PipaApp.getHttpClient().get(
				url,
				params,
				new TorvolioHttpCallBack<JobFairModuleBean.DataBean>(mActivity,
						JobFairModuleBean.DataBean.class) {
					{
						setIsNeedLoadView(false);
					}

					@Override
					public void onCache(String content, JobFairModuleBean.DataBean data) {
						super.onCache(content, data);
						// Only a reply with at least one fair overwrites the cache, so an empty
						// reply keeps the last cached list.
						if (data != null && data.content != null 
								&& data.content.size() > 0) {
							ContentCacheUtils.getInstance().putCache(url,
									content);
						}

					}

					@Override
					public void onSuccess(JobFairModuleBean.DataBean data) {
						JobSeekerJobFairAttentionPresent.this.data = data;
						// A null reply or null list replaces the rows with an empty list, so no
						// fairs from an earlier load stay on screen.
						if (data == null || data.content == null) {
							mAdapter.appendData(new ArrayList<>(), true);
						} else {
							mAdapter.appendData(data.content, true);
						}
						mView.setAdapter(mAdapter);
					}

					@Override
					public void onServerError(String errorMsg, int errorCode) {
						// After the base error handling the view is told the load failed.
						super.onServerError(errorMsg, errorCode);
						mView.onFaile();
					}

					@Override
					public void onFinish() {
						super.onFinish();
						// Ends the view's refresh indicator once the request has finished.
						mView.refreshCompete();
					}
				});
	}

}
