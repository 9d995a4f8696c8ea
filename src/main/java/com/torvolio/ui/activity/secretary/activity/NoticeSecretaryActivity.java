/*
 * Shows a paged list of notices fetched from the "getmessage" endpoint inside a pull-to-refresh
 * scroll view, with a popup that filters the loaded items by type. Pulling from the top resets the
 * paging offset and clears the loaded list; pulling from the bottom asks for the next page, but
 * only while the last page came back full. Every successful page is appended to afterTreatment,
 * the one list that the adapter and the filter methods read, and the view is then rebound under
 * the filter chosen last. A cover view blocks taps while a request runs and is hidden shortly
 * after the refresh ends; a push notice starts the same refresh path.
 */
package com.torvolio.ui.activity.secretary.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.hs.hshttplib.HttpParams;
import com.torvolio.android.jobseeker.R;
import com.torvolio.application.PipaApp;
import com.torvolio.constants.Constant;
import com.torvolio.dao.sp.SP;
import com.torvolio.http.TorvolioHttpCallBack;
import com.torvolio.receiver.JPushReceiver;
import com.torvolio.receiver.JpushSecretaryNotifyer;
import com.torvolio.support.Log;
import com.torvolio.ui.activity.secretary.adapter.NoticeListViewAdapter;
import com.torvolio.ui.activity.secretary.data.NoticeContentBean;
import com.torvolio.ui.activity.secretary.data.NoticeContentBeanListBasic;
import com.torvolio.ui.activity.secretary.data.NoticeData;
import com.torvolio.ui.activity.secretary.data.NoticeStringConstant;
import com.torvolio.ui.activity.secretary.view.NoticePopuWindow;
import com.torvolio.utils.ViewFindUtils;
import com.torvolio.widgets.view.MyListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * Registered in the constructor, before onCreate runs, so a push arriving at any point in the
 * activity's life reaches onNewNotice. The registration is removed in onDestroy.
 */
public class NoticeSecretaryActivity extends Activity implements JpushSecretaryNotifyer {
	/**
	 * Holds the request keys, titles and page size that are used throughout the activity.
	 */
	private NoticeStringConstant noticeStringConstant = new NoticeStringConstant();
	/**
	 * Holds every item loaded so far, in arrival order. The adapter is built with this same list,
	 * and the filter methods read from it. A pull from the top clears it.
	 */
	ArrayList<NoticeContentBeanListBasic> afterTreatment = new ArrayList<NoticeContentBeanListBasic>();
	private MyListView lv_list;
	private LayoutInflater inflater;
	/** 刷新 */
	private PullToRefreshScrollView refreshNoticeContent;
	private LinearLayout currentLayout;
	private NoticeListViewAdapter noticeListViewAdapter;
	private NoticePopuWindow noticePopuWindow;
	private Context context;
	private int userType = NoticeData.USER_JB;
	private SP sp = SP.create();
	/**
	 * Paging offset sent as the start parameter. It is reset to 0 on a top pull and advanced by
	 * the number of items received, so two full pages of 10 leave it at 20.
	 */
	private int start;
	private int total = 0;
	/**
	 * Becomes false once a page returns fewer items than requested, after which bottom pulls end
	 * without a request. An empty or missing list leaves it unchanged.
	 */
	private boolean isMore = true;
	private String recruitment;
	/**
	 * Id of the last filter button chosen in the popup, which initAllData applies again after each
	 * load. Cancel leaves it as it was.
	 */
	private int noticeFilter = R.id.btn_notice_all;

	private View view_cover;

	public NoticeSecretaryActivity() {
		JPushReceiver.registerNotifyer(this);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notice_activity_mian);
		PipaApp.registerActivity(this);
		context = this;
		currentLayout = (LinearLayout) findViewById(R.id.ll_notice_all);
		inflater = LayoutInflater.from(this);
		
		// If the stored user type matches neither constant, userType keeps its default of USER_JB and
		// the job-seeker title is used.
		if (noticeStringConstant.hr.equals(sp.get("user_type"))) {
			userType = NoticeData.USER_HR;
		} else if (noticeStringConstant.jobseeker.equals(sp.get("user_type"))) {
			userType = NoticeData.USER_JB;
		}
		
