package com.torvolio.ui.presenter.jobseeker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;

import com.torvolio.android.jobseeker.R;
import com.torvolio.application.PipaApp;
import com.torvolio.bean.userbean.NotificationBean;
import com.torvolio.bean.userbean.NotificationContentBean;
import com.torvolio.constants.Constant;
import com.torvolio.constants.Global;
import com.torvolio.dao.modeldao.UserDataCache;
import com.torvolio.dao.sp.SP;
import com.torvolio.http.TorvolioHttpCallBack;
import com.torvolio.imageloader.ImgLoader;
import com.torvolio.support.Log;
import com.torvolio.ui.activity.MainOptimActivity;
import com.torvolio.ui.fragment.DiscoveryFragment;
import com.torvolio.ui.fragment.MansFragment;
import com.torvolio.ui.fragment.MsgsFragment;
import com.torvolio.ui.fragment.jobseeker.JobsFragment;
import com.torvolio.ui.fragment.jobseeker.RecJobsFragment;
import com.torvolio.ui.presenter.noticenter.NotiCenter;
import com.torvolio.ui.presenter.presview.IMainPresentView;
import com.torvolio.ui.profilecenter.common.ui.JsUserCenterActivity;
import com.torvolio.utils.EmptyUtils;
import com.torvolio.utils.XL;
import com.torvolio.utils.codehelper.CodeProcesser;
import com.torvolio.widgets.scanner.activity.CaptureActivity;
import com.melnofen.rong.ourapp.UserRefUtils;
import com.melnofen.rong.utils.RongStaticUtil;
import com.umeng.analytics.MobclickAgent;

import io.rong.imkit.fragment.ConversationListFragment;
import io.rong.imlib.model.Conversation;

public class PresenterJobseekerMain implements NotiCenter.MsgReader, MainOptimActivity.loadConversation {

	private static final String tag = PresenterJobseekerMain.class.getSimpleName();
	private Context context;
	private FragmentManager fm;
	private IMainPresentView view;
	private JobsFragment jobsFragment;
	private DiscoveryFragment discoveryFragment;
	private MansFragment fragHumans;
	private MsgsFragment fragMsgs;
	private int container;
	private RecJobsFragment.OnShowPopw onshow;
	private JobsFragment.OnTwiceChange mOnTwiceChange;
	private Fragment lastFrag;
	private FragmentTransaction transaction2,transaction3,transaction4;
	private changeHRRequest hrNumChange;
	private NotificationBean.NotificationData notification;
	
	private boolean isShow = false;

	private SP sp;

	/**
	 * The context must be a MainOptimActivity, because it is cast to one to register this
	 * presenter for conversation loading.
	 */
	public PresenterJobseekerMain(Context context, FragmentManager fm, int containerId) {
		this.context = context;
		this.fm = fm;
		this.container = containerId;
		this.sp = SP.create();
		// Registering here makes this presenter receive badge queries and updates until
		// didFinishLoading unregisters it for HR users.
		NotiCenter.register(this);
		((MainOptimActivity)context).setLc(this);
	}

	public void setPresenterview(IMainPresentView view,
								 RecJobsFragment.OnShowPopw onshow,JobsFragment.OnTwiceChange mOnTwiceChange) {
		this.view = view;
		this.onshow = onshow;
		this.mOnTwiceChange = mOnTwiceChange;
		view.setSecRadioVisiblity(true);
		jobsFragment = new JobsFragment();
		jobsFragment.set(onshow, mOnTwiceChange);
		jobsFragment.setPresenter(this);

		discoveryFragment = new DiscoveryFragment();
		discoveryFragment.setPresenter(this);

		fragHumans = new MansFragment();
		fragHumans.setPresenter(this);

		fragMsgs = new MsgsFragment();
		fragMsgs.setPresenter(this);
		FragmentTransaction transaction = fm.beginTransaction();

		// The first tab starts visible and the other two are added hidden, so switching tabs only
		// toggles visibility.
		transaction.add(container, jobsFragment);
		transaction.add(container, discoveryFragment).hide(discoveryFragment);
		transaction.add(container, fragHumans).hide(fragHumans);

		// Messages live in a separate container whose visibility is switched with
		// setRongYunVisibility.
		transaction.replace(R.id.container_rongyun, fragMsgs);
		transaction.commitAllowingStateLoss();

		view.setFirTopImage(R.drawable.job_button_selector);
	}

	/**
	 * 设置当前栏目
	 */
	public void setCurrentTabs() {
		if (jobsFragment != null) {
			jobsFragment.setCurrentTab();
		}

	}

