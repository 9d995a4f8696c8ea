/*
 * Shows a paged list of jobs the seeker has applied to, fetched from getjoblist and seeded from a
 * local cache so rows appear before the network answers. didFinishLoading reloads that cache and
 * restores start, count and total from it, and refreshes only when the cache is empty or the
 * fragment's apl_job_need_ref flag is set. handleJobs appends each page and writes the list and
 * paging state back to the cache. The presenter registers with NotiCenter when built and restarts
 * a refresh when FOR_APPLIEDJOB_REFRESH arrives while the applied-jobs tab is selected.
 * setPresentView must be called before loading.
 */
package com.torvolio.ui.presenter.jobseeker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.hs.hshttplib.HttpParams;
import com.torvolio.android.jobseeker.R;
import com.torvolio.application.PipaApp;
import com.torvolio.bean.jobbean.JobBean;
import com.torvolio.bean.jobbean.JobIntro;
import com.torvolio.bean.localmodel.LocalAppliedjobs;
import com.torvolio.constants.Constant;
import com.torvolio.constants.Global;
import com.torvolio.dao.modeldao.AppliedjobsCacheUtils;
import com.torvolio.http.TorvolioHttpCallBack;
import com.torvolio.net.NetBaseHelper;
import com.torvolio.ui.activity.JobDetailActivity;
import com.torvolio.ui.adapter.AdapterAppliedjobs;
import com.torvolio.ui.fragment.jobseeker.AppliedjobsFragment;
import com.torvolio.ui.presenter.common.JobDetailPresenter;
import com.torvolio.ui.presenter.noticenter.NotiCenter;
import com.torvolio.ui.presenter.presview.IAppliedPresentView;
import com.torvolio.utils.XL;
import com.torvolio.utils.XT;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class AppliedPresenter implements NotiCenter.MsgReader {

	private static final String tag = AppliedPresenter.class.getSimpleName();
	private IAppliedPresentView view;
	public ArrayList<JobIntro> jobs;
	private AdapterAppliedjobs adapterJobs;
	private int start = 0;
	private int count = 20;
	private int total = 0;
	/**
	 * Cache read in didFinishLoading and passed back to cacheJobs when new pages are saved.
	 */
	private LocalAppliedjobs cache;

	private Context context;

	public AppliedPresenter(Context context) {
		this.context = context;

		// Registering here lets noNewMsg receive NotiCenter messages from construction on.
		NotiCenter.register(this);
	}

	public void setPresentView(IAppliedPresentView view) {
		this.view = view;
	}

	public void didFinishLoading() {
		XL.d(tag, "didFinishLoading");
		view.setMode(PullToRefreshBase.Mode.BOTH);
		// The cache is read again on every load, so rows saved by earlier sessions reappear.
		cache = AppliedjobsCacheUtils.getCacheAppliedJobs();
		if (jobs != null)
		{
			XL.d(tag, "Clear History Data");
			jobs.clear();
			if (adapterJobs != null) {
				adapterJobs.notifyDataSetChanged();
			}
		}

		if (cache != null) {
			if (cache.jobs != null && cache.jobs.size() > 0) {
				XL.d(tag, "Cache Jobs Num --> " + cache.jobs.size());

				if (jobs == null) {
					jobs = new ArrayList<>();
				}
				if (adapterJobs == null) {
					adapterJobs = new AdapterAppliedjobs(context);
					adapterJobs.setData(jobs);
					view.setAdapter(adapterJobs);
				}
				// Cached rows replace the cleared list, and paging resumes from the cached
				// offsets, so the next bottom pull continues where the cache ended.
				jobs.addAll(cache.jobs);
				adapterJobs.notifyDataSetChanged();
				start = cache.start;
				count = cache.count;
				total = cache.total;

				// The static flag is used once: a forced refresh resets it to false.
				if (AppliedjobsFragment.apl_job_need_ref) {
					AppliedjobsFragment.apl_job_need_ref = false;
					view.startRefresh();
				}
			} else {
				view.startRefresh();
			}
		} else {
			view.startRefresh();
		}

	}

	public void didOnExit() {

	}

	public void requestFromTop() {
		MobclickAgent.onEvent(context, "pipa_seeker_apply_from_top");
		start = 0;
		total = 0;
		requestJobs();
	}

	public void requestFromBottom() {
		MobclickAgent.onEvent(context, "pipa_seeker_apply_from_bottom");
		// With total 30 and 30 rows shown, no request is sent; the same happens once start has
		// passed total.
		if (start > total || adapterJobs.getCount() >= total) {
			XT.show("没有更多的应聘职位了");
			view.refreshCompete();
			view.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		} else {
			requestJobs();
		}
	}

	private void handleJobs(JobBean bean) {

		if (jobs == null) {
			jobs = new ArrayList<>();
			adapterJobs = new AdapterAppliedjobs(context);
			adapterJobs.setData(jobs);
			view.setAdapter(adapterJobs);

		}
		// The total is taken from the first response; if count 20 exceeds it, as with a total of
		// 12, only pull-from-start is allowed.
		if (total == 0) {
			total = bean.total;
			if (count > total) {
				view.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			} else {
				view.setMode(PullToRefreshBase.Mode.BOTH);
			}
		}

		// On the first page the notice carries this presenter as sender, and cached rows are
		// cleared so the fresh page replaces them.
		if (start == 0) {
			XL.d(NotiCenter.tag, "Applied Post Refresh Request");
			// 发送刷新数据的标记
			NotiCenter.NotiMsg msg = NotiCenter.obtain();
			msg.type = NotiCenter.MsgType.FOR_SYS_REFRESH;
			msg.post(this);
			// 这里必须要清理掉已经包含的数据
			if (jobs.size() > 0) {
				jobs.clear();
				adapterJobs.notifyDataSetChanged();
			}

		}
		if (bean.list != null) {
			start += bean.list.size();
			jobs.addAll(bean.list);
		}

		// An empty result shows the empty view; otherwise the list and offsets are saved back to
		// the cache.
		if (jobs.size() == 0) {
			view.isEmpty();

		} else {
			adapterJobs.notifyDataSetChanged();
			AppliedjobsCacheUtils.cacheJobs(cache, start, count, total, jobs);

		}

	}

	public void onItemclick(int position) {
		MobclickAgent.onEvent(context, "pipa_seeker_job_details");
		JobIntro job = jobs.get(position);

		Intent intent = new Intent(context, JobDetailActivity.class);
		// A static field on JobDetailPresenter records where the detail screen was opened from, so
		// it is set before the activity starts.
		JobDetailPresenter.comeFromType = JobDetailPresenter.comeType2;
		intent.putExtra("JobIntro", job);
		intent.putExtra("apply", 1);

		XL.d(tag, "job title " + job.job_title);
		XL.d(tag, "status " + job.status);
		XL.d(tag, "is_new " + job.is_new);
		XL.d(tag, "date " + job.date_added);

		// Every entry here gets the same fixed status label, whatever job.status holds.
		String status = "已申请";
		intent.putExtra("status", status);
		((Activity) context).startActivity(intent);

	}

	@Override
	public void noNewMsg(NotiCenter.NotiMsg noti) {

		if (noti.type == NotiCenter.MsgType.FOR_APPLIEDJOB_REFRESH) {
			XL.d(NotiCenter.tag, "Applied Jobs Receive A Msg ");
			// The refresh runs only when Global.RADIO_ID matches one of these two view ids.
			if (Global.RADIO_ID == R.id.rb_fir || Global.RADIO_ID == R.id.applied_jobs) {
				XL.d(NotiCenter.tag, "Applied Jobs Refresh");
				view.startRefresh();
			}
		}
	}

	private synchronized void requestJobs() {
		XL.d(tag, "requestJobs");
		 NetBaseHelper.setIsHide(true);
		HttpParams params = new HttpParams();
		params.put("start", String.valueOf(start));
		params.put("count", String.valueOf(count));
		String url = Constant.URL.BaseUrl + "getjoblist";
		PipaApp.getHttpClient().get(url, params, new TorvolioHttpCallBack<JobBean>(context, JobBean.class) {
			{
				setIsNeedLoadView(false);

			};

			public void onSuccess(JobBean t) {
				view.refreshCompete();
				handleJobs(t);

			};

			public void onServerError(String errorMsg, int errorCode) {
				super.onServerError(errorMsg, errorCode);
				// A server error turns off pulling in both directions.
				view.setMode(PullToRefreshBase.Mode.DISABLED);
			};

			public void onFailure(Throwable throwable, int statusCode, String responseString) {
				super.onFailure(throwable, statusCode, responseString);
				view.refreshCompete();

			};

		});
	}

}
