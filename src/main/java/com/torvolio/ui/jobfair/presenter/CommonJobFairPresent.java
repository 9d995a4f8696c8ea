/*
 * Loads the job-fair list over HTTP and feeds it into a DataAdapter whose rows are
 * CommonJobFairAdapter holders. requestFromTop sends a GET to the getjobfairlist endpoint and adds
 * job_id and company_id only when setHasData supplied non-empty values. On success it swaps in the
 * new list and hands the adapter to the view. The last received DataBean is kept in data, so
 * setOnItemPrese can pass the tapped item to the detail screen, which needs a successful load
 * first. Server errors call onFaile, and onFinish calls refreshCompete.
 */
package com.torvolio.ui.jobfair.presenter;

import android.app.Activity;
import android.os.Bundle;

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

public class CommonJobFairPresent {
	
	private Gson gson = new Gson();

	private ICommonJobFairView mView;// 接口
	private DataAdapter mAdapter;// 适配器
	private Activity mActivity;// activity
	/**
	 * The last loaded page of results, null until the first success; setOnItemPrese reads items
	 * from it by position.
	 */
	private JobFairModuleBean.DataBean data;

	/**
	 * Optional filters, set by setHasData and sent with a request only when non-empty.
	 */
	private String jobid;
	private String companyid;

	public CommonJobFairPresent(Activity activity, ICommonJobFairView view) {
		mActivity = activity;
		mView = view;

		// The factory makes a new CommonJobFairAdapter holder for each row view.
		mAdapter = new DataAdapter(new ViewHolderItemView() {
			@Override
			public ViewHolder getItemView() {
				return new CommonJobFairAdapter(mActivity);
			}
		});

	}

	/**
	 * 请求列表
	 */
	public void requestFromTop() {
		String url = Constant.URL.BaseUrl +"getjobfairlist";
		loadFromNet(url);
	}

	/**
	 * 设置该招聘会详细界面的数据Bean
	 * 
	 * @param position
	 */
	public void setOnItemPrese(int position) {
		Bundle bundle = new Bundle();
		// The position indexes data.content directly, so it must fall within the currently loaded
		// list.
		bundle.putSerializable(JobFairControllCenter.h5_bean,
				data.content.get(position));
		JobFairControllCenter.JumpToCommonJobFairDetailActivity(mActivity,
				bundle);

	}

	/**
	 * 用户加载数据
	 */
	public void loadData() {
		// Only puts the view into its refresh state; no request is sent here.
		mView.startRefresh();
	}

	private void setDataAdapter(String url, String content) {
		JobFairModuleBean mDataBean = gson.fromJson(content, JobFairModuleBean.class);
		data = mDataBean.data;

		mAdapter.appendData(data.content, true);
		mView.setAdapter(mAdapter);
	}

	private void loadFromNet(final String url) {
		
		NetBaseHelper.setIsHide(true);
		HttpParams params = new HttpParams();
		
		if(!EmptyUtils.isEmpty(jobid)){
			
			params.put("job_id", jobid);
			
		}
		if(!EmptyUtils.isEmpty(companyid)){
			
			params.put("company_id", companyid);
			
		}
		
		PipaApp.getHttpClient().get(url, params,
				new TorvolioHttpCallBack<JobFairModuleBean.DataBean>(mActivity, JobFairModuleBean.DataBean.class) {
			{
				// Instance initializer that turns off the callback's own loading view for this
				// request.
				setIsNeedLoadView(false);
			}
			@Override
			public void onCache(String content, JobFairModuleBean.DataBean data) {
				super.onCache(content, data);
				// The raw response is cached under the request URL only when it holds at least one
				// item, so an empty result is not stored.
				if(data != null && data.content != null && data.content.size() > 0){
					ContentCacheUtils.getInstance().putCache(url, content);
				}
			}
			@Override
			public void onSuccess(JobFairModuleBean.DataBean data) {
				// Keeps the result so that later taps can read items by position.
				CommonJobFairPresent.this.data = data;
				mAdapter.appendData(CommonJobFairPresent.this.data.content, true);
				mView.setAdapter(mAdapter);
			}
			@Override
			public void onServerError(String errorMsg, int errorCode) {
				super.onServerError(errorMsg, errorCode);
				mView.onFaile();
			}

			@Override
			public void onFinish() {
				super.onFinish();
				// Ends the view's refresh indicator once the request is finished.
				mView.refreshCompete();
			}
			
		});

	}
	
	/**
	 * Call this before requestFromTop; the values stay in effect for every later request until
	 * they are replaced.
	 */
	public void setHasData(String jobid, String companyid){
		
		this.jobid = jobid;
		this.companyid = companyid;
	}

}
