/*
 * Loads another user's profile over HTTP and renders it into an I_PersonUserInfoView, using either
 * a jobseeker layout or an HR layout, and also handles the contact actions on that screen: add,
 * accept, delete, chat, viewing the avatar and opening the bound company. setPresenter stores the
 * view and registers for push notices. LoadingStart hides the content and waits 500 ms before
 * calling requestProfile. On success, requestProfile stores profileBean, and requestData then
 * calls LoadingSuccess, which picks the layout and finishes with initCommonData. The public userId
 * and hash fields are sent by requestProfile and reused by the contact calls, so set them before
 * loading starts.
 */
package com.torvolio.ui.profilecenter.otheirsprofilecenter.presenter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.hs.hshttplib.HttpParams;
import com.torvolio.android.jobseeker.R;
import com.torvolio.application.PipaApp;
import com.torvolio.bean.constdatabean.StaticDataBean;
import com.torvolio.bean.profilebean.EducationExpIntro;
import com.torvolio.bean.profilebean.ExpectLocatValue;
import com.torvolio.bean.profilebean.ProfileBean;
import com.torvolio.bean.profilebean.ProfileContent;
import com.torvolio.bean.profilebean.SkillIntro;
import com.torvolio.bean.profilebean.WorkExpIntro;
import com.torvolio.constants.Constant;
import com.torvolio.dao.modeldao.ConstDataCache;
import com.torvolio.dao.modeldao.MansCacheUtils;
import com.torvolio.dao.modeldao.RecmansCacheUtils;
import com.torvolio.dao.sp.SP;
import com.torvolio.http.TorvolioHttpCallBack;
import com.torvolio.net.NetBaseHelper;
import com.torvolio.receiver.JPushReceiver;
import com.torvolio.receiver.JpushConnNotifyer;
import com.torvolio.ui.activity.CompanyActivity;
import com.torvolio.ui.activity.MainOptimActivity;
import com.torvolio.ui.adapter.JobSeekerProfileEduExpAdapter;
import com.torvolio.ui.adapter.JobSeekerProfileWorkExpAdapter;
import com.torvolio.ui.presenter.presview.I_LoadingState;
import com.torvolio.ui.presenter.presview.I_PersonUserInfoView;
import com.torvolio.utils.AppInfoUtil;
import com.torvolio.utils.DateTransUtils;
import com.torvolio.utils.DensityUtils;
import com.torvolio.utils.EmptyUtils;
import com.torvolio.utils.SortUtils;
import com.torvolio.utils.logicenter.ConnectionUtils;
import com.torvolio.widgets.dialog_normal.CustomErrorDialog;
import com.torvolio.widgets.dialog_normal.CustomHeadView;
import com.torvolio.widgets.view.CustomDropdownDialog;
import com.melnofen.rong.utils.RongStaticUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the I_LoadingState callbacks that drive the load-and-render sequence, and
 * JpushConnNotifyer so that a new-connection push restarts that sequence.
 */
public class PersonUserInfoPresenter implements I_LoadingState, JpushConnNotifyer {
	private Context context;
	private View loadView;

	/**
	 * profile内容
	 */
	private ProfileBean profileBean;
	/**
	 * 静态数据
	 */
	private StaticDataBean staticData;
	/**
	 * 用户ID
	 */
	public String userId;
	/**
	 * 用户HASH
	 */
	public String hash;
	/**
	 * Both adapters are rebuilt on each render. workexpAdapter is kept as a field because its
	 * getWorkTime formats the latest job shown in the title.
	 */
	private JobSeekerProfileEduExpAdapter eduexpAdapter;
	private JobSeekerProfileWorkExpAdapter workexpAdapter;

	/**
	 * 操作的view
	 */
	private I_PersonUserInfoView view;

	/**
	 * A no-argument Handler binds to the Looper of the thread that builds the presenter, so the
	 * delayed profile request runs on that thread.
	 */
	private Handler handler = new Handler();

	/**
	 * 对求职者的profile页面body进行判空
	 */
	private boolean jobSeekerBodyEmpty = true;

	/**
	 * 初始化构造函数
	 * 
	 * @param context
	 */
	public PersonUserInfoPresenter(Context context, View loadView) {
		this.context = context;
		this.loadView = loadView;
	}

	/**
	 * Each call registers this presenter with JPushReceiver again. Pair it with unRegisterNotifyer
	 * when the screen goes away.
	 */
	public void setPresenter(I_PersonUserInfoView view) {
		this.view = view;
		registerNotifyer();
	}

