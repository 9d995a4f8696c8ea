/*
 * Lists the jobs the seeker has applied to, with a button to ask the HR contact about each job and
 * a tap on the HR avatar to open that person's page. Data arrives in pages from the getjoblist
 * endpoint through a pull-to-refresh list. Pulling from the top resets the paging state and
 * pulling from the bottom fetches the next page. handleJobs updates the last page, the full loaded
 * list allJobs, the server total and the next offset, then hands the page to the adapter. Each
 * resume triggers a refresh after a short delay.
 */
package com.torvolio.ui.activity.jobseeker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hs.hshttplib.HttpParams;
import com.torvolio.android.jobseeker.R;
import com.torvolio.application.PipaApp;
import com.torvolio.bean.jobbean.JobBean;
import com.torvolio.bean.jobbean.JobIntro;
import com.torvolio.bean.userbean.HrBean;
import com.torvolio.constants.Constant;
import com.torvolio.http.TorvolioHttpCallBack;
import com.torvolio.net.NetBaseHelper;
import com.torvolio.ui.activity.JobDetailActivity;
import com.torvolio.ui.adapter.AdapterAppliedHrQuestion;
import com.torvolio.ui.presenter.common.DataAdapter;
import com.torvolio.ui.presenter.common.InjectByName;
import com.torvolio.ui.presenter.common.Injection;
import com.torvolio.ui.presenter.common.ViewHolder;
import com.torvolio.ui.presenter.common.ViewHolderItemView;
import com.torvolio.ui.profilecenter.common.ui.OtherUserIndexActivity_Version160;
import com.torvolio.utils.XL;
import com.torvolio.utils.XT;
import com.torvolio.utils.codehelper.CodeBaseHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class JobseekerHrQuestion extends Activity implements View.OnClickListener {
	private static final String Tag = JobseekerHrQuestion.class
			.getSimpleName();
	private Context context;
	/**
	 * Static flag that another screen can set; onRestart consumes it and clears it before
	 * reloading.
	 */
	public static boolean needRef = false;

	@InjectByName
	PullToRefreshListView lv_jobs;
	@InjectByName
	TextView tv_title;
	@InjectByName
	TextView tv_back;
	@InjectByName
	TextView tv_null;
	@InjectByName
	RelativeLayout iv_code;

	private ArrayList<JobIntro> JobData;

	private ArrayList<JobIntro> allJobs = new ArrayList<JobIntro>();

	private DataAdapter dataadapter;

	// -----------提问HR
	View.OnClickListener ocl = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_hr_question:
				// Both buttons expect the row's JobIntro as the view's tag, set by the row
				// adapter.
				JobIntro job = (JobIntro) v.getTag();
				jumptoComplete(job);
				break;
			case R.id.jobintros_iv_hr:
				// HR头像

				if (v.getVisibility() == View.VISIBLE) {
					JobIntro job_hr = (JobIntro) v.getTag();
					// Only the first HR in the job's list is opened.
					if (job_hr.hrlist != null && job_hr.hrlist.size() > 0) {
						HrBean bean = job_hr.hrlist.get(0);
						jumptoPersoninfo(bean);
					}

				}
				break;

			default:
				break;
			}

		}
	};

	/**
	 * start is the offset of the next page, count is the page size sent with each request and used
	 * to test whether a single page covers total, and total is the server's total reported by the
	 * last response.
	 */
	private int start = 0;
	private int count = 20;
	private int total = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_jobseeker_hrquestion);
		Injection.init(this);
		iv_code.setOnClickListener(this);
		tv_back.setOnClickListener(this);
		initView();
		PipaApp.registerActivity(this);
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		if (needRef) {
			needRef = false;
			getData();
		}
	}
	
	private void getData() {
		// Shows the empty text instead of the list when the latest page has no items.
		if (JobData == null || JobData.size() == 0) {
			tv_null.setVisibility(View.VISIBLE);
			lv_jobs.setVisibility(View.GONE);
		} else {
			tv_null.setVisibility(View.GONE);
			lv_jobs.setVisibility(View.VISIBLE);
		}

		// Passes true for the first page and false for later ones, matching how handleJobs
		// rebuilds or extends allJobs.
		if (start == 0) {
			dataadapter.appendData(JobData, true);
		} else {
			dataadapter.appendData(JobData, false);
		}
	}

	private void initView() {
		dataadapter = new DataAdapter(new ViewHolderItemView() {
			@Override
			public ViewHolder getItemView() {
				return new AdapterAppliedHrQuestion(context, ocl);
			}

		});
		lv_jobs.setAdapter(dataadapter);
		// Starts with both pull directions; the mode is narrowed to top-only once no further pages
		// remain.
		lv_jobs.setMode(Mode.BOTH);
		lv_jobs.setOnRefreshListener(new OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				if (refreshView.getCurrentMode() == Mode.PULL_FROM_START) {
					getTop();
				} else if (refreshView.getCurrentMode() == Mode.PULL_FROM_END) {
					getBottom();
				}

			}

		});

		lv_jobs.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// Position 0 belongs to the list's header row, so the data index is one lower and
				// header taps are ignored.
				int i = position - 1;
				if (i >= 0) {
					MobclickAgent.onEvent(context,"pipa_seeker_job_details");
					// allJobs holds every loaded page, so this index follows the full list.
					JobIntro job = allJobs.get(i);
					Intent intent = new Intent(context,JobDetailActivity.class);
					intent.putExtra("JobIntro", job);
					String title = "已申请";
					intent.putExtra("status", title);
					((Activity) context).startActivity(intent);
				}

			}
		});
	}

	public void refreshCompete() {
		lv_jobs.postDelayed(new Runnable() {

			@Override
			public void run() {
				lv_jobs.onRefreshComplete();
			}
		}, 150);
	}

	public void setSelectionBottom() {
		lv_jobs.post(new Runnable() {
			@Override
			public void run() {
				lv_jobs.getRefreshableView().setSelection(
						lv_jobs.getBottom());
			}
		});
	}

	protected void getBottom() {
		// Loads another page only while the adapter holds fewer rows than the total. With total 45
		// and 40 rows loaded a request is made; at 45 the user is told there are no more, and only
		// pull-from-top remains.
		if (start <= total && (dataadapter.getCount() < total)) {
			requestJobs();
		} else {
			XT.show("没有更多的应聘职位了");
			lv_jobs.onRefreshComplete();
			lv_jobs.setMode(Mode.PULL_FROM_START);
			setSelectionBottom();
		}

	}

	protected void getTop() {
		// Resetting start makes the next response replace the list instead of extending it.
		start = 0;
		total = 0;
		requestJobs();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back:
			finish();
			break;
		case R.id.iv_code:
			CodeBaseHelper.showFuncsView(context);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Delayed by 150 ms and run through the list's own refresh state, so every return to the
		// screen reloads.
		lv_jobs.postDelayed(new Runnable() {
			@Override
			public void run() {
				lv_jobs.setRefreshing();
			}
		}, 150);
	}

	// -----------转到完善简历界面
	protected void jumptoComplete(JobIntro job) {
		MobclickAgent.onEvent(context, "pipa_seeker_update_selfinfo");
		Intent intent = new Intent(context,
				CompleteInfoProgressActivity.class);
		intent.putExtra("token", job.token);
		intent.putExtra("job_intro", job);
		context.startActivity(intent);
	}

	protected void jumptoPersoninfo(HrBean bean) {
		Intent intent = new Intent(context,OtherUserIndexActivity_Version160.class);
		intent.putExtra("userid", bean.user_id + "");
		intent.putExtra("hash", bean.hash);
		context.startActivity(intent);
	}

	private void handleJobs(JobBean bean) {
		if (bean != null && bean.list != null) {
			JobData = bean.list;
			// Copies the first page into a new list so allJobs does not share the response's list.
			if (start == 0) {
				allJobs = new ArrayList<JobIntro>(bean.list);
			} else {
				allJobs.addAll(bean.list);
			}
			total = bean.total;
			// A total smaller than the page size means one page holds everything. For example,
			// count 20 and total 12 turns off pulling from the end.
			if (count > total) {
				lv_jobs.setMode(Mode.PULL_FROM_START);
			}
			getData();
			// start advances only after getData, because getData reads start == 0 to tell the
			// first page from later ones. Pages of 20 move it 0, 20, 40.
			start = start + bean.list.size();
		}

	}

	/**
	 * synchronized only guards building and sending the request; the response arrives later on the
	 * callback.
	 */
	private synchronized void requestJobs() {
		XL.d(Tag, "requestJobs");
		
		NetBaseHelper.setIsHide(true);
		HttpParams params = new HttpParams();
		params.put("type", "applied");
		params.put("stats", 1);
		params.put("sort", "time");
		params.put("start", start);
		params.put("count", count);
		String url = Constant.URL.BaseUrl + "getjoblist";
		// The request carries start and count, so each call asks the server for the next page.
		PipaApp.getHttpClient().get(url, params,new TorvolioHttpCallBack<JobBean>(context, JobBean.class) {
					{
						setIsNeedLoadView(false);
					}

					@Override
					public void onSuccess(JobBean t) {
						lv_jobs.onRefreshComplete();
						handleJobs(t);
					}

					@Override
					public void onServerError(String errorMsg, int errorCode) {
						super.onServerError(errorMsg, errorCode);
						// A server error turns off both pull directions until the screen is
						// recreated.
						lv_jobs.setMode(Mode.DISABLED);
					}

					@Override
					public void onFailure(Throwable throwable, int statusCode,
										  String responseBody) {
						super.onFailure(throwable, statusCode, responseBody);
						// A network failure only ends the spinner and keeps the paging state, so
						// the same page can be pulled again.
						lv_jobs.onRefreshComplete();
					}
				});
	}

}
