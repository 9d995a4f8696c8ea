/*
 * Binds saved jobs to list rows showing the job title, salary, experience, education, address,
 * company, comma-separated tags and the first HR contact. Tapping a row's interest icon posts an
 * "unsave" action to the savepos endpoint and then removes the row locally at once, without
 * waiting for the reply. When that empties the list, onDataEmptyCallback fires. Tapping a visible
 * HR avatar opens that person's profile screen. The list comes from setData, and the constructor
 * requires the context to implement InterestedPresentView.
 */
package com.torvolio.ui.activity.interested.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hs.hshttplib.HttpParams;
import com.torvolio.android.jobseeker.R;
import com.torvolio.application.PipaApp;
import com.torvolio.bean.profilebean.ResponseBean;
import com.torvolio.bean.userbean.HrBean;
import com.torvolio.constants.Constant;
import com.torvolio.http.TorvolioHttpCallBack;
import com.torvolio.imageloader.ImgLoader;
import com.torvolio.support.Log;
import com.torvolio.ui.activity.interested.data.InterestedListInfo;
import com.torvolio.ui.activity.interested.interfaces.InterestedPresentView;
import com.torvolio.ui.fragment.jobseeker.AppliedjobsFragment;
import com.torvolio.ui.fragment.jobseeker.RecJobsFragment;
import com.torvolio.ui.profilecenter.common.ui.OtherUserIndexActivity_Version160;
import com.torvolio.utils.AddrTransUtils;
import com.torvolio.utils.DensityUtils;
import com.torvolio.utils.EmptyUtils;
import com.torvolio.utils.SalaryWrapper;
import com.torvolio.utils.ViewFindUtils;
import com.torvolio.widgets.view.CustomLinesView;

import java.util.ArrayList;

public class InterestedListAdapter extends BaseAdapter {
	private ArrayList<InterestedListInfo> jobs;
	private Context context;
	private LayoutInflater inflater;
	private HrClickListener hrClickListener;
	private InterestedPresentView iView;
	/**
	 * This field is optional; it is checked for null before dataEmpty is called.
	 */
	public onDataEmptyCallback callback;

	public InterestedListAdapter(Context context) {
		this.context = context;
		// Any context that does not implement InterestedPresentView throws ClassCastException
		// here.
		iView = (InterestedPresentView) context;
		inflater = LayoutInflater.from(context);
	}

	public void setData(ArrayList<InterestedListInfo> jobs) {
		// The caller's list is stored by reference, so removals in the click handler also change
		// the caller's list.
		this.jobs = jobs;
	}

