/*
 * Runs the main tabbed screen: a bottom radio group of four badge tabs whose content is driven by
 * either a jobseeker presenter or an HR presenter, chosen from the stored "user_type" and
 * defaulting to jobseeker. The activity implements IMainPresentView, so the active presenter sets
 * tab text, visibility, icons and badge counts through it. Each onResume reloads the per-user
 * guide records, may show the first-registration dialog, and either connects the Rong IM client
 * through SetFriend or rebinds the conversation callback. It also loads contacts from the local
 * cache or from the server, so getMyUserInfo can resolve chat user names. The point guide and the
 * recommended-job guide are chained by flags: a rec-job guide requested too early is deferred and
 * is replayed when the point popup is dismissed or when the first tab is reselected.
 */
package com.torvolio.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;

import com.hs.hshttplib.HttpParams;
import com.torvolio.android.jobseeker.R;
import com.torvolio.application.PipaApp;
import com.torvolio.bean.connbean.ConnectionHummanBean;
import com.torvolio.bean.connbean.HumanResponceIntro;
import com.torvolio.bean.localmodel.LocalSortedMans;
import com.torvolio.bean.localmodel.LocalUserData;
import com.torvolio.constants.Constant;
import com.torvolio.constants.Global;
import com.torvolio.dao.db.Dao;
import com.torvolio.dao.modeldao.MansCacheUtils;
import com.torvolio.dao.modeldao.UserDataCache;
import com.torvolio.dao.sp.SP;
import com.torvolio.http.TorvolioHttpCallBack;
import com.torvolio.receiver.JPushReceiver;
import com.torvolio.receiver.JpushConnNotifyer;
import com.torvolio.service.DownloadService;
import com.torvolio.support.Log;
import com.torvolio.ui.activity.guide.GuidePopupWindow;
import com.torvolio.ui.activity.guide.PointPopupWindow;
import com.torvolio.ui.activity.guide.bean.GuidCommonUtil;
import com.torvolio.ui.activity.guide.bean.GuideRecordBean;
import com.torvolio.ui.activity.guide.data.GuideData;
import com.torvolio.ui.activity.integration.activity.IntegralWebViewActivity;
import com.torvolio.ui.fragment.jobseeker.JobsFragment;
import com.torvolio.ui.fragment.jobseeker.RecJobsFragment;
import com.torvolio.ui.label.common.LabelListUtils;
import com.torvolio.ui.login.ui.LoginActivity;
import com.torvolio.ui.presenter.hr.PresenterHrMain;
import com.torvolio.ui.presenter.jobseeker.PresenterJobseekerMain;
import com.torvolio.ui.presenter.presview.IMainPresentView;
import com.torvolio.utils.CharacterParser;
import com.torvolio.utils.Common;
import com.torvolio.utils.DensityUtils;
import com.torvolio.utils.EmptyUtils;
import com.torvolio.utils.ViewFindUtils;
import com.torvolio.utils.XT;
import com.torvolio.utils.codehelper.CodeBaseHelper;
import com.torvolio.widgets.dialog_normal.CustomErrorDialog;
import com.torvolio.widgets.view.RadioBadger;
import com.torvolio.widgets.view.TwiceSelector;
import com.melnofen.firstload.AddContactsActivity;
import com.melnofen.rong.ourapp.RongIMEvent;
import com.melnofen.rong.utils.RongStaticUtil;
import com.melnofen.rong.utils.SetFriend;
import com.umeng.analytics.MobclickAgent;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MainOptimActivity extends FragmentActivity implements
		IMainPresentView, View.OnClickListener, RecJobsFragment.OnShowPopw, JobsFragment.OnTwiceChange {

	/**
	 * Log tag for this class.
	 */
	private static final String tag = MainOptimActivity.class.getSimpleName();
	public final static int FROM_REC = 1;
	public final static int FROM_DEL = 2;
	public final static int FROM_MAN = 3;
	public final static int FROM_MSG = 4;
	/**
	 * Handler message code; msg.obj carries the Rong private unread count computed in getUnRead.
	 */
	private static final int UN_READ = 10004;
	public static final String BACK_DEST = "backDest";
	/**
	 * Handler message code sent when the IM client reports being kicked offline; it leads to
	 * logout().
	 */
	public static final int LOGOUT = 0;
	/**
	 * Handler message code sent on each received IM message; it recomputes the fourth badge from
	 * xiaomishuold.
	 */
	public static final int SET_UNREAD = 10152;
	/**
	 * Total shown on the fourth tab badge: the IM unread count plus the last value given to
	 * setFourBadgervalue. It is static, so every instance shares it.
	 */
	public static int xiaomishu = 0;
	/**
	 * Last value passed to setFourBadgervalue, kept so tab changes, resumes and new messages can
	 * recompute the badge without the presenter.
	 */
	public static int xiaomishuold = 0;
	/**
	 * Set true when the IM client connects or loads, and false on connecting, disconnect, network
	 * loss or a kick by another client.
	 */
	public static boolean
	isLoad = false;
	/**
	 * Updated by the jobseeker presenter's changeHRRequest callback; HR_NUM_REF is raised at the
	 * same time and is never cleared in this class.
	 */
	public static int NUM_HR_REQUEST = 0;
	public static boolean HR_NUM_REF = false;
	//记住app 进入的时候是否推荐为0
	public  static boolean HasRecJob = false;
	/**
	 * Set to this activity in onCreate and returned by getInstance, so it refers to the most
	 * recently created instance.
	 */
	private static Context context;
	private RadioBadger firRadio, secRadio, thrRadio, furRadio;
	private RadioGroup groups;
	private String backDest;
	private PresenterJobseekerMain jobseekerPresenter;
	private PresenterHrMain hrPresenter;
	private FragmentManager fm;
	View container;
	View container_rongyun;
	private com.melnofen.rong.utils.SetFriend sf;
	/**
	 * Callback whose toBind runs on the main thread once the IM client is connected or loaded; set
	 * through setLc or initMansData.
	 */
	private loadConversation lc;
	/**
	 * Shared database access, created once from the application instance when the class loads.
	 */
	private static Dao db = Dao.create(PipaApp.getInstance());
	private SP sp;
	private CustomErrorDialog errorDialog;
	private CustomErrorDialog firstDialog;
	/**
	 * Time of the previous back press that showed the exit toast, used for the 1500 ms
	 * double-press exit.
	 */
	private long lastMillions;
	/**
	 * Latest private-conversation unread count; getUnRead writes it synchronously before
	 * setFourBadgervalue adds it.
	 */
	private int unread;
	/**
	 * A single worker thread, so contact merges in sortList run one at a time, off the UI thread.
	 */
	private ExecutorService excutor = Executors.newSingleThreadExecutor();
	/**
	 * Own avatar path; getMyUserInfo uses it for the fallback when no contact list is loaded yet.
	 */
	private String avater;
	private String name;
	private LocalUserData mUserData;
	private LocalSortedMans localMans;
	private ArrayList<HumanResponceIntro> allMans;
	/**
	 * Created during construction on the main thread, so each case below runs on the UI thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UN_READ:
				int num = (Integer) msg.obj;
				// Any positive unread count forces the badge to the fixed value 100, overriding
				// the sum that setFourBadgervalue set just before. For example, 3 unread makes the
				// badge show 100, not 3.
				if (num > 0) {
					furRadio.post(new Runnable() {

						@Override
						public void run() {
							furRadio.setBadgerValue(100);
						}
					});
				} else {
					furRadio.post(new Runnable() {

						@Override
						public void run() {
							// With zero unread, the badge is cleared only when the combined total
							// is also zero or less, so a positive presenter value is kept.
							if (xiaomishu <= 0) {
								furRadio.setBadgerValue(0);
							}
						}
					});
				}
					break;
			case LOGOUT :
				logout();
				break;
			case SET_UNREAD :
				// Posting to the tab view runs the recompute after the view's pending work; it
				// reuses the last presenter value.
				furRadio.post(new Runnable() {
					
					@Override
					public void run() {
						setFourBadgervalue(xiaomishuold);
					}
				});
				break;
			default :
				break;
			}
		}
	};
	/**
	 * Popup for the recommended-job guide; showGuidPop shows it anchored on the root layout.
	 */
	private GuidePopupWindow guidePopupWindow;
	/**
	 * Set when the rec-job guide was requested before the point guide finished; the point popup's
	 * dismiss listener replays it.
	 */
	private boolean needShowRecGuid = false;
	/**
	 * Gates showGuidPop. It becomes true when the point popup is dismissed, or at once when the
	 * current user has already seen the point guide.
	 */
	private boolean pointGuideHasShow = false;
	/**
	 * In-memory copy of the guide records table, reloaded on every resume; getGuideRecord makes it
	 * an empty list rather than null.
	 */
	private List<GuideRecordBean> mGuideList;
	/**
	 * Last coordinates passed to showGuidPop, reused when the guide is replayed on a tab or
	 * sub-tab change.
	 */
	private int x;
	private int y;
	/**
	 * Set false when the rec-job guide was requested while the first tab, sub-index 1, was not
	 * shown; returning there replays the guide.
	 */
	private boolean isInFirstUi = true;
	private boolean needShowPointGuid = false;
	/**
	 * Coordinates of the last point-guide request, kept so it can be replayed when the first tab
	 * is checked again.
	 */
	private int pointx;
	private int pointy;
	private PointPopupWindow pointPopupWindow;
	/**
	 * Set when the point guide was requested while another tab was selected; checking the first
	 * tab consumes it and calls showPoint again.
	 */
	private boolean losePointShow = false;
	private String hash;
	private String id;
	/**
	 * On the resume where the first-registration dialog is pending or showing, this is set so the
	 * contacts-import check (HrOrder) is skipped; later resumes run HrOrder.
	 */
	private boolean addressBookShow = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView; Android rejects them
		// afterwards.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_mainoptim);
		fm = getSupportFragmentManager();
		sp = SP.create();
		// Assigned before init(), because ViewFindUtils looks views up through this context.
		context = this;
		backDest = getIntent().getStringExtra(BACK_DEST);
		errorDialog = new CustomErrorDialog(context);
		init();

		String userType = sp.get("user_type");
		if (EmptyUtils.isEmpty(userType)) {
			userType = "jobseeker";
		}
		// The empty value falls back to "jobseeker", the value is lowercased, and any value other
		// than "jobseeker" selects the HR presenter.
		userType = userType.toLowerCase();
		Log.d(tag, "userType");
		if (userType.equals("jobseeker")) {
			// Both presenters place their fragments into the container id taken from the Rong
			// imkit resources, the same view that init() binds as container.
			jobseekerPresenter = new PresenterJobseekerMain(context, fm,
					io.rong.imkit.R.id.container);
			// Mirrors presenter callbacks into static fields that other screens can read.
			jobseekerPresenter.setChangeHrNum(new PresenterJobseekerMain.changeHRRequest() {
				@Override
				public void setNum(int num) {
					NUM_HR_REQUEST = num;
					HR_NUM_REF = true;
				}

				@Override
				public void hasRecJobs(boolean has) {
					HasRecJob = has;
				}
			});
			jobseekerPresenter.setPresenterview(this, this, this);
			hrPresenter = null;
		} else {
			hrPresenter = new PresenterHrMain(context, fm,
					io.rong.imkit.R.id.container);
			hrPresenter.setPresenterview(this, this);
			jobseekerPresenter = null;
		}
		PipaApp.registerActivity(this);

		// When a push reports a new connection, the IM friend info is refreshed under the key
		// "userId|hash", the same key format getMyUserInfo matches, with the avatar URL prefixed
		// by ImageBaseUrl.
		JPushReceiver.registerNotifyer(new JpushConnNotifyer() {
			@Override
			public void onNewConn(String userName, String hash,
					String userId, String avatar) {

				RongStaticUtil.refFriendInfo(userId + "|" + hash, userName,
						Uri.parse(Constant.URL.ImageBaseUrl + avatar));

			}
		});
		// Both guide popups are created up front; the show methods recreate them if they are ever
		// null.
		pointPopupWindow = new PointPopupWindow(context);
		guidePopupWindow = new GuidePopupWindow(context);
	}
	
	/**
	 * Reloads guide records from the database, replacing a null or empty result with an empty list
	 * so the loops in the show methods need no null check.
	 */
	private void getGuideRecord(){
		mUserData = UserDataCache.getMUserData();
		mGuideList = db.selectDatas(GuideRecordBean.class, null, null);

		if (mGuideList == null || mGuideList.size() == 0) {
			mGuideList = new ArrayList<GuideRecordBean>();
		} 
	}
	
	/**
	 * Persists the full guide list by replacing the table: if rows exist, the table is deleted and
	 * the list inserted; a null list leaves the table unchanged. Callers always pass the whole
	 * mGuideList, never just a changed record.
	 */
	public void cacheGuideRecord(List<GuideRecordBean> guide_list) {
		List<GuideRecordBean> temp = db.selectDatas(GuideRecordBean.class, null, null);

		if (temp == null || temp.size() == 0) {
			if (guide_list != null) {
				db.insertDatas(GuideRecordBean.class, guide_list);
			}
		} else {
			if (guide_list != null) {
				db.deleteTable(GuideRecordBean.class.getSimpleName());
				db.insertDatas(GuideRecordBean.class, guide_list);
			}
		}
	}
	
	

	@Override
	public void showGuidPop(final int x, final int y) {
		// Coordinates are stored before any early return, so a deferred request can later be
		// replayed with the same position.
		this.x = x;
		this.y = y;
		String userType = sp.get("user_type");
		if (EmptyUtils.isEmpty(userType)) {
			userType = "jobseeker";
		}
		if (userType.equals("jobseeker")) {
			// Order of checks: wait until the point guide is done, wait while its popup is
			// showing, and show only on the first tab with TwiceSelector at index 1; otherwise
			// mark the request for replay on return.
			if (!pointGuideHasShow) {
				needShowRecGuid = true;
				return;
			} else if (pointPopupWindow.isShowing()) {
				needShowRecGuid = true;
				return;
			} else if (firRadio.isChecked() && TwiceSelector.getStaticCurrentIndex()==1) {
				boolean showJobGuide = true;
				boolean containtUser = false;
				// Looks for the current user's record. If it already lists RecJobGuide, the guide
				// is suppressed; otherwise the type is added and saved first, so each user sees
				// this guide at most once.
				for (GuideRecordBean guide : mGuideList) {
					if (guide.login_user != null) {
						if (guide.login_user.equals((SP.create().get("user_id")))) {
							containtUser = true;
							if (guide.guide_type != null
									&& guide.guide_type.contains(GuideData.RecJobGuide)) {
								showJobGuide = false;
							} else {
								if(null == guide.guide_type){
									guide.guide_type = new ArrayList<Integer>();
								}
								guide.guide_type.add(GuideData.RecJobGuide);
								cacheGuideRecord(mGuideList);
							}
						}
					}
				}
				
				if (showJobGuide) {
					// A first-time user gets a new record with just RecJobGuide, appended and
					// saved before the popup is shown.
					if(!containtUser){
						GuideRecordBean guideBean = new GuideRecordBean();
						guideBean.login_user = SP.create().get("user_id");
						guideBean.user_type = sp.get("user_type");
						if(null == guideBean.guide_type){
							guideBean.guide_type = new ArrayList<Integer>();
						}
						guideBean.guide_type.add(GuideData.RecJobGuide);
						mGuideList.add(guideBean);
						cacheGuideRecord(mGuideList);
					}

					if (guidePopupWindow == null) {
						guidePopupWindow = new GuidePopupWindow(context);
					}

					// A finishing activity has no valid window token, so showing a popup then is
					// skipped.
					if (!guidePopupWindow.isShowing() && !MainOptimActivity.this.isFinishing()) {
						needShowRecGuid = false;
						int i = y;
						// The anchor is kept below the status bar plus a 49dp bar. For example,
						// with a 24px status bar and 49dp = 98px, y = 80 becomes 122, and the
						// popup top margin is 122 + 30dp (60px) = 182px.
						if (y < (getStatusBarHeight() + DensityUtils.dp2px(49))) {
							i = (getStatusBarHeight() + DensityUtils.dp2px(49));
						}
						guidePopupWindow.setMargTop(i + DensityUtils.dp2px(30));
						guidePopupWindow.showAtLocation(
								ViewFindUtils.<FrameLayout> findViewById(
										R.id.rl_main_activity, context),
								Gravity.CENTER, 0, 0);
					}
				}
			} else {
				isInFirstUi = false;
				return;
			}

		}

	}
	
	/**
	 * Shows the point guide once per user. It defers when another tab is selected (replayed on tab
	 * check) or while the first-registration dialog is pending or visible.
	 */
	public void showPoint(final int x, final int y) {
		pointx = x;
		pointy = y;
		if (!firRadio.isChecked()) {
			// 如果现在进入的不是求职首页
			losePointShow = true;
			return;
		} else if (GuidCommonUtil.showFirstFialog || (firstDialog != null && firstDialog.isShowing())) {
			needShowPointGuid = true;
			return;
		} else {
			needShowPointGuid = false;
			boolean showPointGuide = true;
			boolean containtUser = false;
			// Same once-per-user rule as showGuidPop, here keyed on GuideData.PointGuide: the type
			// is recorded and saved before the popup appears.
			for (GuideRecordBean guide : mGuideList) {
				if (guide.login_user != null) {
					if (guide.login_user.equals((SP.create().get("user_id")))) {
						containtUser = true;
						if (guide.guide_type != null
								&& guide.guide_type.contains(GuideData.PointGuide)) {
							showPointGuide = false;
						} else {
							if(null == guide.guide_type){
								guide.guide_type = new ArrayList<Integer>();
							}
							guide.guide_type.add(GuideData.PointGuide);
							cacheGuideRecord(mGuideList);
						}
					}
				}
			}
			if (showPointGuide) {
				if(!containtUser){
					GuideRecordBean guideBean = new GuideRecordBean();
					guideBean.login_user = sp.get("user_id");
					guideBean.user_type = sp.get("user_type");
					if(null == guideBean.guide_type){
						guideBean.guide_type = new ArrayList<Integer>();
					}
					guideBean.guide_type.add(GuideData.PointGuide);
					mGuideList.add(guideBean);
					cacheGuideRecord(mGuideList);
				}
				// Delayed 500 ms. The rec-job popup is dismissed first, so only one guide overlays
				// the screen at a time.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if(guidePopupWindow != null){
							guidePopupWindow.dismiss();
						}
						if (pointPopupWindow == null) {
							pointPopupWindow = new PointPopupWindow(context);
						}

						if (!pointPopupWindow.isShowing()) {
							pointPopupWindow.showAvater(Constant.URL.ImageBaseUrl
									+ sp.get("avatar"));
							FrameLayout fl = ViewFindUtils.findViewById(
									R.id.rl_main_activity, context);
							// setMargTop takes y before x here, the reverse of this method's
							// parameter order.
							pointPopupWindow.setMargTop(y, x);
							pointPopupWindow.showAtLocation(fl, Gravity.BOTTOM, 0,
									0);
							pointPopupWindow
									.setOnDismissListener(new PopupWindow.OnDismissListener() {
										@Override
										public void onDismiss() {
											// Dismissal unblocks the rec-job guide. The replay
											// uses this method's own x and y, captured by the
											// closure, not the stored this.x and this.y.
											pointGuideHasShow = true;
											if (needShowRecGuid) {
												showGuidPop(x, y);
											}
										}
									});
						}
					}
				}, 500);
			} else {
				// Already recorded for this user, so the rec-job guide must not wait on a popup
				// that will never appear.
				pointGuideHasShow = true;
			}
		}
	}

	private void showFirstDialog() {
		// Posted 50 ms later, so onResume's checks right after this call still see
		// GuidCommonUtil.showFirstFialog as true and firstDialog not yet shown.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if(GuidCommonUtil.showFirstFialog){
					// A new record marks the point guide as seen, and also the rec-job guide for
					// non-jobseekers, so a freshly registered user gets this dialog instead of
					// those guides. It is appended without checking for an existing record.
					final GuideRecordBean guideBean = new GuideRecordBean();
					guideBean.login_user = SP.create().get("user_id");
					guideBean.user_type = sp.get("user_type");
					if(null == guideBean.guide_type){
						guideBean.guide_type = new ArrayList<Integer>();
					}
					guideBean.guide_type.add(GuideData.PointGuide);
					if (!sp.get("user_type").equals("jobseeker")) {
						guideBean.guide_type.add(GuideData.RecJobGuide);
					}
					mGuideList.add(guideBean);
					cacheGuideRecord(mGuideList);
					// Cleared before showing, so later resumes do not repeat the dialog.
					GuidCommonUtil.showFirstFialog = false;
	     			firstDialog = new CustomErrorDialog(context);
	     			firstDialog.setErrorMsg("注册成功\n奖励100积分，20魅力\n试着从这里开始枇杷派之旅吧~");
	     			firstDialog.setOnceSelector("立即开始");
	     			firstDialog.setCanceledOnTouchOutside(false);
	     			firstDialog.setOnClickListener(new CustomErrorDialog.OnClickListener() {
	     				
	     				@Override
	     				public void onClick(int position) {
	     					// The dialog's single button opens the bonus task page in
	     					// IntegralWebViewActivity, with the host taken from
	     					// Constant.getNetTYpe().
	     					String ta_url = Constant.getNetTYpe()+"/index.php/apps/bonus/newtask?fromtype=app&frompage=bonus_home";
	     					Intent intent = new Intent(MainOptimActivity.this, IntegralWebViewActivity.class);
	     					intent.putExtra("url", ta_url);
	     					startActivity(intent);
	     				}
	     			});
	     			firstDialog.setCancelable(false);
	     			firstDialog.show();
 
				}
			}
		}, 50);
	}

	/**
	 * Opens AddContactsActivity only when the app's version code is higher than the stored
	 * "HOSTRYVERSION", then stores the current code in both branches. For example, stored 12 and
	 * current 13 opens the page once; the next call compares 13 > 13 and does nothing.
	 */
	private void HrOrder() {
		int versioncode = sp.getInts("HOSTRYVERSION");
		if (Common.getInstance().getVersionCode() > versioncode) {
			sp.put("HOSTRYVERSION", Common.getInstance().getVersionCode());
			Intent intent = new Intent(this, AddContactsActivity.class);
			startActivity(intent);
		} else {
			sp.put("HOSTRYVERSION", Common.getInstance().getVersionCode());
			return;
		}
	}

	private void init() {
		groups = ViewFindUtils.<RadioGroup> findViewById(R.id.menu_options,
				context);
		firRadio = ViewFindUtils
				.<RadioBadger> findViewById(R.id.rb_fir, context);
		secRadio = ViewFindUtils
				.<RadioBadger> findViewById(R.id.rb_sec, context);
		thrRadio = ViewFindUtils.<RadioBadger> findViewById(R.id.rb_thir,
				context);
		furRadio = ViewFindUtils.<RadioBadger> findViewById(R.id.rb_four,
				context);

		container_rongyun = ViewFindUtils.<View> findViewById(
				R.id.container_rongyun, context);
		container = ViewFindUtils.<View> findViewById(
				io.rong.imkit.R.id.container, context);

		// On every tab change the fourth badge is recomputed, the pending back destination is
		// dropped if the tab differs from Global.RADIO_ID, and the active presenter is told.
		groups.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				setFourBadgervalue(xiaomishuold);
				if (Global.RADIO_ID != checkedId) {
					backDest = null;
				}

				if (jobseekerPresenter != null) {
					jobseekerPresenter.onChecked(checkedId);
				} else {
					if (hrPresenter != null) {
						hrPresenter.onChecked(checkedId);
					}
				}
				// Returning to the first tab replays any point or rec-job guide deferred while
				// another tab was shown.
				if (checkedId == R.id.rb_fir) {
					if (losePointShow) {
						losePointShow = false;
						showPoint(pointx, pointy);
					}
					if (!isInFirstUi) {
						isInFirstUi = true;
						showGuidPop(x, y);
					}
				}
			}
		});
	}

	public static Context getInstance() {
		return context;
	}

	@Override
	public void setFirBadgervalue(int value) {
		firRadio.setBadgerValue(value);
	}

	@Override
	public void setSecBadgervalue(int value) {
		secRadio.setBadgerValue(value);
	}

	@Override
	public void setThirBadgervalue(int value) {
		thrRadio.setBadgerValue(value);
	}

	@Override
	public void setFourBadgervalue(int value) {
		xiaomishuold = value;
		getUnRead();
		xiaomishu = unread + value;
		furRadio.setBadgerValue(xiaomishu);
	}

	@Override
	public void setCheckedId(int id) {
		// Sub-tab ids of the first tab check the first radio button, but the presenter still
		// receives the original id so it can pick the sub-page.
		if (id == R.id.rec_jobs || id == R.id.applied_jobs) {
			groups.check(R.id.rb_fir);
		} else {
			groups.check(id);
		}
		if (jobseekerPresenter != null) {
			jobseekerPresenter.onChecked(id);
		} else {
			hrPresenter.onChecked(id);
		}
	}

	@Override
	public void changeToAnother(boolean isNowHr) {
		// Switches role: the tab selection is reset, the other presenter is built on the same
		// container, and it is told to load right away, since no onResume follows.
		Global.RADIO_ID = 0;
		if (isNowHr) {
			hrPresenter = null;
			jobseekerPresenter = new PresenterJobseekerMain(context, fm,
					io.rong.imkit.R.id.container);
			jobseekerPresenter.setPresenterview(this, this, this);
			jobseekerPresenter.didFinishLoading();
		} else {
			jobseekerPresenter = null;
			hrPresenter = new PresenterHrMain(context, fm,
					io.rong.imkit.R.id.container);
			hrPresenter.setPresenterview(this, this);
			hrPresenter.didFinishLoading();
		}
	}

	@Override
	public void setRongYunVisibility(int visibility) {
		// The fragment container and the IM container are mutually exclusive; any value other than
		// VISIBLE shows the fragment container.
		if (visibility != View.VISIBLE) {
			container.setVisibility(View.VISIBLE);
			container_rongyun.setVisibility(View.GONE);
		} else {
			container.setVisibility(View.GONE);
			container_rongyun.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void setFirRadioVisibility(boolean visible) {
		firRadio.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	@Override
	public void setSecRadioVisiblity(boolean visible) {
		if (visible) {
			// Posted to the view's queue, so the change applies after any pending layout work on
			// that view.
			secRadio.post(new Runnable() {
				@Override
				public void run() {
					secRadio.setVisibility(View.VISIBLE);
				}
			});
		} else {
			secRadio.post(new Runnable() {
				@Override
				public void run() {
					secRadio.setVisibility(View.GONE);
				}
			});
		}
	}

	@Override
	public void setThirRadioVisibility(boolean visible) {
		thrRadio.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	@Override
	public void setFourRadioVisibility(boolean visible) {
		furRadio.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	@Override
	public void setFirRadiotext(String value) {
		firRadio.setText(value);
	}

	@Override
	public void setSecRadiotext(String value) {
		secRadio.setText(value);
	}

	@Override
	public void setThirRadiotext(String value) {
		thrRadio.setText(value);
	}

	@Override
	public void setFourRadiotext(String value) {
		furRadio.setText(value);
	}

	@Override
	public int getFirBadgervalue() {
		return firRadio.getBadgerValue();
	}

	@Override
	public int getSecBadgervalue() {
		return secRadio.getBadgerValue();
	}

	@Override
	public int getThirBadgervalue() {
		return thrRadio.getBadgerValue();
	}

	@Override
	public int getFourBadgervalue() {
		return furRadio.getBadgerValue();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_code:
			CodeBaseHelper.showFuncsView(context);
			break;
		case R.id.iv_person:
			if (jobseekerPresenter != null) {
				jobseekerPresenter.jumpToProfile();
			} else if (hrPresenter != null) {
				hrPresenter.jumpToProfile();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK results are handled. The "result" extra is passed with the request code
		// to the active presenter, which decides what the code means.
		if (resultCode == Activity.RESULT_OK) {
			String inviteCode = data.getStringExtra("result");

			if (jobseekerPresenter != null) {
				jobseekerPresenter.handleCode(inviteCode, requestCode);
			} else if (hrPresenter != null) {
				hrPresenter.handleCode(inviteCode, requestCode);
			}
		}
	}

	private void logout() {
		Intent intent = new Intent(context, LoginActivity.class);
		// The "rong_logout" extra tells the login screen this came from an IM logout; the
		// application then exits its registered activities.
		intent.putExtra("rong_logout", 1);
		startActivity(intent);
		((PipaApp) PipaApp.getInstance()).exit();
	}

	

	private void getUnRead() {
		// Counts only PRIVATE conversations. The count is stored at once for setFourBadgervalue
		// and also sent to the handler, which adjusts the badge later.
		Conversation.ConversationType[] ct = new Conversation.ConversationType[] { Conversation.ConversationType.PRIVATE };
		unread = RongStaticUtil.getUnReadCount(ct);
		Message msg = handler.obtainMessage();
		msg.obj = unread;
		msg.what = UN_READ;
		handler.sendMessage(msg);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Steps run in this order: reload guide records, queue the first dialog, then decide on
		// the contacts import. On the first resume after registration the flag is still set, so
		// HrOrder is skipped once.
		getGuideRecord();
		showFirstDialog();
		if (firstDialog != null && firstDialog.isShowing()) {
			addressBookShow = true;
		} else if (!addressBookShow && GuidCommonUtil.showFirstFialog) {
			addressBookShow = true;
		} else {
			HrOrder();
		}
		
		setFourBadgervalue(xiaomishuold);
		
		// "notload" means the IM client has never connected in this session's stored state; a
		// successful connect or load writes "true", so later resumes only call lc.toBind().
		if (sp.getRong("rc_load").equals("notload")) {
			sf = new SetFriend(this, sp.get("rc_token"), false,
					new RongIMEvent(), new SetFriend.RongListener() {

						@Override
						public io.rong.imlib.model.Message onSend(io.rong.imlib.model.Message message) {
							// Records a send event for analytics by user type; returning null is
							// passed back to SetFriend unchanged.
							if ("hr".equals(sp.get("user_type"))) {
								MobclickAgent.onEvent(context,"pipa_hr_send_message");
							}else if ("jobseeker".equals(sp.get("user_type"))) {
								MobclickAgent.onEvent(context,"pipa_seeker_send_message");
							}
							return null;
						}

						@Override
						public void onConnected() {
							sp.put("rc_load", "true");
							isLoad = true;
							// toBind is posted to the main-thread handler because these IM
							// callbacks may not run on the UI thread.
							if (lc != null) {
								handler.post(new Runnable() {
									@Override
									public void run() {
										lc.toBind();
									}
								});
							}
						}

						@Override
						public void onReceiveMessage() {
							handler.sendEmptyMessage(SET_UNREAD);
						}

						@Override
						public void onKicked_Offline_By_Other_Client() {
							isLoad = false;
							handler.sendEmptyMessage(LOGOUT);
						}

						@Override
						public void onDisconnected() {
							isLoad = false;
						}

						@Override
						public void onConnecting() {
							isLoad = false;
						}


						@Override
						public void onLoadSuccess(String result) {
							sp.put("rc_load", "true");
							isLoad = true;
							if (lc != null) {
								handler.post(new Runnable() {
									@Override
									public void run() {
										lc.toBind();
									}
								});
							}
						}

						@Override
						public void onLoadError(RongIMClient.ErrorCode errorCode) {
							
						}

						@Override
						public void onNetwork_Unavailable() {
							isLoad = false;
						}

						@Override
						public void onTokenIncorrect() {
							
						}

						@Override
						public UserInfo getUserInfo(String userid) {
							return getMyUserInfo(userid);
						}
					});
			// Loads contacts at the same time as connecting, so getMyUserInfo can answer the IM
			// client's user lookups.
			initMansData(lc);
		} else if (lc != null) {
			lc.toBind();
		}

		MobclickAgent.onResume(this);
		PipaApp.registerActivity(this);
		if (jobseekerPresenter != null) {
			jobseekerPresenter.didFinishLoading();
		} else if (hrPresenter != null) {
			hrPresenter.didFinishLoading();
		}

		// A pending update notice is shown once. Any button clears Global.updateTip; every button
		// except position 2 starts DownloadService with a file name built from the latest version
		// code and the download URL.
		if (Global.updateTip != null) {
			errorDialog.setTitle("发现了新版本");
			errorDialog.setErrorMsg("现在升级么");
			errorDialog.setOnClickListener(new CustomErrorDialog.OnClickListener() {

				@Override
				public void onClick(int position) {
					errorDialog.dismiss();
					if (position != 2) {
						Intent intent = new Intent(context,
								DownloadService.class);
						intent.putExtra("fileName", "melnofenTest"
								+ Global.updateTip.latest_version_code + ".apk");
						intent.putExtra("downloadURL",
								Global.updateTip.download_url);

						context.startService(intent);
					}
					Global.updateTip = null;
				}
			});
			errorDialog.show();
		}

		MobclickAgent.onResume(this);

	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Lets the jobseeker presenter record its current tabs when the activity is destroyed; the
		// HR presenter has no such step here.
		if (jobseekerPresenter != null) {
			jobseekerPresenter.setCurrentTabs();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// A class name passed through the BACK_DEST extra is started on back. It is cleared
			// whether or not that succeeds, and the break then falls through to the default key
			// handling.
			if (!EmptyUtils.isEmpty(backDest)) {
				try {
					Class<?> clazz = Class.forName(backDest);
					Intent intent = new Intent(context, clazz);
					context.startActivity(intent);
					backDest = null;
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					backDest = null;
				}
				break;
			}

			// From any tab other than the first one and its sub-tabs, back returns to the first
			// tab instead of leaving.
			if (Global.RADIO_ID != -1 && Global.RADIO_ID != 0
					&& Global.RADIO_ID != R.id.rb_fir
					&& Global.RADIO_ID != R.id.applied_jobs
					&& Global.RADIO_ID != R.id.rec_jobs) {
				groups.check(R.id.rb_fir);
				return true;
			}

			long nowMillions = System.currentTimeMillis();

			// Two presses within 1500 ms exit. For example, a press at 10000 shows the toast; a
			// press at 11200 (1200 ms later) exits, while one at 11600 (1600 ms later) shows the
			// toast again and becomes the new reference.
			if (nowMillions - lastMillions <= 1500) {
				((PipaApp) PipaApp.getInstance()).exit();
				return true;
			} else {
				lastMillions = nowMillions;
				XT.show("再次返回，退出应用程序");
				return true;
			}
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Callback for whoever shows conversations, run once the IM client is ready.
	 */
	public interface loadConversation {
		void toBind();
	}

	@Override
	public void setFirTopImage(int id) {
		// Keeps the left, right and bottom drawables and replaces only the top one with a 20dp
		// square; the swap is posted to the view's queue.
		final Drawable[] drawables = firRadio.getCompoundDrawables();
		final Drawable top = context.getResources().getDrawable(id);
		top.setBounds(0, 0, DensityUtils.dp2px(20),
				DensityUtils.dp2px(20));

		firRadio.post(new Runnable() {
			@Override
			public void run() {
				firRadio.setCompoundDrawables(drawables[0], top, drawables[2],
						drawables[3]);
			}
		});
	}

	public void setLc(loadConversation lc) {
		this.lc = lc;
	}

	@Override
	public void changeTwice() {
		if (!isInFirstUi) {
			showGuidPop(x, y);
		}
	}

	@Override
	public void changePointLocation(int x, int y) {
		showPoint(x, y);
	}
	
	// 加载本地联系人，没有时从服务器获取
		public void initMansData(loadConversation lc) {
			this.lc = lc;
			// Uses the cached contact list when there is one. Otherwise requestMans fetches it,
			// and sortList calls back here with localMans filled in.
			if (localMans == null) {
				localMans = MansCacheUtils.getLocalMans();
			}
			if (localMans != null) {
				try {
					LabelListUtils.getInstance().getNetLabelArray(this);
					name = UserDataCache.getMUserData().user_name;
					avater = sp.get("avatar");
					HumanResponceIntro hri = new HumanResponceIntro();
					hri.name = UserDataCache.getMUserData().user_name;
					hri.id = Long.parseLong(sp.get("user_id"));
					hri.hash = sp.get("hash");
					hri.avatar = sp.get("avatar");
					// A name starting with a space has all its spaces removed; the sort key is the
					// first character of CharacterParser.getSelling uppercased, or "#" for an
					// empty name.
					if (!EmptyUtils.isEmpty(name) && name.startsWith(" ")) {
						name = name.replaceAll(" ", "");
					}
					String sortString = "";
					if (!EmptyUtils.isEmpty(name)) {
						sortString = CharacterParser.getInstance().getSelling(name)
								.substring(0, 1).toUpperCase();
					} else {
						sortString = "#";
					}
					hri.startsKey = sortString;
					if (localMans.mans == null) {
						localMans.mans = new ArrayList<HumanResponceIntro>();
					}
					// allMans shares the cached list that getMyUserInfo searches; it is created
					// empty if absent so lookups return the stranger fallback instead of the
					// no-list branch.
					allMans = localMans.mans;
					handler.post(new Runnable() {
						@Override
						public void run() {
							// IM loading is posted to the main thread and only happens if onResume
							// already created SetFriend.
							if (MainOptimActivity.this.sf != null)
								MainOptimActivity.this.sf.loadRong();
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				// 如果数据没有就去服务器拿数据
				requestMans(context);
			}
		}

		// 从服务器拿联系人列表
		public void requestMans(Context context) {
			// GET request to "getconnectionlist" with type=active. On success the list is merged
			// by sortList, and labels are updated when the response includes tag_list.
			HttpParams params = new HttpParams();
			params.put("type", "active");
			String url = Constant.URL.BaseUrl
					+ "getconnectionlist";
			PipaApp.getHttpClient().get(url, params,
					new TorvolioHttpCallBack<ConnectionHummanBean>(context,
							ConnectionHummanBean.class) {
						@Override
						public void onSuccess(
								ConnectionHummanBean t) {
							Log.d("tester", "list size = " + t.content.list.size());
							sortList(t.content.list);
							if (t.content.tag_list != null)
								LabelListUtils.getInstance().setLabelArray(
										t.content.tag_list);
						}

						@Override
						public void onServerError(String errorMsg, int errorCode) {
							super.onServerError(errorMsg, errorCode);
						}
					});

		}

		// 处理联系人信息
		public void sortList(final ArrayList<HumanResponceIntro> humanData) {
			Log.d("RongIM_contract", "sortList");
			// A missing cache is replaced with a new empty container owned by the current user id
			// before the merge.
			if (localMans == null) {
				localMans = new LocalSortedMans();
				localMans.userId = SP.create().get("user_id");
			}
			excutor.execute(new Runnable() {
				@Override
				public void run() {
					// The merge runs on the single worker thread. The merged object is cloned so
					// the reference handed to initMansData on the main thread is a new one.
					MansCacheUtils.handleMansNew(humanData, localMans);
					// 换用新的对象引用
					localMans = localMans.clone();
					Log.d("RongIM_contract", "handler 1");
					handler.post(new Runnable() {
						@Override
						public void run() {
							initMansData(lc);
						}
					});
				}
			});

		}
		
		/**
		 * Resolves an IM user id against the contact list using the key "id|hash", with memberid
		 * used when id is 0. For example, id 0, memberid 57 and hash "ab" give "57|ab".
		 */
		public UserInfo getMyUserInfo(String userid) {
			if (allMans != null) {
				String avatarValue, name = "陌生人";
				String portraitUri;
				for (HumanResponceIntro man : allMans) {
					String key = (man.id == 0 ? man.memberid : man.id) + "|" + man.hash;
					if (userid.equals(key)) {
						name = man.name;
					
						// A contact without an avatar gets a single space appended to
						// ImageBaseUrl, so a Uri is still produced.
						avatarValue = " ";
						if (man.avatar != null) {
							avatarValue = man.avatar;
						}
						portraitUri = Constant.URL.ImageBaseUrl + avatarValue;
						return new UserInfo(userid, name, Uri.parse(portraitUri));
					}
				}
				// No match returns the fixed stranger name with a one-space Uri.
				return new UserInfo(userid, name, Uri.parse(" "));
			} else {
				String avatarValue;
				// 就去本地拿
				avatarValue = " ";
				// With no contact list loaded, every id gets the stranger name and this user's own
				// avatar path.
				if (avater != null) {
					avatarValue = avater;
				}
				return new UserInfo(userid, "陌生人", Uri.parse(Constant.URL.ImageBaseUrl+avatarValue));
			}
		}
		
		/**
		 * Reads the platform's status_bar_height dimension by name and returns 0 when that
		 * resource is not found.
		 */
		public int getStatusBarHeight() { 
	        int result = 0;
	        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
	        if (resourceId > 0) {
	            result = getResources().getDimensionPixelSize(resourceId);
	        } 
	        return result;
	}
}
