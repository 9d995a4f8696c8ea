/*
 * Drives a job seeker's profile screen. A refresh chains up to three requests: the profile, then
 * recent visitors, then a page of personal trends, requested only when the profile reports a trend
 * count above zero. Each result is kept in a field, and baseInfosInit pushes all of them into the
 * view together. trendStart is the paging offset shared by the refresh and load-more paths, and
 * each error path ends with refreshComplete. setIView must run first, because it builds the
 * callbacks that every request uses.
 */
package com.torvolio.ui.profilecenter.jsprofilecenter.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.torvolio.android.jobseeker.R;
import com.torvolio.bean.connbean.RecentVisitorBean;
import com.torvolio.bean.jobbean.JobDetail;
import com.torvolio.bean.profilebean.ProfileBean;
import com.torvolio.bean.profilebean.ProfileContent;
import com.torvolio.constants.Global;
import com.torvolio.dao.modeldao.AppliedjobsCacheUtils;
import com.torvolio.dao.sp.SP;
import com.torvolio.http.TorvolioHttpCallBack;
import com.torvolio.ui.activity.MainOptimActivity;
import com.torvolio.ui.activity.jobseeker.JsBasiceditEditActivity;
import com.torvolio.ui.activity.jobseeker.JsExpectioneditEditActivity;
import com.torvolio.ui.activity.jobseeker.JsFeatureseditEditActivity;
import com.torvolio.ui.profilecenter.hrprofilecenter.bean.UserTrendBean;
import com.torvolio.ui.profilecenter.hrprofilecenter.http.ProfileHttpWorker;
import com.torvolio.ui.profilecenter.jsprofilecenter.iviews.IJsinfoView;
import com.torvolio.ui.profilecenter.jsprofilecenter.uis.JsinfoActivity;
import com.torvolio.ui.profilecenter.utils.ProfileUtils;
import com.torvolio.utils.XT;
import com.torvolio.utils.logicenter.JobCenter;
import com.torvolio.widgets.dialog_normal.CustomErrorDialog;

public class JsinfoPresenter {

	/**
	 * Used for callbacks, intents and dialogs; the finish paths cast it to Activity and
	 * JsinfoActivity, so it must be that activity.
	 */
	private Context mContext;
	private IJsinfoView mView;
	private ProfileBean profileBean;
	private RecentVisitorBean visitorBean;
	private UserTrendBean userTrendBean;
	/**
	 * Built with the no-argument constructor, so it is bound to the looper of the thread that
	 * creates the presenter, and every posted view update runs there.
	 */
	private Handler handler = new Handler();
	private TorvolioHttpCallBack<ProfileContent> profileHttpCallback;
	private TorvolioHttpCallBack<RecentVisitorBean> visitorsHttpCallback;
	private TorvolioHttpCallBack<UserTrendBean> userTrendsHttpCallback;
	/**
	 * Offset of the next trend page, which equals the number of trends already loaded; zero means
	 * the next reply is a first page.
	 */
	private int trendStart = 0;
	/**
	 * Page size sent with every trend request.
	 */
	private int trendCount = 10;

	/**
	 * Call this before any request, since the callbacks capture mContext when they are created
	 * here.
	 */
	public void setIView(Context context, IJsinfoView view) {
		mContext = context;
		mView = view;
		callbacksInit();
	}

