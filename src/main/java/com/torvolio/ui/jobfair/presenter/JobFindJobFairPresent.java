/*
 * Loads the general job fair list. loadData shows the cached reply at once and reloads it from the
 * network, or with no cache asks the view to start refreshing. Each network reply replaces data
 * and the adapter's rows, and a reply with at least one fair overwrites the cache entry under the
 * same URL that loadData reads, so the next load can start from it. Tapping a row opens the common
 * fair detail screen for that fair.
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
import com.torvolio.ui.jobfair.iviews.ICommonJobFairView;
import com.torvolio.ui.presenter.common.DataAdapter;
import com.torvolio.ui.presenter.common.ViewHolder;
import com.torvolio.ui.presenter.common.ViewHolderItemView;
import com.torvolio.utils.EmptyUtils;

public class JobFindJobFairPresent {
	private Handler mHandler = new Handler();
	private Activity mActivity;
	private ICommonJobFairView mView;
	private DataAdapter mAdapter;
	private Gson gson = new Gson();
	private JobFairModuleBean.DataBean data;

	public JobFindJobFairPresent(Activity activity, ICommonJobFairView view) {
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
		// Same URL as loadData, so replies land in the cache entry it reads.
		String url = Constant.URL.BaseUrl + "getjobfairlist";
		loadFromNet(url);
	}

	// 点击条目跳转
	public void setOnItemPrese(int position) {
		Bundle bundle = new Bundle();
		// The fair goes under h5_bean, the same key onPressHead in the fair detail presenter uses
		// for this screen.
		bundle.putSerializable(JobFairControllCenter.h5_bean,
				data.content.get(position));
		JobFairControllCenter.JumpToCommonJobFairDetailActivity(
				mActivity, bundle);
	}

	public void loadData() {
		String url = Constant.URL.BaseUrl + "getjobfairlist";
		String content = ContentCacheUtils.getInstance().getCacheData(url);
		// No cache: the view's refresh starts the load; otherwise the cached rows show first and
		// are replaced when the reply arrives.
		if (EmptyUtils.isEmpty(content)) {
			mView.startRefresh();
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
						super.onCache(content, data);
						// Only a reply with at least one fair overwrites the cache, so an empty
						// reply keeps the last list.
						if (data != null && data.content != null
								&& data.content.size() > 0) {
							ContentCacheUtils.getInstance().putCache(url,
									content);
						}

					}

					@Override
					public void onSuccess(JobFairModuleBean.DataBean data) {
						// Stores the reply for setOnItemPrese and replaces the rows (true).
						JobFindJobFairPresent.this.data = data;
						mAdapter.appendData(data.content, true);
						mView.setAdapter(mAdapter);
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