	public void didFinishLoading() {

		String userType = sp.get("user_type");

		// A missing or empty user type is treated as a jobseeker.
		if (EmptyUtils.isEmpty(userType)) {
			userType = "jobseeker";
		}

		// The stored type is compared case-insensitively, so "HR" or "Hr" also switch. The badges
		// are cleared and this presenter unregisters, so it gets no more NotiCenter messages for
		// the jobseeker tabs.
		if (userType.toLowerCase().equals("hr")){//切换为HR
            Log.d("Main", "UserType Change To HR");
			view.setFirBadgervalue(0);
			view.setSecBadgervalue(0);
			view.setThirBadgervalue(0);
			view.setFourBadgervalue(0);
			NotiCenter.unRegister(this);
			FragmentTransaction transaction = fm.beginTransaction();
			transaction.remove(discoveryFragment);
			transaction.remove(jobsFragment);
			transaction.remove(fragHumans);
			transaction.remove(fragMsgs);
			transaction.commitAllowingStateLoss();
			// The fragment fields are nulled so that onChecked builds fresh instances if the
			// jobseeker tabs are shown again.
			discoveryFragment = null;
			jobsFragment = null;
			fragHumans = null;
			fragMsgs = null;
			view.changeToAnother(false);
		}else{
			requestData();
			// A saved tab other than the two job sub-tabs is restored as it is. A sub-tab id, or
			// no saved value (-1 or 0), is handled in the else branch instead.
			if (Global.RADIO_ID != -1 && Global.RADIO_ID != 0 && Global.RADIO_ID != R.id.rec_jobs
					&& Global.RADIO_ID != R.id.applied_jobs)
				view.setCheckedId(Global.RADIO_ID);
			else {
				// With no saved value, the first tab is used. A saved sub-tab id is kept and
				// passed to setCheckedId.
				Global.RADIO_ID = Global.RADIO_ID == -1 || Global.RADIO_ID == 0 ? R.id.rb_fir : Global.RADIO_ID;
				view.setCheckedId(Global.RADIO_ID);
			}
		}
	}

	public void loadPerson(ImageView ivHead) {
		String avator = SP.create().get("avatar");

		if (!EmptyUtils.isEmpty(avator)) {
			String url = Constant.URL.ImageBaseUrl + avator;
			// The default image is set first so it shows while the remote avatar loads.
			ivHead.setImageResource(R.drawable.me);
			ImgLoader.load(url, ivHead);
		} else {
			ivHead.setImageResource(R.drawable.me);
		}
	}

	public void jumpToProfile() {
		Intent intent = new Intent(context, JsUserCenterActivity.class);
		context.startActivity(intent);
	}

	public void startScan() {
		Intent intent = new Intent(context, CaptureActivity.class);
		((Activity) context).startActivityForResult(intent, -1);
	}

	public void handleCode(String code, int codeTye) {
		CodeProcesser.handleCode(context, code);
	}

