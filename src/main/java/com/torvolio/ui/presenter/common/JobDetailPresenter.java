/*
 * Presenter behind a job detail screen. dataFromIntent reads ids and tokens from the launching
 * Intent and picks requestJobData or requestInviteJob. Either one stores jobDetail, settles
 * companyId and the saved flag, then calls requestCompanyData, whose success stores companyBean
 * and calls didFinishRequest to fill the view. setIView must run first, because view, context,
 * adapter and the contact dialog are created there. Click handlers (apply, share, QR, HR,
 * interested toggle, back) all read the shared fields jobId, companyId, jobDetail and the saved
 * counters, so they assume a load has finished; the static comeFromType outlives each instance
 * until onBackPressed resets it.
 */
package com.torvolio.ui.presenter.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.hs.hshttplib.HttpParams;
import com.torvolio.android.jobseeker.R;
import com.torvolio.application.PipaApp;
import com.torvolio.bean.InviteBean;
import com.torvolio.bean.jobbean.CompanyBean;
import com.torvolio.bean.jobbean.CompanyContentBean;
import com.torvolio.bean.jobbean.JobDetail;
import com.torvolio.bean.jobbean.JobDetailContent;
import com.torvolio.bean.jobbean.JobIntro;
import com.torvolio.bean.profilebean.ResponseBean;
import com.torvolio.bean.userbean.HrBean;
import com.torvolio.constants.Constant;
import com.torvolio.dao.modeldao.AppliedjobsCacheUtils;
import com.torvolio.dao.modeldao.RecjobsCacheUtils;
import com.torvolio.dao.sp.SP;
import com.torvolio.http.TorvolioHttpCallBack;
import com.torvolio.net.NetBaseHelper;
import com.torvolio.ui.activity.CompanyActivity;
import com.torvolio.ui.activity.HRsActivity;
import com.torvolio.ui.activity.interested.activity.InterestedMansActivity;
import com.torvolio.ui.activity.interested.adapter.InterestedMansHeadAdapter;
import com.torvolio.ui.activity.jobseeker.CompleteInfoProgressActivity;
import com.torvolio.ui.fragment.jobseeker.AppliedjobsFragment;
import com.torvolio.ui.fragment.jobseeker.RecJobsFragment;
import com.torvolio.ui.jobfair.controll.JobFairControllCenter;
import com.torvolio.ui.presenter.presview.IJobDetailView;
import com.torvolio.ui.profilecenter.common.ui.HrMyIndexActivity_Version160;
import com.torvolio.ui.profilecenter.common.ui.JsMyIndexActivity_Version160;
import com.torvolio.ui.profilecenter.common.ui.JsProfileActivity_Version160;
import com.torvolio.ui.profilecenter.common.ui.OtherUserIndexActivity_Version160;
import com.torvolio.utils.EmptyUtils;
import com.torvolio.utils.JobstatusLogic;
import com.torvolio.utils.SalaryWrapper;
import com.torvolio.utils.XL;
import com.torvolio.utils.XT;
import com.torvolio.utils.codehelper.CodeFactory;
import com.torvolio.utils.logicenter.JobCenter;
import com.torvolio.widgets.dialog_normal.CustomCodeImageDialog;
import com.torvolio.widgets.dialog_normal.CustomErrorDialog;
import com.torvolio.widgets.dialog_normal.DialogJobdetailContactHR;
import com.melnofen.share.ShareActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 职位详情
 */
public class JobDetailPresenter {

	/**
	 * Assigned only from a network response in requestJobData or requestInviteJob; every click
	 * handler that dereferences it needs that load to have completed.
	 */
	private JobDetail jobDetail; // 职位详情

	/**
	 * Assigned in requestCompanyData's success callback just before didFinishRequest, which reads
	 * it without a null check, as does shareTheJob.
	 */
	private CompanyBean companyBean; // 公司详情

	/**
	 * Kept as a String; when the source job_id is -1 the plain id field supplies it instead.
	 */
	private String jobId; // 职位id
	private String companyId; // 公司id

	/**
	 * A non-null value routes loading through requestInviteJob and makes didFinishRequest derive
	 * the button text from JobstatusLogic.
	 */
	private String inviteToken; // Invite Token
	/**
	 * Taken from JobIntro.token; serves as the invite token fallback when the apply flag is 1, and
	 * is passed as "token" to CompleteInfoProgressActivity.
	 */
	private String completeToken; // 补全资料参数

	/**
	 * Text shown on the operation button; onOperationPressed compares its argument against
	 * resource strings to decide what a tap does.
	 */
	private String jobStatus; // 职位状态

	/**
	 * A class name read from the "back_ac" extra; onBackPressed loads it by reflection and starts
	 * it before finishing.
	 */
	private String backAc; // Back Act

	private DataAdapter adapter;

	/**
	 * num_saved is the count text shown in brackets; temp_num_saved is the integer adjusted by
	 * each interested toggle, never allowed below 0.
	 */
	private String num_saved;
	private int temp_num_saved;

	private IJobDetailView view; // 视图
	private Context context; // Context

	/**
	 * Set only when the user accepts the profile completion dialog after apply code 80053;
	 * didFinishLoading consumes it once.
	 */
	private boolean isNeedToRefresh = false;