	public void registerNotifyer() {
		JPushReceiver.registerNotifyer(this);
	}

	public void unRegisterNotifyer() {
		JPushReceiver.unRegisterNotifyer(this);
	}

	@Override
	public void LoadingStart() {
		// Content stays hidden from here until initCommonData makes it visible after a successful
		// render.
		view.setContentVisible(View.GONE);
		view.setDeleteVisiable(View.INVISIBLE);
		NetBaseHelper.setLoadView(loadView);
		NetBaseHelper.startLoading(context, "正在载入...");
		// 延迟0.5s后请求profile
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Runs 500 ms after LoadingStart, on the handler's thread.
				requestProfile();
			}
		}, 500);
	}

	@Override
	public void LoadingSuccess() {
		// A null user type, or any casing of "JOBSEEKER" (for example "jobseeker"), gets the
		// jobseeker layout, and every other value gets the HR layout. profileBean.profile is
		// dereferenced here, so it must be non-null when this runs.
		if (profileBean.profile.mb_usertype == null
				|| profileBean.profile.mb_usertype.toUpperCase().equals("JOBSEEKER")) {
			// 求职者profile信息
			view.addJobseekerLayout();
			// 对各个模块进行渲染
			initJobseekerData();
		} else {
			// HR的profile信息
			view.addHRLayout();
			initHRData();
		}
		// 进行公共模块的数据渲染
		initCommonData();
	}

	/**
	 * Runs after either layout has been rendered. It applies the connection state, returns the
	 * shared loading view to its initial state, and shows the content.
	 */
	private void initCommonData() {
		// 对联系人，黑名单和是否第一次看进行判断
		view.setConnection(profileBean.connection);
		// 对数据每次成功后重置loadview为初始状态
		NetBaseHelper.loadingCompete();
		view.setContentVisible(View.VISIBLE);
	}

	@Override
	public void LoadingError() {
		

	}

	/**
	 * Sends a GET to BaseUrl + "getuserprofile" with user_id and hash. Only onSuccess is
	 * overridden, so any failure is handled by TorvolioHttpCallBack and LoadingSuccess is not
	 * reached.
	 */
	public void requestProfile() {

		HttpParams params = new HttpParams();
		params.put("user_id", userId);
		params.put("hash", hash);
		String url = Constant.URL.BaseUrl + "getuserprofile";

		PipaApp.getHttpClient().get(url, params, new TorvolioHttpCallBack<ProfileContent>(context, ProfileContent.class) {

			@Override
			public void onSuccess(ProfileContent profileContent) {
				super.onSuccess(profileContent);
				// Keeps only the content part of the response. Every render and contact method
				// reads from this field afterwards.
				profileBean = profileContent.content;
				requestData();
			}
		});
	}

	private void requestData() {
		staticData = ConstDataCache.get(ConstDataCache.Column.ALL);
		LoadingSuccess();
	}

	/**
	 * 求职者的页面渲染操作
	 */
	public void initJobseekerData() {
		// title栏目的渲染操作
		setJobseekerBasicInfos();
		// 求职期望模块
		jobSeekerBodyEmpty = setJobseekerExpectInfos();
		// 专业技能模块
		jobSeekerBodyEmpty &= setJobseekerSkillexps();
		// 教育经历的设置
		jobSeekerBodyEmpty &= setJobseekerEduexps();
		// 工作经历的设置
		jobSeekerBodyEmpty &= setJobseekerWorkexps();
		// A compound &= always evaluates its right side, so all four modules are rendered even
		// after one of them has content. The body counts as empty only when every setter returned
		// true; for example, an empty expectation module with skills present gives true & false =
		// false.
		if (jobSeekerBodyEmpty) {
			view.setJobSeekerBodyEmpty(true);
		} else {
			view.setJobSeekerBodyEmpty(false);
		}
	}

	/**
	 * HR的信息初始化数据操作
	 */
	private void initHRData() {
		// title栏目的渲染操作
		setHRBasicInfos();
		// 个人绑定的企业
		setHRCompanyInfos();
	}

	/**
	 * 对求职者的title栏目的基本数据进行渲染
	 */
	private void setJobseekerBasicInfos() {
		// With no profile, only the title is marked empty and none of the basic fields are set.
		if(profileBean == null || profileBean.profile == null){
			view.setTitleEmpty(true);
			return;
		}
		view.setTitleEmpty(false);
		view.setUsername(profileBean.profile.name);
		view.setSex(profileBean.profile.sex);
		view.setAddress(profileBean.profile.state,profileBean.profile.city);
		// workexp is a month count that getWorkExStr turns into display text, with -1 meaning a
		// fresh graduate.
		view.setAduAndWorkInfo(profileBean.profile.highest_degree_level_name,getWorkExStr(profileBean.profile.workexp));
		view.setUserhead(profileBean.profile.avatar);
		view.setUserAge(DateTransUtils.getAge(profileBean.profile.dateofbirth));
		view.setNumData(profileBean.profile.num_connection, profileBean.profile.charm_degree, profileBean.profile.pos_happiness);

	}

	/**
	 * 渲染求职者的求职期望模块
	 *
	 * @return true为该模块为空，false为有内容
	 */
	private boolean setJobseekerExpectInfos() {
		// The module counts as empty when either the expectations or their job types are missing.
		// It returns true so that initJobseekerData can combine the results.
		if(profileBean.expections == null || profileBean.expections.expect_jobtypes== null){
			view.setExpectEmpty(true);
			return true;
		}

		view.setExpectEmpty(false);
		// 根据这里获取 期望的工作类型的名字，并显示
		if (profileBean.expections.expect_jobtypes != null) {
			view.setExpectTv_pos(profileBean.expections.expect_jobtypes.value);
		} else {
			view.setExpectTv_pos(null);
		}

		// 显示期望的城市
		String address = null;
		// Joins every location whose state and city are both non-null, separated by "、", and
		// appends the city only when it differs from the state. For example, (广东, 深圳) and (北京, 北京)
		// give "广东深圳、北京". If no entry qualifies, address stays null when it is passed to the view.
		if (profileBean.expections.expect_locations != null && profileBean.expections.expect_locations.value != null) {
			for (int i = 0; i < profileBean.expections.expect_locations.value.size(); i++) {
				ExpectLocatValue value = profileBean.expections.expect_locations.value.get(i);
				String state = value.state;
				String city = value.city;
				if (state != null && city != null) {
					if (address == null) {
						address = state;
						if (!state.equals(city)) {
							address = state + city;
						}
					} else {
						address = address + "、" + state;
						if (!state.equals(city)) {
							address = address + city;
						}
					}
				}
			}
		}

		// 期望地点和期望工资
		view.setExpectPosAndSalary(address, profileBean.expections.expect_salary);

		// 期望行业
		view.setTv_industry(profileBean.expections.expect_industry);
		view.setDeadlineAndWorktype(profileBean.expections.entry_deadline, profileBean.expections.expect_jobtype);

		return false;
	}

	/**
	 * 初始化专业技能面布局
	 * 
	 * @return
	 */
	private boolean setJobseekerSkillexps() {
		// Starts at true and becomes false only when at least one skill exists. Each skill is
		// rendered as a new tag view.
		boolean empty = true;
		if (profileBean.skills == null || profileBean.skills.size() == 0) {
			view.setSkillEmpty(true);
		} else {
			empty = false;
			// Clears the previous tags before adding new ones so that a reload does not duplicate
			// them.
			view.removeAlltags();
			for (SkillIntro skill : profileBean.skills) {
				TextView tvJobtag = new TextView(context);
				tvJobtag.setText(skill.name);
				tvJobtag.setTextSize(14);
				tvJobtag.setTextColor(Color.WHITE);
				// dp values are converted to pixels because setPadding takes pixels: 10 dp left
				// and right, 6 dp top and bottom.
				int paddingRL = DensityUtils.dp2px(10);
				int paddingBT = DensityUtils.dp2px(6);
				tvJobtag.setBackgroundResource(R.drawable.bg_blue);
				tvJobtag.setPadding(paddingRL, paddingBT, paddingRL, paddingBT);
				view.addSkilltag(tvJobtag);
			}
			view.tagsInvalidate();
		}

		return empty;
	}

	/**
	 * 初始化教育经历面布局
	 * 
	 * @return
	 */
	private boolean setJobseekerEduexps() {
		boolean empty = false;
		if (profileBean.schoollist == null || profileBean.schoollist.size() == 0) {
			view.setEduEmpty(true);
			empty = true;
		} else {
			view.setEduEmpty(false);
			// schoollist is a map, so its values are copied into a list that SortUtils can order
			// before the adapter receives it.
			ArrayList<EducationExpIntro> eduexps = new ArrayList<EducationExpIntro>(
					profileBean.schoollist.values());
			SortUtils.sortEduExps(eduexps);
			eduexpAdapter = new JobSeekerProfileEduExpAdapter(context);
			eduexpAdapter.setExps(eduexps);
			eduexpAdapter.setLogoVisiable(false);
			view.setEduexpsAdapter(eduexpAdapter);
		}
		return empty;
	}

	/**
	 * 初始化工作经历面布局
	 * 
	 * @return
	 */
	private boolean setJobseekerWorkexps() {
		boolean empty = false;
		if (profileBean.companylist == null || profileBean.companylist.size() == 0) {
			empty = true;
			view.setWorkexpEmpty(true);
			view.setCurrentCompanyEmpty(true);
		} else {
			view.setWorkexpEmpty(false);
			// Same copy-and-sort step as the education list, using SortUtils.sortWorkExps.
			ArrayList<WorkExpIntro> workexps = new ArrayList<WorkExpIntro>(profileBean.companylist.values());
			SortUtils.sortWorkExps(workexps);
			workexpAdapter = new JobSeekerProfileWorkExpAdapter(context);
			workexpAdapter.setExps(workexps);
			workexpAdapter.setLogoVisiable(false);
			view.setWorkexpsAdapter(workexpAdapter);
			// 第一个显示到title中
			WorkExpIntro latestWork = workexps.get(0);
			view.setCurrentCompanyEmpty(false);
			view.setCompanyname(latestWork.company_name);
			view.setPosition(latestWork.position);
			view.setTime(workexpAdapter.getWorkTime(latestWork));

		}
		return empty;
	}

	/**
	 * 获取工作经验的显示字符串
	 * 
	 * @return
	 */
	private String getWorkExStr(int months) {
		// -1 gives the fresh-graduate text. Otherwise the count splits into years and months, and
		// any zero part is left out. For example, 27 gives "2 年 3 月 工作经验", 12 gives "1 年  工作经验",
		// and 0 gives an empty string with no suffix.
		SpannableStringBuilder workExpStr = new SpannableStringBuilder();
		if (months != -1) {
			int year = months / 12;
			int month = months % 12;
			if (year != 0) {
				workExpStr.append(year + "");
				workExpStr.append(" 年 ");
			}
			if (month != 0) {
				workExpStr.append(month + "");
				workExpStr.append(" 月");
			}
			if (!EmptyUtils.isEmpty(workExpStr.toString())) {
				workExpStr.append(" 工作经验");
				ForegroundColorSpan colorSpan = new ForegroundColorSpan(
						Color.parseColor("#999999"));
				workExpStr.setSpan(colorSpan, workExpStr.length() - 4,
						workExpStr.length(),
						Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			}

		} else {
			workExpStr.append("应届毕业生");
		}
		return workExpStr.toString();
	}

	/**
	 * 对于HR的信息进行渲染
	 */
	private void setHRBasicInfos() {
		// The title is marked empty when the name is empty, but the remaining fields below are
		// still set in that case.
		if(profileBean == null || profileBean.profile == null){
			view.setTitleEmpty(true);
			return;
		}
		if(EmptyUtils.isEmpty(profileBean.profile.name)){
			view.setTitleEmpty(true);
		}else{
			view.setTitleEmpty(false);
		}

		view.setUsername(profileBean.profile.name);
		view.setSex(profileBean.profile.sex);
		view.setAddress(profileBean.profile.state,profileBean.profile.city);
		view.setUserhead(profileBean.profile.avatar);
		view.setLatestWorkName(profileBean.profile.jobtitle);
		view.setUserAge(DateTransUtils.getAge( profileBean.profile.dateofbirth));
		view.setNumData(profileBean.profile.num_connection, profileBean.profile.charm_degree, profileBean.profile.pos_happiness);
		// Either condition alone shows the user as verified.
		if(profileBean.profile.verified == 1 || profileBean.profile.verification_status == 2)
			view.setVerifyStatus(true);
		else  view.setVerifyStatus(false);
	}

	/**
	 * 对于企业的信息进行渲染
	 */
	private void setHRCompanyInfos() {
		// The company counts as bound only when bind_approved is non-zero and bind_companyid is
		// not -1. The company fields below are filled either way.
		if (profileBean.profile.bind_approved == 0 || profileBean.profile.bind_companyid == -1) {
			view.setBindCompany(false);
		} else {
			view.setBindCompany(true);

		}

		// The logo is a relative path that gets prefixed with ImageBaseUrl, and it is set only
		// when non-empty.
		if(!EmptyUtils.isEmpty(profileBean.profile.bind_companylogo)){
			String url = Constant.URL.ImageBaseUrl +profileBean.profile.bind_companylogo;
			view.setBindCompanylogo(url);
		}

		view.setBindCompanyname(profileBean.profile.companyname);
		view.setBindCompanybrief(profileBean.profile.comp_type, profileBean.profile.size_type);
		view.setBindCompanyIndustry(profileBean.profile.industry);
		view.setBindCompanyNum(profileBean.profile.jobnum, profileBean.profile.hotjobnum);
	}

	/**
	 * 跳转到聊天界面
	 */
	public void jumpToChat() {
		// The chat target id is the user id and the profile hash joined by "|", the same form used
		// for the block and unblock calls.
		RongStaticUtil.startConverstion(context, userId + "|"
				+ profileBean.profile.hash, profileBean.profile.name);
	}

	/**
	 * 添加联系人
	 */
	public void addContact(final ConnectionUtils.Relation connIndex) {
		String url = Constant.URL.BaseUrl + "saveconnection";
		HttpParams params = new HttpParams();

		// 如果是未处理的联系人状态
		switch (connIndex) {
		case NEED_ACC:
			params.put("action", "accept");
			break;
		case NOT_FRIEND:
			// 如果未处理状态为被添加为好友,则同意(判断他人的进入状态)
			if (connIndex.connCode() != null && "1001001".equals(connIndex.connCode())) {
				// 设置关注状态，为对方关注
				params.put("action", "accept");
			} else {
				// 设置关注状态，为无人关注
				params.put("action", "req");
			}

			break;
		}
		params.put("connectid", userId);
		params.put("message", "");

		// The instance initializer block sets the inherited isNeedLoadView flag when the callback
		// object is built.
		PipaApp.getHttpClient().post(url, params, new TorvolioHttpCallBack<Object>(context, Object.class) {
			{
				isNeedLoadView = true;
			}

			@Override
			public void onSuccess(String t) {
				try {
					// The current cookie string is saved to SP before the body is parsed, on every
					// response that reaches onSuccess.
					SP.create().put("cookie", PipaApp.getHttpClient().getHttpConfig().getCookieString());

					JSONObject object = new JSONObject(t);
					// An error_code of 0 means success. Any other code goes to onServerError with
					// the server's "error" text, and a JSON parse failure goes to onFailure with
					// code -1.
					int code = object.getInt("error_code");
					if (code == 0) {
						// When there is no avatar, a single space is used, so the Uri is still
						// built from ImageBaseUrl.
						String avatar = " ";
						if (profileBean.profile.avatar != null) {
							avatar = profileBean.profile.avatar;
						}
						RongStaticUtil.removeFromBlock(userId + "|" + hash,
								profileBean.profile.name,
								Uri.parse(Constant.URL.ImageBaseUrl + avatar));

						final CustomErrorDialog errorDialog = new CustomErrorDialog(
								context);
						errorDialog.setCanceledOnTouchOutside(false);
						errorDialog.setOnceSelector(null);

						// A plain request shows "request sent". An accept shows "added" and
						// switches the view to IS_FRIEND, makes the delete icon visible, and
						// enables "send message".
						if (connIndex == ConnectionUtils.Relation.NOT_FRIEND && !"1001001".equals(connIndex.connCode())) {
							errorDialog.setErrorMsg("人脉请求已发出");
						} else if (connIndex == ConnectionUtils.Relation.NEED_ACC
								|| connIndex.connCode().equals("1001001")) {
							errorDialog.setErrorMsg("成功加为人脉");
							// 设置图标可见并变化成已建立联系样式
							view.setDeleteVisiable(View.VISIBLE);
							view.setconnIndex(ConnectionUtils.Relation.IS_FRIEND);
							// 设置功能文字和查询背景颜色
							view.setOperationText("发送消息");
							view.setOperationClickable(true);

						}
						errorDialog
								.setOnClickListener(new CustomErrorDialog.OnClickListener() {

									@Override
									public void onClick(int position) {
										// Reads the relation at click time. Button 2 sets the
										// operation text from that relation and greys the button
										// (#cccccc) while the request is still pending, and any
										// other button re-enables the operation.
										ConnectionUtils.Relation tempIndex = view.getConnIndex();
										if (position == 2) {
											if (tempIndex == ConnectionUtils.Relation.IS_FRIEND) {
												view.setOperationText("发送消息");
											} else {
												view.setOperationText("等待对方确认");
												view.setOperationBgColor(Color.parseColor("#cccccc"));
											}
										} else {
											view.setOperationClickable(true);
										}
									}
								});
						errorDialog.show();
						// 请求数据，并刷新缓存
						RecmansCacheUtils.cacheFailure();
						MansCacheUtils.cacheFailure();
					} else {
						onServerError(object.getString("error"), code);
					}

				} catch (JSONException e) {
					onFailure(e, -1, e.getMessage());
				}
			}
		});

	}

	/**
	 * 点击头像后查看大图
	 */
	public void onHeadPressed() {
		// The large-image view is created every time but shown only when an avatar path exists.
		CustomHeadView view = new CustomHeadView(context);
		if(!EmptyUtils.isEmpty(profileBean.profile.avatar)){
			String url = Constant.URL.ImageBaseUrl +profileBean.profile.avatar;
			view.setBitmap(url);
			view.show();
		}
	}

	public void jumpToCompany() {
		Intent intent = new Intent(context, CompanyActivity.class);
		// The company id is passed as a string extra under "company_id".
		intent.putExtra("company_id", profileBean.profile.bind_companyid + "");
		context.startActivity(intent);
	}

	@Override
	public void onNewConn(String userName, String hash, String userId,
			String avatar) {
		// The push arguments are ignored, and any new connection reloads the whole profile from
		// the start.
		LoadingStart();
	}

    public void deleteFriend(){

        CustomDropdownDialog view = new CustomDropdownDialog(context);
        view.getWindow().setGravity(Gravity.TOP | Gravity.LEFT);
		WindowManager.LayoutParams params = view.getWindow().getAttributes();
		// With TOP | LEFT gravity, x and y are offsets from the top-left corner. Subtracting the
		// dialog width and 14 dp from the screen width, with y at 49 dp, places the dropdown near
		// the top-right.
		params.x = AppInfoUtil.getScreenWidth() - params.width - DensityUtils.dp2px(14);
		params.y = DensityUtils.dp2px(49);
        view.getWindow().setAttributes(params);
		view.setOnDelete(new CustomDropdownDialog.DeleteClickListener() {
			@Override
			public void onDeleteListener() {
				final CustomErrorDialog dialog = new CustomErrorDialog(context);
				dialog.setErrorMsg("是否要删除好友");
				dialog.setOnClickListener(new CustomErrorDialog.OnClickListener() {
					@Override
					public void onClick(int position) {
						dialog.dismiss();
						// Only button 1 confirms the deletion. Every button dismisses the dialog
						// first.
						switch (position) {
							case 1:
								dialog.dismiss();
								requestDeleteFriend();
								break;
						}
					}
				});
				dialog.show();
			}
		});
        view.show();
	}

	/**
	 * 请求删除联系人
	 */
	private void requestDeleteFriend() {
		String url = Constant.URL.BaseUrl + "saveconnection";
		HttpParams params = new HttpParams();
		params.put("action", "remove");
		params.put("connectid", userId);

		PipaApp.getHttpClient().post(url, params, new TorvolioHttpCallBack<Object>(context,Object.class) {
			{
				isNeedLoadView = true;
			}
			@Override
			public void onSuccess(String t) {
				// Saving the cookie and blocking the chat both happen before error_code is
				// checked, so they run for every response that reaches onSuccess.
				SP.create().put("cookie",PipaApp.getHttpClient().getHttpConfig().getCookieString());
				// 删除该好友聊天记录和屏蔽聊天
				RongStaticUtil.addToBlock(userId + "|"+ profileBean.profile.hash);

				try {
					JSONObject object = new JSONObject(t);
					int code = object.getInt("error_code");
					if (code == 0) {

						final CustomErrorDialog errorDialog = new CustomErrorDialog(context);
						errorDialog.setCanceledOnTouchOutside(false);
						errorDialog.setOnceSelector(null);
						errorDialog.setOnClickListener(new CustomErrorDialog.OnClickListener() {
							@Override
							public void onClick(int position) {
								// Once the friend has been removed, acknowledging the dialog opens
								// MainOptimActivity.
								Intent intent = new Intent(context, MainOptimActivity.class);
								context.startActivity(intent);

							}
						});

						errorDialog.setErrorMsg("该好友已经删除");
						errorDialog.show();
						// 请求数据，并刷新缓存
						RecmansCacheUtils.cacheFailure();
						MansCacheUtils.cacheFailure();

					} else {
						onServerError(object.getString("error"), code);
					}

				} catch (JSONException e) {
					onFailure(e, -1, e.getMessage());
				}
			}
		});
	}

}
