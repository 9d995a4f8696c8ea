/*
 * Fills a list of recommended job cards and handles three row actions: opening the first HR's
 * profile from the avatar, toggling the job's saved ("interested") state, and dismissing the job.
 * getView binds a JobIntro from the list passed to setData into a swipeable row. Each time the
 * saved state is toggled, job.saved is flipped locally, the whole list is written back through
 * RecjobsCacheUtils, and the new state is posted to the savepos endpoint. A dismissal posts to
 * dislikejob and removes the row only on success, then asks the view given to setRefreshView to
 * refresh, so setRefreshView must be called before any delete can succeed. Success and failure
 * each show a short message dialog that closes after one second.
 */
package com.torvolio.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hs.hshttplib.HttpParams;
import com.torvolio.android.jobseeker.R;
import com.torvolio.application.PipaApp;
import com.torvolio.bean.jobbean.JobDetail;
import com.torvolio.bean.jobbean.JobIntro;
import com.torvolio.bean.localmodel.LocalRecedjobs;
import com.torvolio.bean.profilebean.ResponseBean;
import com.torvolio.bean.userbean.HrBean;
import com.torvolio.constants.Constant;
import com.torvolio.dao.modeldao.RecjobsCacheUtils;
import com.torvolio.http.TorvolioHttpCallBack;
import com.torvolio.imageloader.ImgLoader;
import com.torvolio.net.NetBaseHelper;
import com.torvolio.support.Log;
import com.torvolio.ui.activity.jobseeker.CompleteInfoProgressActivity;
import com.torvolio.ui.jobchoosor.widgts.flowlayout.impl.LabelLayout;
import com.torvolio.ui.presenter.presview.IRecjobsPresentView;
import com.torvolio.ui.profilecenter.common.ui.OtherUserIndexActivity_Version160;
import com.torvolio.utils.AddrTransUtils;
import com.torvolio.utils.DensityUtils;
import com.torvolio.utils.EmptyUtils;
import com.torvolio.utils.SalaryWrapper;
import com.torvolio.utils.ViewFindUtils;
import com.torvolio.widgets.dialog_normal.CustomLoadingDialog;
import com.torvolio.widgets.view.swipelistview.SwipeLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 推荐的Adapter
 * 
 */
public class AdapterRecjobs extends BaseAdapter {
	private static final String tag = AdapterRecjobs.class.getSimpleName();
	private Context context;
	private ArrayList<JobIntro> jobs;
	private HrClickListener hrclickListener;
	/**
	 * Cached recommended-job list, reloaded from RecjobsCacheUtils on each interested toggle and
	 * written back with the current list; a new LocalRecedjobs is made when no cache exists yet.
	 */
	private LocalRecedjobs cache;
	private GradientDrawable tagD;
	/**
	 * Receives startRefresh after a successful delete; it stays null until setRefreshView is
	 * called.
	 */
	private IRecjobsPresentView view;
	private boolean requestLock = false ;
	
	public AdapterRecjobs(Context context){
		this.context = context;
	}
	
	public void setRefreshView(IRecjobsPresentView view){
		this.view = view ;
	}
	
	/**
	 * The list is kept by reference, so the removal in postDeleteData also shrinks the caller's
	 * list.
	 */
	public void setData(ArrayList<JobIntro> jobs){
		this.jobs = jobs;
	}
	