	public void onChecked(int id) {

		FragmentTransaction transaction = fm.beginTransaction();

		// Every content fragment is hidden first, so only the one shown below stays visible.
		if (jobsFragment != null)
			transaction.hide(jobsFragment);
		if (discoveryFragment != null)
			transaction.hide(discoveryFragment);
		if (fragHumans != null)
			transaction.hide(fragHumans);

		// rec_jobs and applied_jobs fall through into the rb_fir branch. Their writes to
		// Global.RADIO_ID are overwritten at the line that assigns id, so only the job tab's
		// shared code decides the final value.
		switch (id) {
		case R.id.rec_jobs:
			Global.RADIO_ID = R.id.rec_jobs;
		case R.id.applied_jobs:
			Global.RADIO_ID = R.id.applied_jobs;
		case R.id.rb_fir:  //职位
			view.setRongYunVisibility(View.GONE);
			MobclickAgent.onEvent(context, "pipa_seeker_recommend");
			// On a top-level tap, a remembered sub-tab is reused. Otherwise the sub-tab comes from
			// the fragment's current tab, where 1 means recommended, and defaults to recommended
			// when the fragment does not exist.
			if (id == R.id.rb_fir) {
				if (Global.RADIO_ID != R.id.rec_jobs && Global.RADIO_ID != R.id.applied_jobs) {
					if (jobsFragment == null)
						id = R.id.rec_jobs;
					else
						id = jobsFragment.getCurrentTab() == 1 ? R.id.rec_jobs : R.id.applied_jobs;
				} else
					id = Global.RADIO_ID;
			}
			Global.RADIO_ID = id;
				view.setFirRadiotext("职位");
			if (lastFrag != null && lastFrag != jobsFragment)
				transaction.hide(lastFrag);
			if (jobsFragment == null) {
				jobsFragment = new JobsFragment();
				jobsFragment.set(onshow, mOnTwiceChange);
				jobsFragment.setPresenter(this);
				transaction.add(container, jobsFragment);
			}
			transaction.show(jobsFragment).commitAllowingStateLoss();
			if(id==R.id.rb_fir){
				jobsFragment.setCheckId(R.id.rec_jobs);
			}else{
				jobsFragment.setCheckId(R.id.applied_jobs);
			}
			lastFrag = jobsFragment;
			break;

		case R.id.rb_sec:
			view.setRongYunVisibility(View.GONE);

			Global.RADIO_ID = id;
			MobclickAgent.onEvent(context, "pipa_seeker_apply");
			
			if (lastFrag != null && lastFrag != discoveryFragment)
				transaction.hide(lastFrag);
			if (discoveryFragment == null) {
				discoveryFragment = new DiscoveryFragment();
				discoveryFragment.setPresenter(this);
				transaction.add(container, discoveryFragment);
			}
			transaction.show(discoveryFragment).commitAllowingStateLoss();
			lastFrag = discoveryFragment;
			break;

		case R.id.rb_thir:
			view.setRongYunVisibility(View.GONE);

			Global.RADIO_ID = id;
			MobclickAgent.onEvent(context, "pipa_seeker_human");
			if (lastFrag != null && lastFrag != fragHumans)
				transaction.hide(lastFrag);
			if (fragHumans == null) {
				fragHumans = new MansFragment();
				fragHumans.setPresenter(this);
				transaction.add(container, fragHumans);
			}
			transaction.show(fragHumans).commitAllowingStateLoss();
			lastFrag = fragHumans;

			break;
		case R.id.rb_four:	//=== 消息 ===//
			Global.RADIO_ID = id;

			MobclickAgent.onEvent(context, "pipa_seeker_message");
			view.setRongYunVisibility(View.VISIBLE);
			// The messages tab replaces its container with a new MsgsFragment on each selection,
			// unlike the other tabs, which reuse their instance.
			transaction3 = fm.beginTransaction();
			fragMsgs = new MsgsFragment();
			fragMsgs.setPresenter(this);
			transaction3.replace(R.id.container_rongyun, fragMsgs);
			transaction3.commitAllowingStateLoss();
			// The conversation list is bound only after the activity reports the chat side as
			// loaded. Otherwise the activity calls toBind later through loadConversation.
			if(MainOptimActivity.isLoad){
				toBind();
			}
			requestData();

			break;

		default:
			break;
		}
	}

	@Override
	public void noNewMsg(NotiCenter.NotiMsg msg) {
		switch (msg.type) {
		case FOR_APLDJOBSNUM:
			XL.d(NotiCenter.tag, "PresenterJobseeker Receive A  Msg --> FOR_APLDJOBSNUM");
			// Count queries are answered by writing the current badge value into the message and
			// posting it back.
			msg.intValue = view.getSecBadgervalue();
			msg.post(this);
			break;

		case FOR_RECJOBSNUM:
			XL.d(NotiCenter.tag, "PresenterJobseeker Receive A  Msg --> FOR_RECJOBSNUM");
			msg.intValue = view.getFirBadgervalue();
			msg.post(this);
			break;

		case FOR_SYSNUM:
			XL.d(NotiCenter.tag, "PresenterJobseeker Receive A  Msg --> FOR_SYSNUM");
			msg.intValue = view.getFourBadgervalue();
			msg.post(this);
			break;

		case FOR_MANSNUM:
			XL.d(NotiCenter.tag, "PresenterJobseeker Receive A  Msg --> FOR_MANSNUM");
			msg.intValue = view.getThirBadgervalue();
			msg.post(this);
			break;
			case FOR_SYS_REFRESH:
				XL.d(NotiCenter.tag, "PresenterJobseeker Receive A  Msg --> FOR_SYS_REFRESH");
				requestData();
				break;
			case SET_SYSNUM:
				XL.d(NotiCenter.tag, "PresenterJobseeker Receive A  Msg --> SET_SYSNUM");
				// SET_SYSNUM adds to the current badge rather than replacing it, so a negative
				// value lowers it.
				int currNum = view.getFourBadgervalue();
				currNum =currNum + msg.intValue;
				view.setFourBadgervalue(currNum);
				break;
			default:
				break;
		}

	}

