/*
 * Static navigation helpers for the job-fair screens and profile pages, each building an Intent
 * for one target activity and starting it from the calling activity. The list and detail helpers
 * copy an optional Bundle into the Intent and keep it in the shared static intent field, which
 * holds whichever of them ran last. The string fields are extra keys that callers and target
 * screens share; for example, CommonJobFairPresent puts a tapped list item under h5_bean. The two
 * profile helpers build a local Intent instead and put their own extras on it.
 */
package com.torvolio.ui.jobfair.controll;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.torvolio.android.jobseeker.R;
import com.torvolio.dao.sp.SP;
import com.torvolio.ui.activity.CompanyActivity;
import com.torvolio.ui.jobfair.ui.CommonJobFairActivity;
import com.torvolio.ui.jobfair.ui.CommonJobFairDetailActivity;
import com.torvolio.ui.jobfair.ui.HrJobFairDetailNewActivity;
import com.torvolio.ui.jobfair.ui.HrJobFairEnrollActivity;
import com.torvolio.ui.jobfair.ui.JobSeekerJobFairAttentionActivity;
import com.torvolio.ui.jobfair.ui.JobSeekerJobFairDetailNewActivity;
import com.torvolio.ui.profilecenter.common.ui.HrMyIndexActivity_Version160;
import com.torvolio.ui.profilecenter.common.ui.JsMyIndexActivity_Version160;
import com.torvolio.ui.profilecenter.common.ui.OtherUserIndexActivity_Version160;
import com.torvolio.utils.EmptyUtils;

public class JobFairControllCenter {

	/**
	 * Shared by all the bundle-based jump methods; each call replaces it, so it reflects only the
	 * last navigation started through them.
	 */
	public static Intent intent;
	public static String jobid = "jobid";
	public static String companyid = "companyid";

	/**
	 * Key under which a serialized item goes to a detail screen;
	 * CommonJobFairPresent.setOnItemPrese uses it for the tapped job fair.
	 */
	public static String h5_bean = "data";// 各h5界面传递过来的数据json

	public static String jobfair_detail_bean = "jobfair_detail_bean";// 招聘会详情bean

	public static String tab_index = "tab_index"; // 设置顶部viewpagertab标签 位置
	public static String has_job_fair = "has_job_fair";

	/**
	 * 跳转到普通人的招聘会列表界面
	 * 
	 * @param activity
	 * @param bundle
	 */
	public static void JumpToCommonJobFairActivity(Activity activity,
			Bundle bundle) {
		intent = new Intent(activity, CommonJobFairActivity.class);
		// A null bundle is accepted, and the screen then starts with no extras.
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		activity.startActivity(intent);
		// Only this list entry plays the slide-in-from-right transition, and it must follow
		// startActivity to take effect; the other jumps keep the default animation.
		activity.overridePendingTransition(R.anim.in_from_right,
				R.anim.out_to_left);
	}

	/**
	 * 跳转到普通人的招聘会详情界面
	 * 
	 * @param activity
	 * @param bundle
	 */
	public static void JumpToCommonJobFairDetailActivity(Activity activity,
			Bundle bundle) {
		intent = new Intent(activity, CommonJobFairDetailActivity.class);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		activity.startActivity(intent);
	}

	/**
	 * 跳转到hr的招聘会详情界面
	 * 
	 * @param activity
	 * @param bundle
	 */
	public static void JumpToHrJobFairDetailActivity(Activity activity,
			Bundle bundle) {
		intent = new Intent(activity, HrJobFairDetailNewActivity.class);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		activity.startActivity(intent);
	}

	/**
	 * 跳转到hr的招聘会报名列表界面
	 * 
	 * @param activity
	 * @param bundle
	 */
	public static void JumpToHrJobFairEnrollActivity(Activity activity,
			Bundle bundle) {
		intent = new Intent(activity, HrJobFairEnrollActivity.class);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		activity.startActivity(intent);
	}

	/**
	 * 跳转到求职者的招聘会详情界面
	 * 
	 * @param activity
	 * @param bundle
	 */
	public static void JumpToJobSeekerJobFairDetailActivity(Activity activity,
			Bundle bundle) {
		intent = new Intent(activity, JobSeekerJobFairDetailNewActivity.class);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		activity.startActivity(intent);
	}

	/**
	 * 跳转到求职者的招聘会关注列表界面
	 * 
	 * @param activity
	 * @param bundle
	 */
	public static void JumpToJobSeekerJobFairAttentionActivity(
			Activity activity, Bundle bundle) {
		intent = new Intent(activity, JobSeekerJobFairAttentionActivity.class);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		activity.startActivity(intent);
	}

	/**
	 * 跳转其他用户的信息界面
	 * 
	 * @param activity
	 */
	public static void JumpToOtheirUserInfo(Activity activity, String user_id,
			String user_hash) {
		// Both the id and the hash are required; if either is empty, a short toast is shown (0 is
		// Toast.LENGTH_SHORT) and nothing is started.
		if (EmptyUtils.isEmpty(user_id) || EmptyUtils.isEmpty(user_hash)) {
			Toast.makeText(activity, "账户数据异常", 0).show();
			return;
		}

		String myId = SP.create().get("user_id");
		Intent intent;

		// When the id matches the logged-in user stored in SP, the user's own index page opens
		// instead of the other-user page; for example, user_id "42" with stored "42" takes this
		// branch.
		if (myId.equals("" + user_id)) {
			String userType = SP.create().get("user_type");
			// A missing user type falls back to job seeker, so only a non-empty type other than
			// "jobseeker" (case-insensitive) opens the HR index.
			if (EmptyUtils.isEmpty(userType)) {
				userType = "jobseeker";
			}
			if (userType.toLowerCase().equals("jobseeker")) {
				intent = new Intent(activity, JsMyIndexActivity_Version160.class);
			} else {
				intent = new Intent(activity, HrMyIndexActivity_Version160.class);
			}
		} else {
			intent = new Intent(activity,
					OtherUserIndexActivity_Version160.class);
			// The other-user page receives the id under "userid" and the hash under "hash"; the
			// own-index pages get no extras.
			intent.putExtra("userid", "" + user_id);
			intent.putExtra("hash", user_hash);
		}
		// Brings an already running instance of the target to the front instead of stacking a new
		// one.
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		activity.startActivity(intent);

	}

	/**
	 * 进入企业资料
	 * 
	 * @param company_id
	 *            企业id
	 * @param cometype
	 */
	public static void JumpToCompanyDetail(Activity mActivity,
			String company_id, String cometype) {
		// The company id and the caller's cometype are passed as extras under those literal keys.
		Intent intent = new Intent(mActivity, CompanyActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		intent.putExtra("company_id", company_id);
		intent.putExtra("cometype", cometype);
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		mActivity.startActivity(intent);

	}
}
