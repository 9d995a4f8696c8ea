/*
 * Loads the list of fairs the user has signed up for into one adapter. loadData only asks the view
 * to start refreshing, and requestFromTop then fetches the whole list. Each reply replaces the
 * adapter's rows, is kept in data for item taps, and is cached under its URL when it holds at
 * least one fair. Server error 210002 is shown as an empty list rather than a failure.
 */
package com.torvolio.ui.jobfair.presenter;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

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
import com.torvolio.ui.jobfair.iviews.IHrJobFairEnrollView;
import com.torvolio.ui.presenter.common.DataAdapter;
import com.torvolio.ui.presenter.common.ViewHolder;
import com.torvolio.ui.presenter.common.ViewHolderItemView;

public class HrJobFairEnrollPresent {

	private Handler mHandler = new Handler();
	private Activity mActivity;
	private IHrJobFairEnrollView mView;
	private DataAdapter mAdapter;
	private Gson gson = new Gson();
	/**
	 * Latest reply; setOnItemPrese reads its content by position, so a reply must have arrived
	 * before a tap.
	 */
	private JobFairModuleBean.DataBean data;

	public HrJobFairEnrollPresent(Activity activity, IHrJobFairEnrollView view) {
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
		// The whole list is fetched in one request; no paging parameters are sent.
		String url = Constant.URL.BaseUrl + "getsignedupfairlist";
		loadFromNet(url);
	}

	// 点击条目跳转
	public void setOnItemPrese(int position) {
		// The tapped fair goes under jobfair_detail_bean to the HR fair detail screen.
		Bundle bundle = new Bundle();
		bundle.putSerializable(JobFairControllCenter.jobfair_detail_bean,
				data.content.get(position));
		JobFairControllCenter.JumpToHrJobFairDetailActivity(
				mActivity, bundle);
	}

	public void loadData() {
		// Reads no cache here; it only starts the view's refresh.
		mView.startRefresh();
	}

	/**
	 * Parses a cached JSON body into data and replaces the adapter's rows with its content.
	 */
	private void setDataAdapter(final String url, String content) {
		JobFairModuleBean mDataBean = this.gson.fromJson(content, JobFairModuleBean.class);
		data = mDataBean.data;
		mAdapter.appendData(data.content, true);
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
						// Caches the raw reply under url only when it holds at least one fair.
						if (data != null && data.content != null
								&& data.content.size() > 0) {
							ContentCacheUtils.getInstance().putCache(url,
									content);
						}

					}

					@Override
					public void onSuccess(JobFairModuleBean.DataBean data) {
						// Replaces both data and the adapter's rows (true) with the reply.
						HrJobFairEnrollPresent.this.data = data;
						mAdapter.appendData(data.content, true);
						mView.setAdapter(mAdapter);
					}

					@Override
					public void onServerError(String errorMsg, int errorCode) {
						// Code 210002 counts as an empty result: the view shows no data and the
						// base error handling is skipped.
						if (errorCode == 210002) {
							mView.noData();
						} else {
							super.onServerError(errorMsg, errorCode);
							mView.onFaile();
						}

					}

					@Override
					public void onServerErrer210002() {
						super.onServerErrer210002();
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