	private void requestData() {
		String url = Constant.URL.BaseUrl + "getnotification";

		PipaApp.getHttpClient().get(url, null,
				new TorvolioHttpCallBack<NotificationContentBean>(context,
						NotificationContentBean.class) {

					@Override
					public void onSuccess(NotificationContentBean t) {
						notification = t.content.notification;

						Log.d("求职者消息数", "推荐职位数 : -> " + notification.jobrecommend + " 人脉消息数 -> "
								+ notification.connection + " 未读应聘消息 -> " + notification.interview);

						// The HR listener is optional and is told only the unfinished-interview
						// count and whether any recommendations exist.
						if (hrNumChange != null) {
							hrNumChange.setNum(notification.interview_unfinish);
							if (notification.jobrecommend > 0)
								hrNumChange.hasRecJobs(true);
							else
								hrNumChange.hasRecJobs(false);
						}

						int recJobnum = notification.jobrecommend; 
						int applyJobnum = notification.interview;
						// The job badge adds four counters. For example, 3 recommended + 1
						// interview + 2 unfinished applications + 0 applied gives 6.
						view.setFirBadgervalue(recJobnum+applyJobnum+notification.apply_unfinish+notification.applied);
						jobsFragment
								.recJobNewNums(recJobnum);
						
						Log.d("Magic", "" + notification.apply_unfinish);
						Log.d("Magic", "" + notification.applied);
						Log.d("Magic", "" + notification.interview);
						
						// The applied-jobs count uses the same counters as the badge minus the
						// recommendations, so with the example above it is 3.
						jobsFragment
								.appliedJobNewNums(notification.apply_unfinish + applyJobnum+notification.applied);
						view.setSecBadgervalue(notification.trend);
						
						XL.d(NotiCenter.tag, "PresenterJobseeker Set Mans Number");
						
						int connNum = notification.connection;
						view.setThirBadgervalue(connNum);
						
						NotiCenter.NotiMsg mansMsg = NotiCenter.obtain();
						
						mansMsg.type = NotiCenter.MsgType.FOR_MANSNUM;
						mansMsg.intValue = connNum;
						XL.d(NotiCenter.tag, "PresenterJobseeker Send Mans Number");
						
						mansMsg.post(PresenterJobseekerMain.this);

						NotiCenter.NotiMsg sysMsg = NotiCenter.obtain();

						// The system count adds broadcast, event, job status, job fair and party
						// notices. It is posted as SET_SYSNUM, which receivers add to their
						// current value.
						int msgNum = notification.boardcast + notification.event +
                                notification.jobstats +
                                notification.jobfairnotice +
                                notification.partynotice;
						sysMsg.type = NotiCenter.MsgType.SET_SYSNUM;
						sysMsg.intValue = msgNum;
						XL.d(NotiCenter.tag, "PresenterJobseeker Send Sysmsgs Number");

						sysMsg.post(PresenterJobseekerMain.this);
                        // The fourth badge also counts IM messages. For example, 4 system notices
                        // + 2 IM gives 6.
                        int sysNum = msgNum+ notification.im ;
						Log.e("Rong", "Sys noti sysNum "+sysNum);
						view.setFourBadgervalue(sysNum);
						// The second badge is reset here to likes + comments + unread job fairs,
						// replacing the trend value set earlier in this callback. For example, 2 +
						// 1 + 1 gives 4.
						int disNum = notification.trends_like+notification.trends_comment+notification.unreadjobfairs;

						sysMsg.type = NotiCenter.MsgType.TRENDS_NUM;

						sysMsg.intValue = notification.trends_like+notification.trends_comment;
						sysMsg.intJobFairValue = notification.unreadjobfairs;
						sysMsg.post(PresenterJobseekerMain.this);
						view.setSecBadgervalue(disNum);
					}
				});
	}

	@Override
	public void toBind() {
		if(fragMsgs!=null&&!((Activity)context).isFinishing()){
			Log.d("MainOptimActivity", "rc_load == toBind");
			transaction2 = fm.beginTransaction();
			SP sp = SP.create();
			// The conversation list is attached only when the chat side has stored rc_load as
			// "true".
			if(sp.getRong("rc_load").equals("true")){
				ConversationListFragment fragment = new ConversationListFragment();
				RongStaticUtil.refFriendInfo(sp.get("user_id") + "|" + sp.get("hash"), UserDataCache.getMUserData().user_name, Uri.parse(Constant.URL.ImageBaseUrl + sp.get("avatar")));
				Uri uri = Uri.parse("rong://" +
						PipaApp.getInstance().getPackageName()).buildUpon()
						.appendPath("conversationlist")
						.appendQueryParameter(Conversation.ConversationType.PRIVATE.getName(), "false")
						// 设置私聊会话非聚合显示
						.build();
				fragment.setUri(uri);
				transaction2.replace(R.id.tv_rong, fragment);
				transaction2.commitAllowingStateLoss();
				UserRefUtils.refAllConversion();
			}
		}
	}
	public void setChangeHrNum(changeHRRequest hrNumChange) {

		// Only the first listener is kept, and later calls are ignored.
		if (this.hrNumChange == null)
			this.hrNumChange = hrNumChange;
	}

	public interface changeHRRequest {

		void hasRecJobs(boolean flag);

		void setNum(int num);
	}
}
