/*
 * Renders the jobs the user has applied to as list rows, reading a list installed by setData,
 * which must run before any row is drawn because getView indexes it directly. Each row shows the
 * first HR's avatar and name, job fields, a status line, comma-separated tags and a heart icon.
 * Tapping the heart flips that job's saved flag in the shared list, rewrites the applied-jobs
 * cache from the whole list and posts a save or unsave request. Tapping the question button opens
 * the info-completion screen for the job, and tapping a visible avatar opens the HR's profile.
 */
package com.torvolio.ui.adapter;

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
import com.torvolio.bean.jobbean.JobIntro;
import com.torvolio.bean.localmodel.LocalAppliedjobs;
import com.torvolio.bean.profilebean.ResponseBean;
import com.torvolio.bean.userbean.HrBean;
import com.torvolio.constants.Constant;
import com.torvolio.dao.modeldao.AppliedjobsCacheUtils;
import com.torvolio.http.TorvolioHttpCallBack;
import com.torvolio.imageloader.ImgLoader;
import com.torvolio.support.Log;
import com.torvolio.ui.activity.jobseeker.CompleteInfoProgressActivity;
import com.torvolio.ui.profilecenter.common.ui.OtherUserIndexActivity_Version160;
import com.torvolio.utils.AddrTransUtils;
import com.torvolio.utils.DensityUtils;
import com.torvolio.utils.EmptyUtils;
import com.torvolio.utils.JobstatusLogic;
import com.torvolio.utils.SalaryWrapper;
import com.torvolio.utils.ViewFindUtils;
import com.torvolio.utils.XL;
import com.torvolio.widgets.view.CustomLinesView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class AdapterAppliedjobs extends BaseAdapter {

	private static final String tag = AdapterAppliedjobs.class.getSimpleName();

	private Context context;
	private ArrayList<JobIntro> jobs;
	private OperationListener operateListener;
	/**
	 * Loaded fresh on every heart tap in changeInterested and handed back to the cache utility
	 * together with the current list.
	 */
	private LocalAppliedjobs cache;

	public AdapterAppliedjobs(Context context) {
		this.context = context;
	}

	public void setData(ArrayList<JobIntro> jobs) {
		this.jobs = jobs;
	}

	@Override
	public int getCount() {
		// An unset list yields zero rows, so nothing shows until setData is called.
		return jobs != null ? jobs.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than a job; code that needs the job reads the jobs
		// list directly.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated only when no recycled row is offered; a recycled row keeps every
			// visibility, icon and tag chip from the row it last showed, so the steps below set
			// that state on each bind.
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_appliedjobs, null);
		}

		View rightPart = ViewFindUtils.hold(R.id.right_part, convertView);//由question和头像组成
		ImageView ivHr = (ImageView) ViewFindUtils.hold(R.id.jobintros_iv_hr, convertView);
		TextView tvHr = (TextView) ViewFindUtils.hold(R.id.jobintros_tv_hr, convertView);

		ImageView iv_renzheng = (ImageView) ViewFindUtils.hold(R.id.iv_renzheng, convertView);//hr认证

		TextView tvJobname = (TextView) ViewFindUtils.hold(R.id.jobintros_tv_jobname, convertView);

		TextView tvJobsalary = (TextView) ViewFindUtils.hold(R.id.jobintros_tv_salary, convertView);
		TextView tvJobtime = (TextView) ViewFindUtils.hold(R.id.jobintros_tv_jobtime, convertView);
		TextView tvJobedu = (TextView) ViewFindUtils.hold(R.id.jobintros_tv_jobedu, convertView);
		TextView tvJobaddr = (TextView) ViewFindUtils.hold(R.id.jobintros_tv_jobaddr, convertView);
		TextView tvCompanyname = (TextView) ViewFindUtils.hold(R.id.jobintros_tv_companyname, convertView);

		View tagsPart = ViewFindUtils.hold(R.id.jobintros_tags, convertView);
		CustomLinesView clvTags = (CustomLinesView) ViewFindUtils.hold(R.id.jobintros_tags_container, convertView);
		
		//职位显示心型
		ImageView iv_interested = (ImageView) ViewFindUtils.hold(R.id.iv_interested, convertView);
		

		TextView tvOperation = (TextView) ViewFindUtils.hold(R.id.jobintros_operation, convertView);
		View btn_hr_question = ViewFindUtils.hold(R.id.btn_hr_question, convertView);
		View btn_complete = ViewFindUtils.hold(R.id.btn_complete, convertView);


		// Each call replaces this field, so it only holds the listener of the latest bound row;
		// the listener keeps its own position and looks the job up at click time.
		operateListener = new OperationListener(position);
		btn_hr_question.setOnClickListener(operateListener);



		hrClickListener = new HrClickListener(position);
		ivHr.setOnClickListener(hrClickListener);


		final JobIntro job = jobs.get(position);
		//hr头像
		ArrayList<HrBean> hrs = job.hrlist;


		
		
		
		// Only the first HR in the list is shown. The right part stays visible in all three cases;
		// with no HR or no avatar the avatar, name and badge are hidden but keep their space,
		// since INVISIBLE is used rather than GONE.
		if (hrs != null && hrs.size() > 0) {

			String avatar = hrs.get(0).avatar;
			tvHr.setText(hrs.get(0).name);


			if (!EmptyUtils.isEmpty(avatar)) {
				rightPart.setVisibility(View.VISIBLE);
				iv_renzheng.setVisibility(View.VISIBLE);
				tvHr.setVisibility(View.VISIBLE);
				ivHr.setVisibility(View.VISIBLE);
				String compLogurl = Constant.URL.ImageBaseUrl + avatar;
				ImgLoader.load(compLogurl, ivHr);

			} else {
				rightPart.setVisibility(View.VISIBLE);
				iv_renzheng.setVisibility(View.INVISIBLE);
				tvHr.setVisibility(View.INVISIBLE);
				ivHr.setVisibility(View.INVISIBLE);
			}


		} else {
			rightPart.setVisibility(View.VISIBLE);
			tvHr.setVisibility(View.INVISIBLE);
			ivHr.setVisibility(View.INVISIBLE);
			iv_renzheng.setVisibility(View.INVISIBLE);


		}
		
		//判断是否采集过职位
		if(job.saved!=null && job.saved!=""){
			// Only the values "1" and "0" change the heart; any other value leaves the icon as it
			// is.
			if(job.saved.equals("1")){//收藏
				iv_interested.setImageResource(R.drawable.guide_interested_clicked);
			}else if(job.saved.equals("0")){//取消收藏
				iv_interested.setImageResource(R.drawable.guide_interested_unclicked);
			}
		}
		
		//对爱心的点击事件
		iv_interested.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				//判断是收藏添加请求还是取消收藏请求
				String saveaction = "";
				// The action is chosen from the flag before changeInterested flips it: a job saved
				// as "1" sends "unsave" and a "0" job sends "save", while a null or other value
				// sends an empty action. Swapping the two calls below would send the opposite
				// request.
				if(job.saved!=null && job.saved!=""){
					if(job.saved.equals("1"))
						saveaction="unsave";//取消收藏
					else if(job.saved.equals("0"))
						saveaction="save";//添加收藏
				}

				Log.d("Magic", saveaction);
				changeInterested(iv_interested,job);
				postInterestedData(iv_interested,saveaction,job);
			}
		});
		

		tvJobname.setText(job.job_title);

		// A missing salary falls back to a fixed negotiable text; experience and degree below fall
		// back to a fixed no-requirement text.
		if(!EmptyUtils.isEmpty(job.salary)){
			String salary = SalaryWrapper.wrapSalary(job.salary);
			tvJobsalary.setText("￥"+salary);
		}else {
			tvJobsalary.setText("￥面议");
		}
		
		if (!EmptyUtils.isEmpty(job.job_exp)) {
			tvJobtime.setText(job.job_exp);
		} else {
			tvJobtime.setText("不限");
		}

		if (!EmptyUtils.isEmpty(job.degree_level)) {
			tvJobedu.setText(job.degree_level);
		}else {
			tvJobedu.setText("不限");
		}

		String jobAddr = AddrTransUtils.convertToaddrIgnoredcity(job.state, job.city);
		XL.d(tag, "job --> " + job.job_title + " jobAddr --> " + jobAddr);
		// The address line is removed from layout entirely when the converted address is empty.
		if (!EmptyUtils.isEmpty(jobAddr)) {
			tvJobaddr.setVisibility(View.VISIBLE);
			tvJobaddr.setText(jobAddr);
		} else {
			tvJobaddr.setVisibility(View.GONE);
		}

		tvCompanyname.setText(job.comp_name);



		// The status comes from JobstatusLogic.getStatus unless that is empty or the job has no
		// status field, in which case the completion-status text is used instead.
		String status = JobstatusLogic.getStatus(job);

		if (EmptyUtils.isEmpty(status) || job.status==null){
			android.util.Log.d("owen","status is empty");
			status = JobstatusLogic.convertCompleteStatus(job);
		}

		tvOperation.setText(status);

		//应聘列表显示“回答问题”
		if (job.onlineinterview_unfinish!=null   && job.onlineinterview_unfinish.equals("1")) {
			// Only the exact value "1" shows the question button; anything else, including null,
			// shows the complete button instead.
			btn_hr_question.setVisibility(View.VISIBLE);
			btn_complete.setVisibility(View.GONE);
		}else {
			btn_hr_question.setVisibility(View.GONE);
			btn_complete.setVisibility(View.VISIBLE);
		}

		if (!EmptyUtils.isEmpty(job.tags)) {
			tagsPart.setVisibility(View.VISIBLE);
			// Clearing first stops chips from a recycled row piling up. For tags "a,b" the split
			// yields two chips, each with a 1dp border, 14dp corner radius and 10dp by 4dp
			// padding, drawn in the same color as its text.
			clvTags.removeAllViews();
			String[] tagStrs = job.tags.split(",");
			for (String tag : tagStrs) {
				TextView tvJobtag = new TextView(context);
				tvJobtag.setText(tag);
				tvJobtag.setTextSize(14);
				tvJobtag.setTextColor(Color.parseColor("#00ace7"));

				GradientDrawable tagD = new GradientDrawable();
				tagD.setShape(GradientDrawable.RECTANGLE);
				tagD.setStroke(DensityUtils.dp2px(1), Color.parseColor("#00ace7"));
				tagD.setCornerRadius(DensityUtils.dp2px(14));
				tagD.setColor(Color.WHITE);

				int paddingRL = DensityUtils.dp2px(10);
				int paddingBT = DensityUtils.dp2px(4);
				tvJobtag.setPadding(paddingRL, paddingBT, paddingRL, paddingBT);
				tvJobtag.setBackgroundDrawable(tagD);

				clvTags.addView(tvJobtag);
			}
			clvTags.postInvalidate();
		} else {
			tagsPart.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * Records an analytics event, then opens the info-completion screen with the job's token and
	 * the whole job object as extras.
	 */
	private void jumptoComplete(JobIntro job) {
		MobclickAgent.onEvent(context, "pipa_seeker_update_selfinfo");
		Intent intent = new Intent(context, CompleteInfoProgressActivity.class);		
		intent.putExtra("token", job.token);
		intent.putExtra("job_intro", job);		
		this.context.startActivity(intent);
	}

	/**
	 * Bound to one row's question button and fixed to that row's position.
	 */
	private class OperationListener implements View.OnClickListener {

		private int position;

		public OperationListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			JobIntro job = jobs.get(position);
			jumptoComplete(job);
		}
	}

	private HrClickListener hrClickListener;

	private class HrClickListener implements View.OnClickListener {

		private int position;

		public HrClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {

			// Avatars are hidden with INVISIBLE when there is no HR or no avatar, so this check
			// makes taps on a hidden avatar do nothing; the HR list is checked again before its
			// first entry is taken.
			if (v.getVisibility() == View.VISIBLE) {
				JobIntro job = jobs.get(position);

				//判断包含HR
				if(job.hrlist!=null && job.hrlist.size()>0) {
					HrBean bean = job.hrlist.get(0);
					jumptoPersoninfo(bean);
				}

			}
		}
	}
	private void jumptoPersoninfo(HrBean bean){
		Intent intent = new Intent(context, OtherUserIndexActivity_Version160.class);
		// The numeric user id is turned into a string by appending an empty string.
		intent.putExtra("userid", bean.user_id+"");
		intent.putExtra("hash", bean.hash);
		this.context.startActivity(intent);
	}
	
	
	//点击爱心后切换收藏状态和图片，并更新缓存
	private void changeInterested(ImageView iv_interested,JobIntro job){
		
		// Flips "1" to "0" and "0" to "1" on the job object shared with the list, so the next
		// getView reads the new value. The icon is also set here so the tapped view changes at
		// once, and then the whole list, not just this job, is written back through the cache
		// utility. A null flag skips all of this.
		cache = AppliedjobsCacheUtils.getCacheAppliedJobs();
		
		if(job.saved != null && job.saved != ""){
			if(job.saved.equals("1"))	//c-->1 unc-->0
				job.saved = "0";
			else if(job.saved.equals("0"))
				job.saved = "1";
		
			this.notifyDataSetChanged();
		
			if(job.saved.equals("1")){//收藏
				iv_interested.setImageResource(R.drawable.guide_interested_clicked);						
			}else if(job.saved.equals("0")){//取消收藏
				iv_interested.setImageResource(R.drawable.guide_interested_unclicked);
			}
			//更新缓存
			AppliedjobsCacheUtils.cacheJobs(cache, jobs);
		}
	}
	
	//post给后台服务器
	public void postInterestedData(final ImageView iv_interested,final String saveaction,final JobIntro job){
		
		// Posts the action, job id and employer id to the savepos endpoint. All three callbacks
		// are empty, so the flag already flipped locally stays as it is whatever the server
		// answers.
		String url = Constant.URL.BaseUrl + "savepos";
		String temp_jobs = String.valueOf(job.id);
		HttpParams params = new HttpParams();
		params.put("action", saveaction);
		params.put("jobid", temp_jobs);
		params.put("companyid", job.employer_id);					
		PipaApp.getHttpClient().post(url,params, new TorvolioHttpCallBack<ResponseBean>(context, ResponseBean.class) {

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

}