	protected void callbacksInit() {
		profileHttpCallback = new TorvolioHttpCallBack<ProfileContent>(mContext,
				ProfileContent.class) {
			{
				setIsNeedLoadView(false);
			}

			@Override
			public void onSuccess(ProfileContent t) {
				super.onSuccess(t);
				// Stored before the visitors request because the visitors callback reads
				// profileBean.profile.num_trend.
				profileBean = t.content;
				ProfileHttpWorker.requestLatestVisitors(visitorsHttpCallback);
			}

			@Override
			public void onServerError(String errorMsg, int errorCode) {
				super.onServerError(errorMsg, errorCode);
				mView.refreshComplete();
			}

			@Override
			public void onFailure(Throwable throwable, int statusCode,
					String responseString) {
				super.onFailure(throwable, statusCode, responseString);
				mView.refreshComplete();
			}
		};

		visitorsHttpCallback = new TorvolioHttpCallBack<RecentVisitorBean>(
				mContext, RecentVisitorBean.class) {
			{
				setIsNeedLoadView(false);
			}

			@Override
			public void onSuccess(RecentVisitorBean t) {
				super.onSuccess(t);
				visitorBean = t;
				// Trends are requested only when the profile reports some; otherwise the screen
				// renders straight away with no trends.
				if (profileBean.profile.num_trend > 0) {
					requestTrendDatas();
				} else {
					// Drops trends from an earlier refresh so that baseInfosInit hides the trend
					// section instead of showing stale data.
					userTrendBean = null;
					handler.post(new Runnable() {

						@Override
						public void run() {
							// The finally block stops the refresh indicator even if filling the
							// view throws.
							try {
								baseInfosInit();
							} finally {
								mView.refreshComplete();
							}
						}
					});
				}
			}

			@Override
			public void onServerError(String errorMsg, int errorCode) {
				super.onServerError(errorMsg, errorCode);
				mView.refreshComplete();
			}

			@Override
			public void onFailure(Throwable throwable, int statusCode,
					String responseString) {
				super.onFailure(throwable, statusCode, responseString);
				mView.refreshComplete();
			}
		};

		userTrendsHttpCallback = new TorvolioHttpCallBack<UserTrendBean>(
				mContext, UserTrendBean.class) {
			{
				setIsNeedLoadView(false);
			}

			@Override
			public void onSuccess(UserTrendBean t) {
				super.onSuccess(t);
				// Same finally pattern, so a failure while merging trends still ends the refresh.
				try {
					trendsDataInit(t);
				} finally {
					mView.refreshComplete();
				}
			}

			@Override
			public void onServerError(String errorMsg, int errorCode) {
				super.onServerError(errorMsg, errorCode);
				mView.refreshComplete();
			}

			@Override
			public void onFailure(Throwable throwable, int statusCode,
					String responseString) {
				super.onFailure(throwable, statusCode, responseString);
				mView.refreshComplete();
			}
		};
	}