	@Override
	public int getCount() {
		// A null list is shown as 0 rows.
		return jobs != null ? jobs.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// getItem returns the position, not the InterestedListInfo.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_interested_list,
					null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Every bound row is a saved job, so the icon is reset to the clicked state on each bind,
		// including for recycled views.
		viewHolder.iv_interested.setImageResource(R.drawable.guide_interested_clicked);

		ImageView iv_interested = viewHolder.iv_interested;
		viewHolder.iv_interested.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// postData must run before remove because it reads the job at this position. For
				// example, with 3 rows, tapping row 1 unsaves that job and leaves 2 rows, and
				// removing the last row calls dataEmpty.
				postData("unsave", position);
				jobs.remove(position);
				notifyDataSetChanged();
				if (jobs.size() <= 0) {
					if (callback != null) {
						callback.dataEmpty();
					}
				}
			}
		});
		// A new listener captures this row's position on each bind. The field keeps only the most
		// recent one.
		hrClickListener = new HrClickListener(position);
		viewHolder.ivHr.setOnClickListener(hrClickListener);
		InterestedListInfo job = jobs.get(position);
		viewHolder.tvJobname.setText(job.job_title);
		// A salary becomes "￥" followed by the wrapped value. A missing salary shows "￥面议"
		// (negotiable), and missing experience or education shows "不限" (no limit).
		if (!EmptyUtils.isEmpty(job.salary_type)) {
			String salary = SalaryWrapper.wrapSalary(job.salary_type);
			viewHolder.tvJobsalary.setText(new StringBuilder("￥")
					.append(salary)
					.toString());
		} else {
			viewHolder.tvJobsalary.setText("￥面议");
		}
		if (!EmptyUtils.isEmpty(job.exp_name)) {
			viewHolder.tvJobtime.setText(job.exp_name);
		} else {
			viewHolder.tvJobtime.setText("不限");
		}
		if (!EmptyUtils.isEmpty(job.degree_level)) {
			viewHolder.tvJobedu.setText(job.degree_level);
		} else {
			viewHolder.tvJobedu.setText("不限");
		}

		ArrayList<HrBean> hrs = job.hrlist;
		// Only the first HR in the list is shown. Without an avatar, the HR views are made
		// INVISIBLE rather than GONE, so the row layout keeps its shape.
		if (hrs != null && hrs.size() > 0) {
			String avatar = hrs.get(0).avatar;
			viewHolder.tvHr.setText(hrs.get(0).name);
			if (!EmptyUtils.isEmpty(avatar)) {
				viewHolder.rightPart.setVisibility(View.VISIBLE);
				viewHolder.iv_renzheng.setVisibility(View.VISIBLE);
				viewHolder.tvHr.setVisibility(View.VISIBLE);
				viewHolder.ivHr.setVisibility(View.VISIBLE);
				// avatar is a path appended to the image base URL.
				String compLogurl = Constant.URL.ImageBaseUrl + avatar;
				ImgLoader.load(compLogurl,viewHolder.ivHr);
			} else {
				viewHolder.rightPart.setVisibility(View.VISIBLE);
				viewHolder.iv_renzheng.setVisibility(View.INVISIBLE);
				viewHolder.tvHr.setVisibility(View.INVISIBLE);
				viewHolder.ivHr.setVisibility(View.INVISIBLE);
			}
		} else { // 使其仍占位置
			viewHolder.rightPart.setVisibility(View.VISIBLE);
			viewHolder.tvHr.setVisibility(View.INVISIBLE);
			viewHolder.ivHr.setVisibility(View.INVISIBLE);
			viewHolder.iv_renzheng.setVisibility(View.INVISIBLE);
		}

		String jobAddr = AddrTransUtils.convertToaddrIgnoredcity(job.state,
				job.city);
		// An empty address hides the address view completely.
		if (!EmptyUtils.isEmpty(jobAddr)) {
			viewHolder.tvJobaddr.setVisibility(View.VISIBLE);
			viewHolder.tvJobaddr.setText(jobAddr);
		} else {
			viewHolder.tvJobaddr.setVisibility(View.GONE);
		}
		viewHolder.tvCompanyname.setText(job.comp_name);

		Log.d("Magic", job.tags);

		if (!EmptyUtils.isEmpty(job.tags)) {
			viewHolder.tagsPart.setVisibility(View.VISIBLE);
			// Recycled rows still hold the chips from their previous job, so they are cleared
			// first. A tags value of "A,B" adds two chips, each with 14 text size, 10 dp side and
			// 4 dp vertical padding, a 1 dp border and a 14 dp corner radius.
			viewHolder.clvTags.removeAllViews();
			String[] tagStrs = job.tags.split(",");
			Log.d("Magic", job.tags);
			for (String tag : tagStrs) {
				TextView tvJobtag = new TextView(context);
				tvJobtag.setText(tag);
				tvJobtag.setTextSize(14);
				tvJobtag.setTextColor(Color.parseColor("#00ade7"));
				int paddingRL = DensityUtils.dp2px(10);
				int paddingBT = DensityUtils.dp2px(4);
				GradientDrawable tagD = new GradientDrawable();
				tagD.setShape(GradientDrawable.RECTANGLE);
				tagD.setStroke(DensityUtils.dp2px(1),
						Color.parseColor("#00ade7"));
				tagD.setCornerRadius(DensityUtils.dp2px(14));
				tagD.setColor(Color.WHITE);
				tvJobtag.setPadding(paddingRL, paddingBT, paddingRL, paddingBT);
				tvJobtag.setBackgroundDrawable(tagD);
				viewHolder.clvTags.addView(tvJobtag);
			}
			viewHolder.clvTags.postInvalidate();

		} else {
			viewHolder.tagsPart.setVisibility(View.GONE);
		}

		return convertView;
	}

	public void postData(String savedState, int position) {
		// Both fragment flags are raised before the request is sent, whatever its outcome.
		RecJobsFragment.rec_job_need_ref = true;
		AppliedjobsFragment.apl_job_need_ref = true;
		// The request POSTs the action, the job id and the employer id as companyid. All callbacks
		// are empty, so the reply is not checked, and the row has already been removed.
		String url = Constant.URL.BaseUrl + "savepos";
		InterestedListInfo temp_jobs = jobs.get(position);
		HttpParams params = new HttpParams();
		params.put("action", savedState);
		params.put("jobid", temp_jobs.id);
		params.put("companyid", temp_jobs.employer_id);

		PipaApp.getHttpClient().post(url, params,new TorvolioHttpCallBack<ResponseBean>(context,ResponseBean.class) {

			@Override
			public void onPreStart() {

			}

			@Override
			public void onSuccess(ResponseBean intro) {

			}

			@Override
			public void onFailure(Throwable arg0, int arg1, String arg2) {

			}
		});

	}

	private class HrClickListener implements View.OnClickListener {
		private int position;

		public HrClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// The avatar is INVISIBLE when there is no HR or no avatar, so those taps do nothing.
			if (v.getVisibility() == View.VISIBLE) {
				HrBean bean = null;
				// The job is looked up by the position captured at bind time, read from the list
				// as it stands at click time.
				InterestedListInfo job = jobs.get(position);
				if (job.hrlist != null && job.hrlist.size() > 0) {
					bean = job.hrlist.get(0);
					jumptoPersoninfo(bean);
				} 
			}
		}
	}

	private void jumptoPersoninfo(HrBean bean) {
		Intent intent = new Intent(context, OtherUserIndexActivity_Version160.class);
		// user_id is turned into a string by concatenation, and the hash is passed along with it.
		intent.putExtra("userid", bean.user_id + "");
		intent.putExtra("hash", bean.hash);
		context.startActivity(intent);
	}

	public class ViewHolder {
		View rightPart;
		ImageView ivHr;
		TextView tvHr;
		ImageView ivIsNew;
		TextView tvJobname;
		TextView tvJobsalary;
		TextView tvJobtime;
		TextView tvJobedu;
		TextView tvJobaddr;
		TextView tvCompanyname;
		View tagsPart;
		CustomLinesView clvTags;
		ImageView iv_renzheng;
		ImageView iv_interested;
		View right_part;

		/**
		 * Each view is looked up once per inflated row and reused when the row is recycled.
		 */
		public ViewHolder(View convertView) {
			rightPart = ViewFindUtils.hold(R.id.right_part, convertView);
			ivHr = (ImageView) ViewFindUtils.hold(R.id.jobintros_iv_hr, convertView);
			tvHr = (TextView) ViewFindUtils.hold(R.id.jobintros_tv_hr, convertView);
			ivIsNew = (ImageView) ViewFindUtils.hold(R.id.iv_isnew, convertView);
			iv_renzheng = (ImageView) ViewFindUtils.hold(R.id.iv_renzheng, convertView);
			tvJobname = (TextView) ViewFindUtils.hold(R.id.jobintros_tv_jobname,
					convertView);
			tvJobsalary = (TextView) ViewFindUtils.hold(R.id.jobintros_tv_salary,
					convertView);
			tvJobtime = (TextView) ViewFindUtils
					.hold(R.id.jobintros_tv_jobtime, convertView);
			tvJobedu = (TextView) ViewFindUtils.hold(R.id.jobintros_tv_jobedu, convertView);
			tvJobaddr = (TextView) ViewFindUtils.hold(R.id.jobintros_tv_jobaddr,
					convertView);
			tvCompanyname = (TextView) ViewFindUtils.hold(R.id.jobintros_tv_companyname,
					convertView);
			tagsPart = ViewFindUtils.hold(R.id.jobintros_tags, convertView);
			clvTags = (CustomLinesView) ViewFindUtils.hold(R.id.jobintros_tags_container,
					convertView);
			
			iv_interested = (ImageView) ViewFindUtils.hold(R.id.iv_interested,
					convertView);
		}

	}

	/**
	 * Implemented by whoever sets callback; called when unsaving removes the last job.
	 */
	public interface onDataEmptyCallback{
		void dataEmpty();
	}
}