		// The chosen title is passed to the popup and shown as the header when the recruitment
		// filter is picked.
		switch (userType) {
			case NoticeData.USER_HR: {
				recruitment = noticeStringConstant.recruitTitle;
				break;
			}
			case NoticeData.USER_JB: {
				recruitment = noticeStringConstant.jobWantedTitle;
				break;
			}
		}
		initTitleView();
		initListView();
	}
	/** 头部标题和返回 */
	private TextView tv_notice_all_back;
	private TextView tv_notice_all_title;
	private TextView tv_notice_extended;

	/** 初始化头部 标题和返回设置 */
	private void initTitleView() {
		tv_notice_all_back = (TextView) findViewById(R.id.tv_notice_all_back);
		tv_notice_all_title = (TextView) findViewById(R.id.tv_notice_all_title);
		tv_notice_extended = (TextView) findViewById(R.id.tv_notice_extended);
		// The arrow drawable set by changeArrowDirection goes on this view even while it is
		// hidden.
		tv_notice_extended.setVisibility(View.GONE);
		tv_notice_all_back.setOnClickListener(titleOnClick);
		tv_notice_all_title.setOnClickListener(titleOnClick);
		lv_list = (MyListView) findViewById(R.id.lv_list);
		
		view_cover = findViewById(R.id.view_cover);
		// The empty listener makes the cover clickable, so while it is visible it takes taps that
		// would otherwise reach the list beneath it.
		view_cover.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
			}
		});
	}

	private OnClickListener titleOnClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// A tap on the title turns the arrow down and builds and shows a new popup every time.
			switch (v.getId()) {
			case R.id.tv_notice_all_back:
				finish();
				break;
			case R.id.tv_notice_all_title:
			case R.id.tv_notice_extended:
				changeArrowDirection(NoticeData.ARROW_DOWN);
				initNoticePopuWindow();
				break;
			default:
				break;
			}
		}

	};

	/**
	 * NoticeData.ARROW_UP shows the up arrow and NoticeData.ARROW_DOWN shows the down arrow. The
	 * bounds must be set because setCompoundDrawables draws a drawable at its existing bounds.
	 */
	public void changeArrowDirection(int chageArrawType) {
		switch (chageArrawType) {
			case NoticeData.ARROW_UP: {
				Drawable arrawUp = getResources().getDrawable(
						R.drawable.arrow_up);
				arrawUp.setBounds(0, 0, arrawUp.getMinimumWidth(),
						arrawUp.getMinimumHeight());
				tv_notice_extended.setCompoundDrawables(null, null, arrawUp, null);
				break;
			}
			case NoticeData.ARROW_DOWN: {
				Drawable arrawDown = getResources().getDrawable(
						R.drawable.arrow_down);
				arrawDown.setBounds(0, 0, arrawDown.getMinimumWidth(),
						arrawDown.getMinimumHeight());
				tv_notice_extended.setCompoundDrawables(null, null, arrawDown, null);
				break;
			}
		}
	}

	/**
	 * The popup gets this activity's filter listener and the role-specific recruitment label, and
	 * it is shown at the bottom centre of the refresh view.
	 */
	private void initNoticePopuWindow() {
		noticePopuWindow = new NoticePopuWindow(NoticeSecretaryActivity.this,
				popuWindowOnClick, recruitment);
		noticePopuWindow.showAtLocation(
				(View) this.findViewById(R.id.refresh_notice_content), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
				0, 0);
	}
	private OnClickListener popuWindowOnClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.btn_notice_all: {
					noticeFilter = v.getId();
					// The shared list itself is passed, not a copy, so this filter shows every
					// loaded item, whatever its type.
					ArrayList<NoticeContentBeanListBasic> noticeAll = afterTreatment;
					noticeListViewAdapter.setNoticeEntities(noticeAll);
					tv_notice_all_title.setText(noticeStringConstant.allNoticeTitle);
					changeArrowDirection(NoticeData.ARROW_UP);
					noticePopuWindow.dismiss();
					break;
				}
				case R.id.btn_notice_system_informs: {
					noticeFilter = v.getId();
					ArrayList<NoticeContentBeanListBasic> systemInforms = choseSystemInforms();
					// When a filter returns null, the adapter keeps its current items and only the
					// header text changes.
					if (systemInforms != null) {
						noticeListViewAdapter.setNoticeEntities(systemInforms);
					}
					tv_notice_all_title.setText(noticeStringConstant.systemTitle);
					changeArrowDirection(NoticeData.ARROW_UP);
					noticePopuWindow.dismiss();
					break;
				}
				case R.id.btn_notice_recruitment_dynamic: {
					noticeFilter = v.getId();
					ArrayList<NoticeContentBeanListBasic> recruitmentDynamic = choseRecruitmentDynamic();
					if (recruitmentDynamic != null) {
						noticeListViewAdapter.setNoticeEntities(recruitmentDynamic);
					}
					tv_notice_all_title.setText(recruitment);
					changeArrowDirection(NoticeData.ARROW_UP);
					noticePopuWindow.dismiss();
					break;
				}
				case R.id.btn_notice_activities: {
					noticeFilter = v.getId();
					ArrayList<NoticeContentBeanListBasic> activities = choseActivities();
					if (activities != null) {
						noticeListViewAdapter.setNoticeEntities(activities);
					}
					tv_notice_all_title.setText(noticeStringConstant.activityTitle);
					changeArrowDirection(NoticeData.ARROW_UP);
					noticePopuWindow.dismiss();
					break;
				}
				case R.id.btn_notice_cancel:
					changeArrowDirection(NoticeData.ARROW_UP);
					noticePopuWindow.dismiss();
					break;
				default:
					break;
			}
		}
	};
	/**
	 * Keeps, in their original order, the items whose type is resumestats, event or jobstats.
	 * Items with a null type are skipped, and the result is an empty list, not null, when nothing
	 * matches.
	 */
	private ArrayList<NoticeContentBeanListBasic> choseRecruitmentDynamic() {
		ArrayList<NoticeContentBeanListBasic> tempAfterTreatment = new ArrayList<NoticeContentBeanListBasic>();
		for (int i = 0; i < afterTreatment.size(); i++) {
			String type = afterTreatment.get(i).type;
			if (type != null) {
				if ("resumestats".equals(type)
						|| "event".equals(type)
						|| "jobstats".equals(type)) {
					tempAfterTreatment.add(afterTreatment.get(i));
				}
			}
		}
		return tempAfterTreatment;
	}
	private ArrayList<NoticeContentBeanListBasic> choseActivities() {
		ArrayList<NoticeContentBeanListBasic> tempAfterTreatment = new ArrayList<NoticeContentBeanListBasic>();
		return null;
	}

	/**
	 * Keeps only the items whose type is boardcast. It returns an empty list when none match.
	 */
	private ArrayList<NoticeContentBeanListBasic> choseSystemInforms() {
		ArrayList<NoticeContentBeanListBasic> tempAfterTreatment = new ArrayList<NoticeContentBeanListBasic>();
		for (int i = 0; i < afterTreatment.size(); i++) {
			String type = afterTreatment.get(i).type;
			if (type != null) {
				if ("boardcast".equals(type)) {
					tempAfterTreatment.add(afterTreatment.get(i));
				}
			}
		}
		return tempAfterTreatment;
	}
	/**
	 * 刷新 注册刷新事件
	 * 
	 */
	private void initListView() {
		refreshNoticeContent = (PullToRefreshScrollView) ViewFindUtils
				.findViewById(R.id.refresh_notice_content, this);
		View footView = inflater.inflate(R.layout.notice_footview, null);

		lv_list.addFooterView(footView);
		noticeListViewAdapter = new NoticeListViewAdapter(this, afterTreatment,
				noticeStringConstant);
		lv_list.setAdapter(noticeListViewAdapter);
		// BOTH turns on pulls from either end, and the listener below tells them apart by the
		// current mode.
		refreshNoticeContent.setMode(Mode.BOTH);
		// The listener is attached after this call, but the 300 ms delay inside startRefresh means
		// it is already in place when setRefreshing runs.
		startRefresh();
		refreshNoticeContent
				.setOnRefreshListener(new OnRefreshListener<ScrollView>() {

					@Override
					public void onRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						Log.i("Activity", "refreshView -> ");
						if (refreshView.getCurrentMode() == Mode.PULL_FROM_START) {
							requestFromtop();
						} else if (refreshView.getCurrentMode() == Mode.PULL_FROM_END) {
							// With no more pages, a bottom pull just ends the refresh animation
							// and hides the cover.
							if (isMore) {
								requestFromBottom();
							} else {
								Log.d("Magic", "lallalalal");
								stopRefresh();
							}
						}
					}
				});
	}

	private void toUpLoad(String typeValue, String countValue) {
		String url = Constant.URL.BaseUrl + "getmessage";
		HttpParams params = new HttpParams();
		Log.d("Magic", typeValue + "typeValue");
		Log.d("Magic", countValue + "countValue");
		Log.d("Magic", start + "start");
		params.put(noticeStringConstant.type, typeValue);
		// Sent together with count, start lets the server return the next page after the items
		// already held.
		params.put(noticeStringConstant.start, start);
		params.put(noticeStringConstant.count, countValue);
		PipaApp.getHttpClient().get(url, params,
				new TorvolioHttpCallBack<NoticeContentBean>(context,
						NoticeContentBean.class) {
					{
						// This instance initializer runs when the anonymous callback is built,
						// before the request is sent.
						setIsNeedLoadView(true);
					};

					@Override
					public void onSuccess(NoticeContentBean noticeContentBean) {
						// A null body or an empty list changes neither start, isMore nor the list.
						// Control still reaches stopRefresh below.
						if (null != noticeContentBean && null != noticeContentBean.content) {
							if (null != noticeContentBean.content.list
									&& noticeContentBean.content.list.size() > 0) {

								// If countValue is "10" and 7 items arrive, isMore becomes false
								// and start grows by 7. parseInt throws if countValue is not
								// numeric.
								if (noticeContentBean.content.list.size() < Integer
										.parseInt(countValue)) {
									isMore = false;
								} else {
									isMore = true;
								}

								start = start + noticeContentBean.content.list.size();
								initAllData(noticeContentBean);
								
							}
						} 
						// Called on every success path, so the spinner and the cover end even when
						// nothing was added.
						stopRefresh();
					}
					@Override
					public void onPreStart() {
						Log.d("Magic", "onPreStart");
					}
					@Override
					public void onFailure(Throwable error, int statusCode,
							String responseString) {
						super.onFailure(error, statusCode, responseString);
						Log.d("Magic", "onFailure");
						// A failure leaves start and the list as they were, so the next bottom
						// pull asks for the same offset again.
						stopRefresh();
					}
				});
	}

	/**
	 * Appends the new page to the shared list and then rebinds the adapter to it, filtered by
	 * the current selection.
	 */
	private void initAllData(NoticeContentBean noticeContentBean) {
		// Items are appended, so after a bottom pull the earlier pages stay above the new one.
		for (int i = 0; i < noticeContentBean.content.list.size(); i++) {
			afterTreatment.add(noticeContentBean.content.list.get(i));
		}
		ArrayList<NoticeContentBeanListBasic> shown = afterTreatment;
		if (noticeFilter == R.id.btn_notice_system_informs) {
			shown = choseSystemInforms();
		} else if (noticeFilter == R.id.btn_notice_recruitment_dynamic) {
			shown = choseRecruitmentDynamic();
		} else if (noticeFilter == R.id.btn_notice_activities) {
			shown = choseActivities();
		}
		// A null filter result leaves the adapter bound to what it had.
		if (shown != null) {
			initAdapter(shown);
		}
	}

	private void initAdapter(
			ArrayList<NoticeContentBeanListBasic> afterTreatment) {
		noticeListViewAdapter.setNoticeEntities(afterTreatment);
	}

	public void requestFromtop() {
		Log.d("Magic", "requestFromtop()");
		// Resetting the offset and clearing the list before the request makes the response replace
		// what was shown rather than add to it.
		start = 0;
		afterTreatment.clear();
		showCover(true);
		toUpLoad("all", noticeStringConstant.countValue);
	}

	public void requestFromBottom() {
		Log.d("Magic", "requestFromBottom()");
		showCover(true);
		// start is left as it was, so the server returns the page after the items already held.
		toUpLoad("all", noticeStringConstant.countValue);
	}

	public void startRefresh() {
		showCover(true);
		// The 300 ms delay lets setRefreshing run once the refresh view has been set up and its
		// listener attached.
		refreshNoticeContent.postDelayed(new Runnable() {
			@Override
			public void run() {
				refreshNoticeContent.setRefreshing();
			}
		}, 300);
	}

	public void stopRefresh() {
		// Completes the refresh after 100 ms and hides the cover 200 ms later, about 300 ms after
		// the call. The inner Handler is created inside a runnable that runs on the view's UI
		// thread, so it posts to that thread as well.
		refreshNoticeContent.postDelayed(new Runnable() {

			@Override
			public void run() {
				refreshNoticeContent.onRefreshComplete();
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						showCover(false);
					}
				}, 200);
			}
		}, 100);
	}
	public void unRegister() {
		JPushReceiver.unRegisterNotifyer(this);
	}

	@Override
	public void onNewNotice() {
		// A push runs the same delayed refresh as the first load, so the list is reloaded from the
		// top.
		startRefresh();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the registration made in the constructor, so pushes no longer reach a destroyed
		// activity.
		unRegister();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Page timing starts here and ends in onPause, so each visible period is counted once.
		MobclickAgent.onPageStart(getResources().getString(R.string.name_notice_secretary_activity)); //统计页面
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getResources().getString(R.string.name_notice_secretary_activity));
		MobclickAgent.onPause(this);
	}
	
	/**
	 * true shows the cover and false removes it from layout.
	 */
	private void showCover(boolean value) {
		if (value) {
			view_cover.setVisibility(View.VISIBLE);
		} else {
			view_cover.setVisibility(View.GONE);
		}
	}

}
