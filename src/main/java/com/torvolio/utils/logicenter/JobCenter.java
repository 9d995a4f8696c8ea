/*
 * Submits a job application for the job and company ids held in static fields, which the caller
 * must set before calling applyPosition. The caller hears back only through the server-error path,
 * because a plain success response invokes neither callback method.
 */
package com.torvolio.utils.logicenter;

import android.content.Context;

import com.hs.hshttplib.HttpParams;
import com.torvolio.application.PipaApp;
import com.torvolio.bean.jobbean.JobDetail;
import com.torvolio.bean.jobbean.JobDetailContent;
import com.torvolio.constants.Constant;
import com.torvolio.http.TorvolioHttpCallBack;

/**
 * 职位对象操作中心
 * 
 * 
 */
public class JobCenter {

	public static String mStatus;

	public static String mAppliedCompanyId;

	public static String mAppliedJobId;

	public static final String tag = JobCenter.class.getSimpleName();

	public interface ApplyCallback {
		public void onApplySucceed(JobDetail job);

		public void onApplyError(int errorCode);
	}

	private JobCenter() {

	}

	public static void applyPosition(Context context, final ApplyCallback callback) {

		// A null callback throws even when no ids are set and nothing would be sent.
		if (callback == null) {
			throw new NullPointerException("Set The ApplyCallback");
		}
		// With either id missing, nothing is posted and the callback is never called.
		if (mAppliedCompanyId == null || mAppliedJobId == null) {

			return;

		}

		HttpParams params = new HttpParams();
		params.put("jobid", mAppliedJobId);
		params.put("companyid", mAppliedCompanyId);
		String urlUrlString = Constant.URL.BaseUrl + "applyposition";
		PipaApp.getHttpClient().post(urlUrlString, params, new TorvolioHttpCallBack<JobDetailContent>(context, JobDetailContent.class) {
			{
				// 请求时显示加载界面
				setIsNeedLoadView(true);
			}

			@Override
			public void onSuccess(JobDetailContent t) {

			}

			@Override
			public void onServerError(String errorMsg, int errorCode) {

				// 40030 已申请过
				// 80053 不能投自己的工作
				if (errorCode == 40030) {

					// Error 40030 counts as success. Clearing the ids means a repeat call sends
					// nothing until new ids are set.
					mStatus = "已申请";
					mAppliedCompanyId = null;
					mAppliedJobId = null;
					callback.onApplySucceed(this.getResponse().getData().content);

				} else if (errorCode == 80053) {

					// 80053 goes to the caller; other codes use the default handling.
					callback.onApplyError(errorCode);

				} else {
					super.onServerError(errorMsg, errorCode);
				}

			}
		});

	}
}