	public void didOnShow() {
		// Starts the view's refresh 300 ms after the screen is shown.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mView.startRefresh();
			}
		}, 300);
	}

	public void requestFromTop() {
		// Resetting the offset makes the coming trend reply replace the stored list instead of
		// appending to it.
		trendStart = 0;
		requestProfile();
	}

	public void requestMoreTrends() {
		// Requests another page while the offset is at or below the server total; otherwise it
		// shows a toast and ends the refresh.
		if (trendStart <= userTrendBean.content.total) {
			String userId = SP.create().get("user_id");
			ProfileHttpWorker.requestUserTrends(userId, trendStart, trendCount,
					userTrendsHttpCallback);
		} else {
			XT.show("没有更多的个人动态了~");
			mView.refreshComplete();
		}
	}

	protected void trendsDataInit(final UserTrendBean t) {
		// On a first page the bean is replaced and both pull directions are enabled so the user
		// can load more; a later page only appends its list, and a null list is skipped.
		if (trendStart == 0) {
			userTrendBean = t;
			mView.setMode(PullToRefreshBase.Mode.BOTH);
		} else {
			if (t.content.list != null) {
				userTrendBean.content.list.addAll(t.content.list);
			}
		}
		handler.post(new Runnable() {

			@Override
			public void run() {
				// A first page rebuilds the whole screen, because the profile and visitors are
				// also waiting on this reply; later pages only add their new items.
				if (trendStart == 0) {
					baseInfosInit();
				} else {
					mView.addPersonalTrends(t.content);
				}
				// the list holds every trend loaded so far, so its size is the next offset
				if (userTrendBean.content != null
						&& userTrendBean.content.list != null) {
					trendStart = userTrendBean.content.list.size();
				}
				// For example, with a total of 25 and pages of 10, the offset becomes 10, then 20,
				// then 25; at 25 the mode drops to pull-from-start, which turns off load-more.
				if (userTrendBean.content != null && trendStart >= userTrendBean.content.total) {
					mView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				}
			}
		});
	}

	/**
	 * Requires profileBean and visitorBean to be loaded. With no trend items the section is hidden
	 * and only pull-from-start stays enabled.
	 */
	public void baseInfosInit() {
		mView.setJsBaseinfos(profileBean.profile);
		mView.setRecentVisitors(visitorBean);
		mView.setJsLastJobinfos(profileBean);
		mView.setJsJobexpecinfos(profileBean);
		mView.setJsSkillinfos(profileBean);
		mView.setJsEduinfos(profileBean);
		mView.setJsWorkinfos(profileBean);
		if (userTrendBean != null && userTrendBean.content != null
				&& userTrendBean.content.list != null
				&& userTrendBean.content.list.size() > 0) {
			mView.setPersonalTrendsVisbility(View.VISIBLE);
			mView.setPersonalTrends(userTrendBean.content);
		} else {
			mView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			mView.setPersonalTrendsVisbility(View.GONE);
		}
		mView.setRootViewVisibility(View.VISIBLE);
		mView.refreshComplete();
	}

	public void onJobexpecinfosPressed() {
		// Each edit screen gets the currently loaded profile bean as an extra under that
		// activity's own key.
		Intent intent = new Intent(mContext, JsExpectioneditEditActivity.class);
		intent.putExtra(JsExpectioneditEditActivity.JSBASICEDPROFILE,
				profileBean);
		mContext.startActivity(intent);
	}

	public void onSkillinfosPressed() {
		Intent intentskill = new Intent(mContext,
				JsFeatureseditEditActivity.class);
		intentskill.putExtra(JsFeatureseditEditActivity.JSBASICEDPROFILE,
				profileBean);
		mContext.startActivity(intentskill);
	}

	public void onBaseinfosPressed() {
		Intent intent = new Intent(mContext, JsBasiceditEditActivity.class);
		intent.putExtra(JsBasiceditEditActivity.JSBASICEDPROFILE, profileBean);
		mContext.startActivity(intent);
	}

	public void onSubmitPressed() {
		// When the work-experience label equals this literal, work entries are optional; otherwise
		// expectations, education and work entries are all required. A failed check shows a dialog
		// and returns without applying.
		if ("应届毕业生".equals(getGetWorkEx())) {
			if (mView.isJobExpecinfosEmpty() || mView.isEduinfosEmpty()) {
				CustomErrorDialog dialog = new CustomErrorDialog(mContext,
						null, null);
				dialog.setErrorMsg("资料尚未填写完整，无法提交");
				dialog.setOnceSelector(null);
				dialog.show();
				return;
			}
		} else {
			if (mView.isJobExpecinfosEmpty() || mView.isEduinfosEmpty()
					|| mView.isWorkinfosEmpty()) {
				CustomErrorDialog dialog = new CustomErrorDialog(mContext,
						null, null);
				dialog.setErrorMsg("资料尚未填写完整，无法提交");
				dialog.setOnceSelector(null);
				dialog.show();
				return;
			}
		}

		applyOneJob();
	}

	public void onAppliedBackpressed() {
		// Only the choice with index 1 finishes the activity; any other choice leaves the screen
		// open.
		final CustomErrorDialog errorDialog = new CustomErrorDialog(mContext);
		errorDialog.setErrorMsg("简历尚未投递，确认取消职位申请吗？");
		errorDialog.show();
		errorDialog.setOnClickListener(new CustomErrorDialog.OnClickListener() {

			@Override
			public void onClick(int which) {
				if (which == 1) {
					((Activity) mContext).finish();
				}
			}
		});
	}

	public Object getGetWorkEx() {
		// Returns an empty string before the profile is loaded, so the literal comparison in
		// onSubmitPressed fails and the stricter check applies.
		return profileBean != null && profileBean.profile != null ? ProfileUtils
				.getWorkExp(profileBean.profile.workexp) : "";
	}

	protected void requestProfile() {
		ProfileHttpWorker.requestProfile(profileHttpCallback);
	}

	protected void applyOneJob() {
		// Errors are ignored here. On success, a dialog that an outside touch cannot dismiss calls
		// AppliedjobsCacheUtils.cacheFailer, brings MainOptimActivity to the front with clear-top,
		// and finishes this screen.
		JobCenter.applyPosition(mContext, new JobCenter.ApplyCallback() {
			@Override
			public void onApplySucceed(JobDetail jobDetail) {
				final CustomErrorDialog errorDialog = new CustomErrorDialog(
						mContext);
				errorDialog.setErrorMsg("职位投递成功");
				errorDialog.setOnceSelector(null);
				errorDialog
						.setOnClickListener(new CustomErrorDialog.OnClickListener() {

							@Override
							public void onClick(int which) {
								AppliedjobsCacheUtils.cacheFailer();
								Intent intnet = new Intent(mContext,
										MainOptimActivity.class);
								intnet.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								intnet.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
								mContext.startActivity(intnet);

								// Records the applied_jobs id in the shared Global.RADIO_ID field
								// before this activity finishes.
								Global.RADIO_ID = R.id.applied_jobs;
								((JsinfoActivity) mContext).finish();
							}
						});
				errorDialog.setCanceledOnTouchOutside(false);
				errorDialog.show();
			}

			@Override
			public void onApplyError(int errorCode) {
			}
		});
	}

	protected void requestTrendDatas() {
		// Uses the stored user id and the current offset, like requestMoreTrends but without the
		// check against the total.
		String userId = SP.create().get("user_id");
		ProfileHttpWorker.requestUserTrends(userId, trendStart, trendCount,
				userTrendsHttpCallback);
	}
}