	/**
	 * savedState holds the latest toggle action ("save" or "unsave") sent by postInterestedData,
	 * savedStateStatus the state as loaded; both stay empty until set, and onBackPressed compares
	 * them.
	 */
	private String savedState="";
	private String savedStateStatus="";
	
	public static final String tag=JobDetailPresenter.class.getSimpleName();
	
	/**
	 * Caller markers compared against comeFromType in onBackPressed; being static, comeFromType
	 * keeps its value across instances until onBackPressed resets it to comeType0.
	 */
	public static int comeType0=10000;
	public static int comeType1=10001;
	public static int comeType2=10002;
	
	public static int comeFromType=comeType0;

	/**
	 * 设置 IView
	 * 
	 * @param view
	 */
	public void setIView(final Context context, IJobDetailView view) {
		// Must be called before any other method, since every later method uses view and context
		// and didFinishRequest uses the adapter.
		this.view = view;
		this.context = context;

		dialogJobdetailContactHR = new DialogJobdetailContactHR(context);

		// Each item's click listener reads the position from the clicked view's tag and indexes
		// jobDetail.saved_users, so the tag has to be an Integer index into that same list.
		adapter = new DataAdapter(new ViewHolderItemView() {

			@Override
			public ViewHolder getItemView() {
				return new InterestedMansHeadAdapter(context,
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {

								int position = (Integer) v.getTag();
								
								// A saved user without memberid or hash gets a toast and no
								// navigation.
								if(EmptyUtils.isEmpty(jobDetail.saved_users.get(position).memberid) ||EmptyUtils.isEmpty(jobDetail.saved_users.get(position).hash)){
									
									Toast.makeText(context, "账户数据异常", Toast.LENGTH_SHORT).show();
									
									return;
								}

								Intent intent = null;

								// The current user's id is compared with the clicked memberid as
								// strings; a match opens the user's own index page, chosen by
								// user_type with jobseeker as the default when it is empty,
								// otherwise the other-user page gets userid and hash.
								String myId = SP.create().get("user_id");
								if (myId.equals(""+
										jobDetail.saved_users.get(position).memberid)) {

									String userType = SP.create().get(
											"user_type");
									if (EmptyUtils.isEmpty(userType)) {
										userType = "jobseeker";
									}

									if (userType
											.toLowerCase()
											.equals("jobseeker")) {
										intent = new Intent(context,
												JsMyIndexActivity_Version160.class);
									} else {
										intent = new Intent(context,
												HrMyIndexActivity_Version160.class);
									}

								} else {

									intent = new Intent(context,
											OtherUserIndexActivity_Version160.class);
									intent.putExtra(
											"userid",
											""+jobDetail.saved_users
													.get(position).memberid);
									intent.putExtra(
											"hash",
											jobDetail.saved_users.get(position).hash);
								}

								// REORDER_TO_FRONT brings an existing instance of the target
								// activity forward instead of stacking another one.
								intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
								context.startActivity(intent);
							}
						});
			}
		});
	}
	
	/**
	 * 设置数据源
	 * 
	 * @param intent
	 */
	public void dataFromIntent(Intent intent) {
		// 读取数据
		JobIntro jobIntro = (JobIntro) intent.getSerializableExtra("JobIntro");
		inviteToken = intent.getStringExtra("invite_token");
		// The "apply" extra defaults to 0; only the value 1 changes token handling below.
		int flag = intent.getIntExtra("apply", 0);
		// 职位状态
		jobStatus = intent.getStringExtra("status");

		// backAc
		backAc = intent.getStringExtra("back_ac");

		// Complete Token
		completeToken = jobIntro == null ? null : jobIntro.token;

		// The bottom menu stays hidden until didFinishRequest shows it after both requests
		// succeed.
		view.setRootVisibility(View.VISIBLE);
		view.setErrorVisibility(View.GONE);
		view.setBottomMenuVisibility(View.GONE);

		if (jobIntro != null) {
			// A job_id of -1 makes the plain id field the job id; didFinishRequest later
			// recomputes both ids from the loaded detail the same way.
			if (jobIntro.job_id == -1) {
				jobId = "" + jobIntro.id;
			} else {
				jobId = "" + jobIntro.job_id;
			}
			// company_id takes precedence, with employer_id as the fallback.
			if (EmptyUtils.isEmpty(jobIntro.company_id)) {
				companyId = jobIntro.employer_id;
			} else {
				companyId = jobIntro.company_id;
			}
		}

		// flag为1 且 inviteToken为空 则使用jobintro的token
		if (flag == 1) {
			// Example: flag 1, no invite_token extra, JobIntro token "t" gives inviteToken "t" and
			// requestInviteJob. With flag 1 and both tokens null, requestInviteJob is still chosen
			// and then sends jobid and companyid in place of invite_code; only a null token with a
			// flag other than 1 uses requestJobData.
			inviteToken = inviteToken == null ? completeToken : inviteToken;
		}

		// 网络请求职位详情
		if (inviteToken == null && flag != 1)
			requestJobData();
		else
			requestInviteJob();
	}

	/**
	 * 是否需要刷新
	 */
	public void didFinishLoading() {
		// Runs the reload at most once per set flag: it clears isNeedToRefresh, adopts
		// JobCenter.mStatus as the new button text if present and clears it, then reloads through
		// requestJobData, never the invite request.
		if (isNeedToRefresh) {
			isNeedToRefresh = false;

			if (!EmptyUtils.isEmpty(JobCenter.mStatus)) {
				jobStatus = JobCenter.mStatus;

				JobCenter.mStatus = null;
			}

			requestJobData();
		}
	}

	/**
	 * 网络请求完毕
	 */
	public void didFinishRequest() {

		// Ids are recomputed from the loaded detail and override whatever came from the Intent;
		// this method runs only from requestCompanyData's success, so jobDetail and companyBean
		// are both set.
		if (jobDetail.job_id == -1) {
			jobId = "" + jobDetail.id;
		} else {
			jobId = "" + jobDetail.job_id;
		}
		if (EmptyUtils.isEmpty(jobDetail.company_id)) {
			companyId = jobDetail.employer_id;
		} else {
			companyId = jobDetail.company_id;
		}

		view.setRootVisibility(View.VISIBLE);
		view.setErrorVisibility(View.GONE);
		view.setBottomMenuVisibility(View.VISIBLE);

		// 设置职位名称
		view.setJobName(jobDetail.job_title);
		// 设置薪资
		if(!EmptyUtils.isEmpty(jobDetail.salary)){
			// Display precedence: salary, then salary_type, both passed through SalaryWrapper, and
			// the literal "面议" when both are empty.
			String salary= SalaryWrapper.wrapSalary(jobDetail.salary);
			view.setSalary(salary);
		}else if(!EmptyUtils.isEmpty(jobDetail.salary_type)){
			String salary_type=SalaryWrapper.wrapSalary(jobDetail.salary_type);
			view.setSalary(salary_type);
		}else{
			view.setSalary("面议");
		}

		// 设置工作地址
		String address="";
		// Example: state "A" and city "B" give "AB"; state "A" and city "A" give "A", so a city
		// equal to its province is not doubled.
		if (!EmptyUtils.isEmpty(jobDetail.state)) {
			address += jobDetail.state;
		}
		// 防止城市和省一样
		if (!EmptyUtils.isEmpty(jobDetail.city)
				&& !jobDetail.city.equals(jobDetail.state)) {
			address += jobDetail.city;
		}
		view.setAddress(address);
		// 设置经验
		if (!EmptyUtils.isEmpty(jobDetail.job_exp)) {
			// exp_name is the fallback when job_exp is empty.
			view.setWorkexp(jobDetail.job_exp);
		} else {
			view.setWorkexp(jobDetail.exp_name);
		}
		// 设置学历要求
		view.setEduexp(jobDetail.degree_level);
		// 设置职位标签
		if (EmptyUtils.isEmpty(jobDetail.tags)) {
			view.setJobTags(null);
		} else {
			// Tags are comma separated, so "a,b" becomes ["a", "b"]; an empty value passes null.
			String[] tagsStr = jobDetail.tags.split(",");
			view.setJobTags(tagsStr);
		}
		// 设置职位介绍
		if (!EmptyUtils.isEmpty(jobDetail.long_desc)) {
			// 职位描述 过滤

			String long_1 = jobDetail.long_desc.replaceAll("&amp;", "&")
					.replaceAll("&amp;", "&").replaceAll("&quot;", "\"")
					.replaceAll("&lt;", "<").replaceAll("&gt;", ">")
					.replaceAll("&ldquo;", "“").replaceAll("&rdquo;", "”")
					.replaceAll("&mdash;", "—").replaceAll("&middot;", "·")
					.replaceAll("&hellip;", "…").replace("<p>", "")
					.replace("</p>", "");

			// The entity replacements run before Html.fromHtml, with &amp; replaced first and
			// twice, so "&amp;lt;" becomes "&lt;" and then "<"; the p tags are stripped so
			// paragraphs do not add spacing.
			view.setJobIntroduction(Html.fromHtml(long_1));
		} else {
			view.setJobIntroduction(null);
		}

		// //////////////// 公司 //////////////////

		// 公司名称
		view.setCompanyName(companyBean.comp_name);

		// 公司规模
		view.setCompanySize(companyBean.size_type);
		// 公司类型
		view.setCompanyType(companyBean.comp_type);
		// 公司行业
		view.setCompanyIndustry(companyBean.industry);

		// 公司Logo
		if (EmptyUtils.isEmpty(companyBean.img_url)) {
			view.setCompanyLogo(null);
		} else {
			// img_url is relative and is prefixed with ImageBaseUrl.
			String logo_url = Constant.URL.ImageBaseUrl + companyBean.img_url;
			view.setCompanyLogo(logo_url);
		}

		// 公司招聘职位和推荐职位
		if (jobDetail.jobnum == -1 || jobDetail.hotjobnum == -1) {
			// A value of -1 in either count hides the whole company job section, not just one
			// number.
			view.hideCompanyJobpart();
		} else {
			view.showCompanyJobpart();
			view.setRecruit("" + jobDetail.jobnum);
			view.setRecommend("" + jobDetail.hotjobnum);
		}

		// 设置Opertation文字
		if (inviteToken != null) {
			// On the invite path, any status other than the apply-now string collapses to "已申请";
			// otherwise the status from the Intent or didFinishLoading is kept, defaulting to
			// apply-now when empty.
			jobStatus = JobstatusLogic.getStatusNoTime(jobDetail);
			if (!jobStatus.equals(context.getString(R.string.new_apply_now))) {
				jobStatus = "已申请";
			}
			view.setOperationText(jobStatus);
		} else {
			if (!EmptyUtils.isEmpty(jobStatus))
				view.setOperationText(jobStatus);
			else {
				jobStatus = context.getString(R.string.new_apply_now);
				view.setOperationText(jobStatus);
			}
		}

		String userType = SP.create().get("user_type");

		// For an HR user the operation and interested controls are made unclickable and the
		// interested UI is set to its true state.
		if (userType.toLowerCase().equals("hr")) {
			view.setOperationClickable(false);
			view.setInterestedClickable(false);
			view.setInterestedUI(true);
		}

		view.setHrs(jobDetail.hr_list);

		// 填充满数据
		if (!SP.create().getString("user_type").toLowerCase()
				.equals("jobseeker")) {
			// The saved users strip is filled only when user_type is not jobseeker, and only when
			// the list is present.
			if (jobDetail.saved_users != null) {
				adapter.appendData(jobDetail.saved_users, true);
				view.setMansAdapter(adapter);
			}
		}

		// 是否有JobFai
		if (jobDetail.jobfairs != null && jobDetail.jobfairs.size() > 0) {

			// The job fair entry shows only for a non-empty jobfairs list.
			view.showHideJobFair(true);

		} else {
			view.showHideJobFair(false);
		}
	}

	/**
	 * 申请成功后更新状态
	 */
	protected void didFinishApply(JobDetail jobDetail) {

		JobIntro jobintro = new JobIntro();
		jobintro.id = jobDetail.id;
		jobintro.job_id = jobDetail.job_id;
		jobintro.company_id = jobDetail.company_id;
		jobintro.jobseeker_id = jobDetail.jobseeker_id;

		// Reached from applyPosition when the server answers code 40030 with the job content; the
		// button label and the toast are the only visible changes.
		view.setOperationText("已申请");

		XT.show("申请成功");

		// Cache 缓存职位已申请的数据
		RecjobsCacheUtils.cacheFailer();
		// Called together with the recommended-jobs cacheFailer call just above, so the
		// recommended and applied job caches are treated alike after an apply.
		AppliedjobsCacheUtils.cacheFailer();
	}

	/**
	 * 返回事件
	 */
	public void onBackPressed() {
		
		//标记已经收藏的数据由于页面栈退回，所以发生了变化，需要刷新
		if (!EmptyUtils.isEmpty(savedState)&&!EmptyUtils.isEmpty(savedStateStatus)&&(!savedState.equals(savedStateStatus))) {
			// A list is flagged for refresh only when both states are non-empty and differ: loaded
			// "save" then toggled to "unsave" sets the flag for comeType1 or comeType2, while
			// toggling twice returns to "save" and sets nothing.
			if (comeFromType==comeType1) {
				RecJobsFragment.rec_job_need_ref=true;
			}
			if (comeFromType==comeType2) {
				AppliedjobsFragment.apl_job_need_ref=true;
			}
		}

		// Reset so a later screen opened without a caller marker starts from comeType0.
		comeFromType=comeType0;
		
		// CompanyActivity is restarted with company_id; any other class name is started by
		// reflection with no extras, a load failure is printed and ignored, and the activity
		// finishes in every case.
		if (!EmptyUtils.isEmpty(backAc)) {
			// Activity名字相同
			if (backAc.equals(CompanyActivity.class.getCanonicalName())) {

				Intent intent = new Intent(context, CompanyActivity.class);
				intent.putExtra("company_id", companyId);
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				context.startActivity(intent);

			} else { // Activity名字不同
				try {
					Class backDst = Class.forName(backAc);

					Intent intent = new Intent(context, backDst);
					intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

					context.startActivity(intent);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		((Activity) context).finish();
	}

	/**
	 * 点击事件
	 * 
	 * @param status
	 */
	public void onOperationPressed(String status) {

		String userType = SP.create().get("user_type");

		// Only non-HR users act here. Apply-now posts the application; the hr_questions status
		// opens CompleteInfoProgressActivity for result with request code 1, which
		// onActivityResult handles; any other status does nothing.
		if (!userType.toLowerCase().equals("hr")) {
			if (status.equals(context.getString(R.string.new_apply_now))) {
				applyPosition();
			} else if (status.equals(context.getString(R.string.hr_questions))) {

				JobIntro jobintro = new JobIntro();
				jobintro.id = jobDetail.id;
				jobintro.job_id = jobDetail.job_id;
				jobintro.company_id = jobDetail.company_id;
				jobintro.jobseeker_id = jobDetail.jobseeker_id;

				Intent intent = new Intent();
				intent.setClass(context, CompleteInfoProgressActivity.class);
				intent.putExtra("token", completeToken);
				intent.putExtra("job_intro", jobintro);
				((Activity) context).startActivityForResult(intent, 1);
			}
		}
	}

	/**
	 * 分享职位
	 */
	public void shareTheJob() {
		
		JobIntro job = new JobIntro();
		

		// The id is chosen by the same -1 rule as jobId; note that company_id falls back to
		// companyBean.user_id here, not to employer_id.
		long id = jobDetail.job_id;
		if (jobDetail.job_id == -1) {
			id = jobDetail.id;
		}

		job.job_id = id;
		job.id =  jobDetail.id ;
		if (EmptyUtils.isEmpty(jobDetail.company_id)) {
			job.company_id = companyBean.user_id;
		} else {
			job.company_id = jobDetail.company_id;
		}
		job.employer_id = jobDetail.employer_id;
		job.salary = jobDetail.salary;
		job.salary_type = jobDetail.salary_type;
		job.comp_avatar = jobDetail.comp_avatar;
		job.comp_name = jobDetail.comp_name;
		job.job_title = jobDetail.job_title;
		job.state = jobDetail.state;
		job.city = jobDetail.city;
		job.shareurl = "";
		job.sub_domain = jobDetail.sub_domain;

		job.job_exp = jobDetail.job_exp;
		job.degree_level = jobDetail.degree_level;
		job.exp_name = jobDetail.exp_name;
		
		// The JobIntro travels as the "shareJob" extra together with the share sheet title texts.
		Intent share = new Intent(context, ShareActivity.class);
		share.putExtra("shareJob", job);
		
		share.putExtra("sharetype", "分享职位到:");
		share.putExtra("sharetitle", "职位分享");

		context.startActivity(share);
	}

	/**
	 * 点击二维码
	 */
	public void onQRCodePressed() {
		CustomCodeImageDialog qrView = new CustomCodeImageDialog(context);
		String subDomain = jobDetail.sub_domain;

		// Group 1 captures the scheme with "://", [wW]{0,3} swallows a leading "www", and group 2
		// captures the rest up to and including the first slash; a remainder of ".host/" loses its
		// leading dot, giving scheme + sub_domain + ".host/" + "?jobid=…&companyid=…".
		String pat="(http://|https://)[wW]{0,3}([^/]+/).*";
		
		Pattern pattern=Pattern.compile(pat);
		
		Matcher matcher=pattern.matcher(Constant.URL.BaseUrl);
		
		// BaseUrl has to match the pattern, because group() throws IllegalStateException after a
		// failed match.
		matcher.matches();
		
		String host=matcher.group(1);
		String baseUrl=matcher.group(2);
		
		if(baseUrl.startsWith(".")){
			baseUrl=baseUrl.substring(1, baseUrl.length());
		}
		
		String orgCode=host+subDomain+"."+baseUrl+"?jobid="+jobId+"&companyid="+companyId;
		XL.d(tag, "OrgCode -> "+orgCode);

		Bitmap qrBm = CodeFactory.createQRImage(orgCode, null);

		qrView.setBitmapImg(qrBm);
		qrView.setText("扫一扫二维码，分享职位");
		qrView.show();
	}

	/**
	 * 点击HR
	 */
	public void onHrsPressed() {
		// More than one HR opens the list screen; otherwise the first entry is used directly, so
		// hr_list must hold at least one element.
		if (jobDetail.hr_list.size() > 1) {
			Intent intent = new Intent(context, HRsActivity.class);
			intent.putExtra("hr_list", jobDetail.hr_list);
			context.startActivity(intent);

		} else {
			HrBean hr = jobDetail.hr_list.get(0);
			String userId = "" + hr.user_id;
			String userHash = hr.hash;

			Intent intent = null;

			String myId = SP.create().get("user_id");
			// The same self check as the saved users click: the user's own index page by
			// user_type, or the other-user page with userid and hash.
			if (myId.equals(userId)) {

				String userType = SP.create().get("user_type");
				if (EmptyUtils.isEmpty(userType)) {
					userType = "jobseeker";
				}

				if (userType.toLowerCase()
						.equals("jobseeker")) {
					intent = new Intent(context,
							JsMyIndexActivity_Version160.class);
				} else {
					intent = new Intent(context,
							HrMyIndexActivity_Version160.class);
				}

			} else {

				intent = new Intent(context,
						OtherUserIndexActivity_Version160.class);
				intent.putExtra("userid",
						userId);
				intent.putExtra("hash",
						userHash);
			}

			context.startActivity(intent);
		}
	}

	public void onCompanyPressed() {
		// REORDER_TO_FRONT reuses a CompanyActivity already in the task, which matters because
		// onBackPressed can also start one.
		Intent intent = new Intent(context, CompanyActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		intent.putExtra("company_id", companyId);
		context.startActivity(intent);
	}

	public void setChangeInterestedState() {

		// PipaApp.RecChange is set on every call, even when saved is absent and nothing toggles.
		PipaApp.RecChange = true;

		if (jobDetail.saved == null || jobDetail.saved == "") {
		} else {

			// Only "1" and "0" flip; any other value stays unchanged and leaves the count and
			// label alone.
			if (jobDetail.saved.equals("1")) {
				jobDetail.saved = "0";
			} else if (jobDetail.saved.equals("0")) {
				jobDetail.saved = "1";
			}

			// Example: saved "0" with temp_num_saved 3 becomes "1", savedState "save", count 4 and
			// the label with 4 in brackets; unsaving at 0 keeps 0 and shows the label without
			// brackets.
			if (jobDetail.saved.equals("1")) {
				savedState = "save";
				view.interested();
				temp_num_saved++;

			} else if (jobDetail.saved.equals("0")) {
				savedState = "unsave";
				view.unInterested();
				if (temp_num_saved > 0)
					temp_num_saved--;
				else {
					temp_num_saved = 0;
				}
			}

			num_saved = String.valueOf(temp_num_saved);
			jobDetail.num_saved = num_saved;

			if (temp_num_saved > 0) {
				view.setInterested(context.getResources().getString(
						R.string.layout_job_detail_interested)
						+ context.getResources().getString(
								R.string.layout_job_detail_left_brackets)
						+ num_saved
						+ context.getResources().getString(
								R.string.layout_job_detail_right_brackets));
			} else {
				view.setInterested(context.getResources().getString(
						R.string.layout_job_detail_interested));
			}

		}

	}

	/**
	 * Built in setIView and shown by onDefaultHrClicked.
	 */
	DialogJobdetailContactHR dialogJobdetailContactHR;
	
	/**
	 * Sends whatever savedState holds, so setChangeInterestedState has to run first for the new
	 * action to be sent; the response and any failure are ignored, and the local toggle stands
	 * either way.
	 */
	public void postInterestedData() {

		String url = Constant.URL.BaseUrl + "savepos";
		
		String temp_jobs = String.valueOf(jobDetail.id);
		// A null employer_id falls back to company_id, and that value is written back into
		// jobDetail as well as sent.
		jobDetail.employer_id = jobDetail.employer_id == null ? jobDetail.company_id
				: jobDetail.employer_id;
		
		HttpParams params = new HttpParams();
		params.put("action", savedState);
		// The job id sent is jobDetail.id itself, not the -1-adjusted jobId.
		params.put("jobid", temp_jobs);
		params.put("companyid", jobDetail.employer_id);

		PipaApp.getHttpClient().post(url, params,
				new TorvolioHttpCallBack<ResponseBean>(context, ResponseBean.class) {
					@Override
					public void onPreStart() {
					}

					@Override
					public void onSuccess(ResponseBean intro) {

					}

					@Override
					public void onFailure(Throwable error, int statusCode,
							String responseString) {
					}

				});

	}

	/**
	 * Only request code 1 with RESULT_OK and a true "completed" extra changes the button to the
	 * applied label; data must be non-null in that case.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 1: {
				boolean isSucceed = data.getBooleanExtra(
						"completed", false);
				if (isSucceed) {
					view.setOperationText("已申请");
				}
				break;
			}
			}
		}
	}

	/**
	 * 请求公司详情
	 */
	private void requestCompanyData() {

		String url = Constant.URL.BaseUrl + "getcompanyinfo";

		HttpParams params = new HttpParams();
		// The company id is sent under the parameter name user_id.
		params.put("user_id", companyId);

		PipaApp.getHttpClient().get(url, params,
				new TorvolioHttpCallBack<CompanyContentBean>(context, CompanyContentBean.class) {

					@Override
					public void onSuccess(CompanyContentBean t) {
						// Success ends the loading indicator started by the job request and
						// renders the page; a server error only ends loading, while a failure also
						// shows the error page.
						NetBaseHelper.loadingCompete();

						companyBean = t.content;
						didFinishRequest();
					}

					@Override
					public void onServerError(String errorMsg, int errorCode) {
						super.onServerError(errorMsg, errorCode);
						NetBaseHelper.loadingCompete();
					}

					@Override
					public void onFailure(Throwable error, int statusCode,
							String responseString) {
						super.onFailure(error, statusCode, responseString);
						NetBaseHelper.loadingCompete();

						view.setErrorPage();
					}
				});
	}

	/**
	 * 通过公司ID和用户ID获取职位详情
	 */
	private void requestJobData() {

		// The loading indicator started in onPreStart stays up until requestCompanyData finishes.
		String url = Constant.URL.BaseUrl + "getpositiondetail";

		HttpParams params = new HttpParams();
		params.put("jobid", jobId);
		params.put("companyid", companyId);

		PipaApp.getHttpClient().get(url, params,
				new TorvolioHttpCallBack<JobDetailContent>(context, JobDetailContent.class) {

					@Override
					public void onPreStart() {
						super.onPreStart();

						// The message is empty, so only the indicator is shown.
						NetBaseHelper.startLoading(context, "");
					}

					@Override
					public void onSuccess(JobDetailContent t) {
						if (t.content != null) {

							jobDetail = t.content;

							// companyId is filled from the response only when the Intent gave
							// none, with the same company_id then employer_id order.
							if (EmptyUtils.isEmpty(companyId)) {
								if (EmptyUtils.isEmpty(jobDetail.company_id)) {
									companyId = jobDetail.employer_id;
								} else {
									companyId = jobDetail.company_id;
								}
							}

							// The company request is sent before the saved state and counts below
							// are applied; didFinishRequest runs later from its callback.
							requestCompanyData();
							
							if (jobDetail.saved == null
									|| jobDetail.saved == "") {
							} else {
								
								if (jobDetail.saved.equals("1")) {
									
									// savedStateStatus records the state as loaded, for
									// onBackPressed to compare against later toggles.
									savedStateStatus = "save";
									
									view.interested();
									
								} else if (jobDetail.saved.equals("0")) {
									
									savedStateStatus = "unsave";
									
									view.unInterested();
								}
							}

							// A null or empty num_saved counts as 0, as on the invite path;
							// Integer.parseInt still throws on a non-numeric value.
							if (EmptyUtils.isEmpty(jobDetail.num_saved)) {
								temp_num_saved = 0;
							} else {
								temp_num_saved = Integer
										.parseInt(jobDetail.num_saved);
							}

							num_saved = jobDetail.num_saved;
							view.setInterested(context.getResources().getString(
									R.string.layout_job_detail_interested)
									+ context
											.getResources()
											.getString(
													R.string.layout_job_detail_left_brackets)
									+ jobDetail.num_saved
									+ context
											.getResources()
											.getString(
													R.string.layout_job_detail_right_brackets));

							Log.d("Magic", "jobDetail.renew ="+jobDetail.renew);
							Log.d("Magic", "jobDetail.publish_date ="+jobDetail.publish_date);

							// renew is used unless it is empty or the all-zero timestamp; only the
							// part before the first space, the date, follows the time label, and
							// the publish_date fallback must be non-null.
							if (!EmptyUtils.isEmpty(jobDetail.renew) && !"0000-00-00 00:00:00".equals(jobDetail.renew)) {

								String[] data = jobDetail.renew.split(" ");
								view.setReNewDate(context.getResources().getString(R.string
										.layout_job_detail_time) + " " + data[0]);
							} else {
								String[] tempData = jobDetail.publish_date.split(" ");
								view.setReNewDate(context.getResources().getString(R.string
										.layout_job_detail_time) + " " + tempData[0]);
							}

							// The count appears in brackets only when above 0, so a num_saved of
							// "0" shows the bare label.
							if (temp_num_saved > 0) {

								view.setInterested(context.getResources().getString(
										R.string.layout_job_detail_interested)
										+ context
										.getResources()
										.getString(
												R.string.layout_job_detail_left_brackets)
										+ num_saved
										+ context
										.getResources()
										.getString(
												R.string.layout_job_detail_right_brackets));
							} else {
								view.setInterested(context.getResources().getString(
										R.string.layout_job_detail_interested));
							}
						}
					}

					@Override
					public void onServerError(String errorMsg, int errorCode) {
						super.onServerError(errorMsg, errorCode);
						NetBaseHelper.loadingCompete();
					}

					@Override
					public void onFailure(Throwable error, int statusCode,
							String responseString) {
						super.onFailure(error, statusCode, responseString);
						NetBaseHelper.loadingCompete();

						view.setErrorPage();
					}
				});
	}

	/**
	 * 通过发送邀请码获取职位信息的信息
	 */
	private void requestInviteJob() {
		String url = Constant.URL.BaseUrl + "getinvitationinfo";

		HttpParams params = new HttpParams();
		// An invite token sends invite_code alone; without one the job and company ids are sent.
		if (inviteToken != null)
			params.put("invite_code", String.valueOf(inviteToken));
		else {
			params.put("jobid", jobId);
			params.put("companyid", companyId);
		}

		PipaApp.getHttpClient().get(url, params,
				new TorvolioHttpCallBack<InviteBean>(context, InviteBean.class) {
					@Override
					public void onPreStart() {
						super.onPreStart();

						NetBaseHelper.startLoading(context, "");
					}

					@Override
					public void onSuccess(InviteBean t) {
					}

					@Override
					public void onServerError(String errorMsg, int errorCode) {
						// Only code 40030 loads the page here: the detail comes from
						// getResponse().getData().content.jobdetail, and any other code gets the
						// default handling and ends the loading indicator.
						if (errorCode == 40030) {

							jobDetail = getResponse().getData().content.jobdetail;

							// Filling inviteToken from the detail makes didFinishRequest take the
							// invite branch for the button text.
							inviteToken = inviteToken == null ? jobDetail.token
									: inviteToken;
							// The HR list is read from hrlist when hr_list is absent, so
							// onHrsPressed and setHrs see one field.
							jobDetail.hr_list = jobDetail.hr_list == null ? jobDetail.hrlist
									: jobDetail.hr_list;

							// As in requestJobData, an Intent company id wins over the response.
							if (EmptyUtils.isEmpty(companyId)) {
								if (EmptyUtils.isEmpty(jobDetail.company_id)) {
									companyId = jobDetail.employer_id;
								} else {
									companyId = jobDetail.company_id;
								}
							}

							requestCompanyData();

							
							if (jobDetail.saved == null
									|| jobDetail.saved == "") {
							} else {
								
								if (jobDetail.saved.equals("1")) {
									
									// Recorded for the same onBackPressed comparison as on the
									// normal path.
									savedStateStatus = "save";
									
									view.interested();
								} else if (jobDetail.saved.equals("0")) {
									
									savedStateStatus = "unsave";
									view.unInterested();
								}
							}
							
							// A null or empty num_saved counts as 0, while Integer.parseInt throws
							// on non-numeric text.
							if (EmptyUtils.isEmpty(jobDetail.num_saved)) {
								temp_num_saved = 0;
							} else {
								temp_num_saved = Integer
										.parseInt(jobDetail.num_saved);
							}
								

							num_saved = jobDetail.num_saved;
							view.setInterested(context.getResources().getString(
									R.string.layout_job_detail_interested)
									+ context
											.getResources()
											.getString(
													R.string.layout_job_detail_left_brackets)
									+ jobDetail.num_saved
									+ context
											.getResources()
											.getString(
													R.string.layout_job_detail_right_brackets));

							String tempTime = jobDetail.renew;

							String[] tagStrs;
							// Same date rule as requestJobData: renew unless empty or all zero,
							// else publish_date, showing the part before the first space.
							if (!EmptyUtils.isEmpty(tempTime) && !"0000-00-00 00:00:00".equals(tempTime)) {
								tagStrs = tempTime.split(" ");
							} else {
								tagStrs = jobDetail.publish_date.split(" ");
							}
							view.setReNewDate(context.getResources().getString(R.string
									.layout_job_detail_time) + " " + tagStrs[0]);

							// Brackets with the count only when above 0.
							if (temp_num_saved > 0) {
								view.setInterested(context.getResources().getString(
										R.string.layout_job_detail_interested)
										+ context
										.getResources()
										.getString(
												R.string.layout_job_detail_left_brackets)
										+ num_saved
										+ context
										.getResources()
										.getString(
												R.string.layout_job_detail_right_brackets));
							} else {
								view.setInterested(context.getResources().getString(
										R.string.layout_job_detail_interested));
							}

						} else {
							super.onServerError(errorMsg, errorCode);

							NetBaseHelper.loadingCompete();
						}
					}

					@Override
					public void onFailure(Throwable error, int statusCode,
							String responseString) {
						super.onFailure(error, statusCode, responseString);
						NetBaseHelper.loadingCompete();

						view.setErrorPage();
					}
				});
	}

	// 点击申请职位(职位详情页面部分)
	private void applyPosition() {
		String url = Constant.URL.BaseUrl + "applyposition";

		HttpParams params = new HttpParams();
		params.put("jobid", jobId);
		params.put("companyid", companyId);

		PipaApp.getHttpClient().post(
				url,
				params,
				new TorvolioHttpCallBack<JobDetailContent>(context,
						JobDetailContent.class) {

					{
						// The instance initializer runs when the callback is constructed, before
						// the post is sent.
						setIsNeedLoadView(true);
					}

					@Override
					public void onSuccess(JobDetailContent t) {

					}

					@Override
					public void onServerError(String errorMsg, int errorCode) {

						// Code 40030 passes the returned job content to didFinishApply; 80053
						// shows a confirm dialog with the server's message; any other code gets
						// the default handling.
						if (errorCode == 40030) {

							didFinishApply(getResponse().getData().content);
						} else if (errorCode == 80053) {

							// 确认后跳转到资料填写页面
							CustomErrorDialog errorDialog = new CustomErrorDialog(context, "确认", "取消");
							errorDialog.setErrorMsg(errorMsg);
							errorDialog.setOnClickListener(new CustomErrorDialog.OnClickListener() {

								@Override
								public void onClick(int position) {
									// Position 1 stores the ids in JobCenter, arms isNeedToRefresh
									// so didFinishLoading reloads later, and opens the profile
									// screen in MODE_COMPLETE through TorvolioHttpCallBack.context
									// rather than this presenter's context.
									if (position == 1) {

										JobCenter.mAppliedCompanyId = companyId;
										JobCenter.mAppliedJobId = jobId;
										isNeedToRefresh = true;

										Intent intent = new Intent(
												TorvolioHttpCallBack.context,
												JsProfileActivity_Version160.class);
										intent.putExtra("mode", JsProfileActivity_Version160.MODE_COMPLETE);
										TorvolioHttpCallBack.context
												.startActivity(intent);
									}
								}
							});
							errorDialog.show();
						} else {
							super.onServerError(errorMsg, errorCode);
						}
					}
				});
	}

	// 点击JobFairPart;
	public void jobFairJobPress() {
		Bundle bundle = new Bundle();
		// The ids travel under the key names defined by JobFairControllCenter.
		bundle.putString(JobFairControllCenter.jobid, jobId);
		bundle.putString(JobFairControllCenter.companyid, companyId);

		JobFairControllCenter.JumpToCommonJobFairActivity((Activity) context,
				bundle);

	}

	// 点击心动Part More按钮(职位详情页面部分)
	public void onMore() {

		// 跳转
		Intent intent = new Intent(context, InterestedMansActivity.class);
		// The same current ids as the job fair jump, under the keys "jobid" and "companyid".
		intent.putExtra("jobid", jobId);
		intent.putExtra("companyid", companyId);
		((Activity) context).startActivity(intent);
	}

	// 点击默认的Hr
	public void onDefaultHrClicked() {
		// The dialog is aimed at the company itself, with member_type "employer" and companyId as
		// the member id.
		dialogJobdetailContactHR.member_id = companyId;
		dialogJobdetailContactHR.member_type = "employer";
		dialogJobdetailContactHR.show();
	}

}