	@Override
	public int getCount() {
		// Reports zero rows until setData supplies a non-null list.
		return jobs != null ? jobs.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself as the item, not the JobIntro at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Rows are recycled, so a non-null convertView still shows an earlier job, and every view
		// below is set again on each call.
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_recjobs, null);
		}
		final SwipeLayout menu = (SwipeLayout) ViewFindUtils.hold(R.id.menu, convertView);
		menu.setScrollEnabled(true);
		View rightPart = ViewFindUtils.hold(R.id.right_part, convertView);
		ImageView ivHr = (ImageView) ViewFindUtils.hold(R.id.jobintros_iv_hr,convertView);
		TextView tvHr = (TextView) ViewFindUtils.hold(R.id.jobintros_tv_hr,convertView);
		
		ImageView ivIsNew = (ImageView) ViewFindUtils.hold(R.id.iv_isnew,convertView);
		TextView tvJobname = (TextView) ViewFindUtils.hold(R.id.jobintros_tv_jobname,convertView);
		TextView tvJobsalary = (TextView) ViewFindUtils.hold(R.id.jobintros_tv_salary,convertView);
		TextView tvJobtime = (TextView) ViewFindUtils.hold(R.id.jobintros_tv_jobtime,convertView);
		TextView tvJobedu = (TextView) ViewFindUtils.hold(R.id.jobintros_tv_jobedu,convertView);
		TextView tvJobaddr = (TextView) ViewFindUtils.hold(R.id.jobintros_tv_jobaddr,convertView);
		TextView tvCompanyname =  (TextView) ViewFindUtils.hold(R.id.jobintros_tv_companyname,convertView);
		View tagsPart = ViewFindUtils.hold(R.id.jobintros_tags,convertView);
		LabelLayout clvTags = (LabelLayout) ViewFindUtils.hold(R.id.jobintros_tags_container,convertView);

		final ImageView iv_interested = (ImageView)ViewFindUtils.hold(R.id.iv_interested,convertView) ;
		final TextView tv_delete_button = (TextView) ViewFindUtils.hold(R.id.tv_delete_button,convertView);
		// A new listener carrying this row's position is made on every bind; the field only ever
		// holds the most recent one.
		hrclickListener = new HrClickListener(position);
		ivHr.setOnClickListener(hrclickListener);
		final JobIntro job = jobs.get(position);
		// Closing the swipe menu is posted to run on a later frame, and the request is sent
		// straight away; the row itself is removed only when the server call succeeds.
		tv_delete_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				menu.post(new Runnable() {
				
					    @Override
					    public void run() {
					        menu.closeMenu();
					}
				});
				postDeleteData(position);
			}
		});
		// saved is expected to be "1" (saved) or "0" (not saved); any other value leaves the icon
		// unchanged, so a recycled row keeps the previous job's icon.
		if(job.saved!=null && job.saved!=""){
			if(job.saved.equals("1")){
				iv_interested.setImageResource(R.drawable.guide_interested_clicked);
			}
			else if(job.saved.equals("0")){
				iv_interested.setImageResource(R.drawable.guide_interested_unclicked);
			}
		}
		iv_interested.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// savedState stays "" when saved is neither "1" nor "0", and the request is still
				// posted with that empty action.
				String savedState ="";
				if(job.saved!=null && job.saved!=""){
					if(job.saved.equals("1")){
						savedState = "unsave";
					}
					else if(job.saved.equals("0")){
						savedState = "save";
					}
				}
				Log.d("Magic", savedState);
				// The local flag and icon are flipped before the request is sent, and none of the
				// request callbacks reverts them.
				changeInterested(iv_interested,job);
				postInterestedData(iv_interested,savedState,job);
			}
		});
		// Only is_new equal to 1 shows the new badge; every other value hides it.
		if(job.is_new==1){
			ivIsNew.setVisibility(View.VISIBLE);
		}
		else{
			ivIsNew.setVisibility(View.GONE);
		}
		ArrayList<HrBean> hrs = job.hrlist;
		// Only the first HR in hrlist is shown. The right part is made INVISIBLE, which keeps its
		// space, when the list is empty or that HR has no avatar, and the name is still written
		// into tvHr in the no-avatar case.
		if(hrs!=null&&hrs.size()>0){
			String avatar = hrs.get(0).avatar;
			tvHr.setText(hrs.get(0).name);
			if(!EmptyUtils.isEmpty(avatar)){
				rightPart.setVisibility(View.VISIBLE);
				// avatar holds a relative path that is appended to the image base URL.
				String compLogurl = Constant.URL.ImageBaseUrl+avatar;
				ImgLoader.load(compLogurl,ivHr);
			}else{
				rightPart.setVisibility(View.INVISIBLE);
			}
		}
		else{
			rightPart.setVisibility(View.INVISIBLE);
		}
		tvJobname.setText(job.job_title);
		
		// An empty salary type shows the fixed negotiable label after the yuan sign instead of a
		// wrapped salary range.
		if(!EmptyUtils.isEmpty(job.salary_type)){
			String salary = SalaryWrapper.wrapSalary(job.salary_type);
			tvJobsalary.setText("￥"+ salary);
		}else{
			tvJobsalary.setText("￥面议");
		}
		
		// Experience and, below, degree fall back to the same "不限" label when the field is empty.
		if(!EmptyUtils.isEmpty(job.exp_name)){
			tvJobtime.setText(job.exp_name);
		}else{
			tvJobtime.setText("不限");
		}
		
		if(!EmptyUtils.isEmpty(job.degree_level)){
			tvJobedu.setText(job.degree_level);
		}else{
			tvJobedu.setText("不限");
		}
		
		// The address comes from state and city, and the view is hidden when the converted text is
		// empty.
		String jobAddr = AddrTransUtils.convertToaddrIgnoredcity(job.state,job.city);
		if(!EmptyUtils.isEmpty(jobAddr)){
			tvJobaddr.setVisibility(View.VISIBLE);
			tvJobaddr.setText(jobAddr);
		}else{
			tvJobaddr.setVisibility(View.GONE);
		}
		
		tvCompanyname.setText(job.comp_name);
				
		// Tags arrive as one comma-separated string. The container is cleared first because a
		// recycled row still holds the previous job's tag views. For example, "A,B" builds two
		// pills, and "A,,B" builds three, the middle one empty.
		if(!EmptyUtils.isEmpty(job.tags)){
			tagsPart.setVisibility(View.VISIBLE);
			clvTags.removeAllViews();
			String[] tagStrs = job.tags.split(",");
			Log.d("Magic", "Recjobs"  + job.tags);
			for(String tag : tagStrs){
				TextView tvJobtag = new TextView(context);
				tvJobtag.setText(tag);
				tvJobtag.setTextSize(14);
				tvJobtag.setTextColor(Color.parseColor("#00ade7"));
				// Padding is 10dp left and right and 4dp top and bottom, converted to pixels for
				// the current density.
				int paddingRL = DensityUtils.dp2px(10);
				int paddingBT = DensityUtils.dp2px(4);
				tvJobtag.setPadding(paddingRL, paddingBT, paddingRL, paddingBT);
				// Each tag gets its own GradientDrawable, with a white fill, a 1dp stroke and a
				// 14dp corner radius in the same blue as the text, which gives a rounded outlined
				// pill.
				GradientDrawable tagD = new GradientDrawable();
				tagD.setShape(GradientDrawable.RECTANGLE);
				tagD.setStroke(DensityUtils.dp2px(1), Color.parseColor("#00ade7"));
				tagD.setCornerRadius(DensityUtils.dp2px(14));
				tagD.setColor(Color.WHITE);
				tvJobtag.setBackgroundDrawable(tagD);
				clvTags.addView(tvJobtag);
			}
			// Requests a redraw of the tag container after its children were replaced.
			clvTags.postInvalidate();
		}else{
			tagsPart.setVisibility(View.GONE);
		}
		
		return convertView;
	}
	
	/**
	 * 跳转到完善信息页面
	 * @param job
	 */
	private void jumptoComplete(JobDetail job) {
		// Logs an analytics event, then copies only the four identifying ids from the JobDetail
		// into a new JobIntro. It passes that JobIntro and the token as extras to
		// CompleteInfoProgressActivity.
		MobclickAgent.onEvent(context, "pipa_seeker_rec_jumpto_update");
		JobIntro jobintro = new JobIntro();
		jobintro.id = job.id;
		jobintro.job_id = job.job_id;
		jobintro.company_id = job.company_id;
		jobintro.jobseeker_id = job.jobseeker_id;
		Intent intent = new Intent(context,CompleteInfoProgressActivity.class);
		intent.putExtra("token",job.token);
		intent.putExtra("job_intro", jobintro);
		context.startActivity(intent);
	}

	/**
	 * 跳转到HR个人主页
	 * @param bean
	 */
	private void jumptoPersoninfo(HrBean bean){
		// user_id is turned into a String by concatenation, and hash is passed through unchanged.
		Intent intent = new Intent(context, OtherUserIndexActivity_Version160.class);
		intent.putExtra("userid",bean.user_id+"");
		intent.putExtra("hash",bean.hash);
		context.startActivity(intent);
	}
	
	/**
	 * Keeps the position from bind time and looks up the job only when a click happens, so it
	 * reads whatever the list holds at that index then.
	 */
	private class HrClickListener implements View.OnClickListener {

		private int position;

		public HrClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// Acts only when the clicked avatar view reports VISIBLE and the job has at least one
			// HR; it then opens that first HR's profile.
			if(v.getVisibility()==View.VISIBLE){
				JobIntro job = jobs.get(position);
			    ArrayList<HrBean> hrs = job.hrlist;
				if(hrs!=null&&hrs.size()>0){
					HrBean bean = hrs.get(0);
					jumptoPersoninfo(bean);
				}
			}
		}
	}

	/**
	 * Flips saved between "1" and "0", calls notifyDataSetChanged so rows rebind, and also sets
	 * the icon directly. A null or "" value skips everything here, including the cache write.
	 */
	private void changeInterested(ImageView iv_interested,JobIntro job){	
		cache = RecjobsCacheUtils.getCacheRecedJobs();
		if(job.saved!=null && job.saved!=""){
			if(job.saved.equals("1")){
				job.saved = "0" ;
			}
			else if(job.saved.equals("0")){
				job.saved = "1";
			}
			notifyDataSetChanged();
			if(job.saved.equals("1")){
				iv_interested.setImageResource(R.drawable.guide_interested_clicked);
			}
			else if(job.saved.equals("0")){
				iv_interested.setImageResource(R.drawable.guide_interested_unclicked);
			}
			if(null == cache){
				cache = new LocalRecedjobs();
			}
			RecjobsCacheUtils.cacheJobs(cache, jobs);
		}

	}
	/**
	 * Sends job.id as jobid and employer_id as companyid with the save or unsave action. All three
	 * callbacks are empty, so the server's answer has no effect.
	 */
	public void postInterestedData(final ImageView iv_interested,String savedState, final JobIntro job ){
		String url = Constant.URL.BaseUrl+ "savepos";
		String temp_jobs = String.valueOf(job.id);
		final HttpParams params = new HttpParams();
		params.put("action",savedState);
		params.put("jobid",temp_jobs);
		params.put("companyid",job.employer_id);
		PipaApp.getHttpClient().post(url, params,new TorvolioHttpCallBack<ResponseBean>(context, ResponseBean.class){
			@Override
			public void onSuccess(ResponseBean intro) {

			}
			@Override
			public void onPreStart() {

			}
			@Override
			public void onFailure(Throwable throwable, int statusCode, String responseString) {

			}
		});
	}
	/**
	 * The job for the request is read now, but the removal on success uses the same position index
	 * again.
	 */
	public void postDeleteData(final int position){
		String url = Constant.URL.BaseUrl+"dislikejob";
		JobIntro job = jobs.get(position);
		String temp_jobs = String.valueOf(job.id);
		final HttpParams params = new HttpParams();
		params.put("jobid",temp_jobs);
		params.put("companyid",job.employer_id);
		PipaApp.getHttpClient().post(url, params,new TorvolioHttpCallBack<ResponseBean>(context, ResponseBean.class){
			@Override
			public void onPreStart() {
				Log.d("Magic", "start fetch to " + url);
				Log.d("Magic", "fetch params " + String.valueOf(params));
				// Clears any custom load view and shows the loading indicator; both the success
				// and the failure paths call loadingCompete to end it.
				NetBaseHelper.setLoadView(null);
				NetBaseHelper.startLoading(context,"正在加载");
			}
			@Override
			public void onSuccess(ResponseBean intro) {
				NetBaseHelper.loadingCompete();
				MobclickAgent.onEvent(context,"pipa_seeker_save_expect_success");
				// Removes the job at the index captured when the row was bound, then redraws the
				// list.
				jobs.remove(position);
				notifyDataSetChanged();
				// After the removal the cache helper's cacheFailer runs and the view is told to
				// startRefresh; view must be non-null at this point.
				RecjobsCacheUtils.cacheFailer();
				view.startRefresh();
				// Exceptions while building or showing the dialog are logged instead of being
				// thrown out of the callback.
				try {
					final CustomLoadingDialog cld = new CustomLoadingDialog(context);
					cld.setMessage("删除职位成功");
					cld.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
						}
					});
					cld.show();
					// The Handler is bound to the calling thread's looper. The dialog is dismissed
					// after 1000 ms unless the activity is finishing, and the cast requires
					// context to be an Activity.
					new Handler().postDelayed(new Runnable(){
						public void run() {
							if(!((Activity) context).isFinishing()){
								cld.dismiss();
							}
						}
					}, 1000);

				} catch (Exception e) {
					Log.e("Magic", e);
				}
			}
			@Override
			public void onFailure(Throwable throwable, int statusCode, String responseString) {
				NetBaseHelper.loadingCompete();
				// The failure path leaves the list and cache unchanged and only shows the failure
				// dialog, which is closed after one second in the same way.
				final CustomLoadingDialog cld = new CustomLoadingDialog(context);
				cld.setMessage("删除职位失败");
				cld.show();
				new Handler().postDelayed(new Runnable(){
					public void run() {
						if(!((Activity) context).isFinishing()){
							cld.dismiss();
						}
					}
				}, 1000);
			}
		});
	}
}
