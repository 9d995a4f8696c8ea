/*
 * Runs a four-page jobseeker profile editor. The constructor builds four edit fragments, gives
 * each its own sub-presenter that holds a back-reference to this object, and registers all four
 * with one pager adapter. On resume, if no profile is held yet, it shows a spinner, reads the
 * cached profile and static data after a short delay, and falls back to a network request; it then
 * hands the same ProfileBean and StaticDataBean to every sub-presenter before attaching the
 * adapter. lastIndex, updated by onPageChanged, selects which page's checks run on save and back.
 * onActivityResult routes picker results by request code to the matching sub-presenter.
 */
package com.torvolio.ui.presenter.jobseeker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.torvolio.application.PipaApp;
import com.torvolio.bean.constdatabean.City;
import com.torvolio.bean.constdatabean.StaticDataBean;
import com.torvolio.bean.localmodel.LocalProfile;
import com.torvolio.bean.profilebean.EducationExpIntro;
import com.torvolio.bean.profilebean.ProfileBean;
import com.torvolio.bean.profilebean.SkillIntro;
import com.torvolio.bean.profilebean.WorkExpIntro;
import com.torvolio.dao.modeldao.ConstDataCache;
import com.torvolio.dao.modeldao.ProfileCacheUtils;
import com.torvolio.dao.sp.SP;
import com.torvolio.net.NetBaseHelper;
import com.torvolio.ui.adapter.AdapterFragments;
import com.torvolio.ui.fragment.jobseeker.JsBasiceditFragment;
import com.torvolio.ui.fragment.jobseeker.JsExpectioneditFragment;
import com.torvolio.ui.fragment.jobseeker.JsExperienceseditFragment;
import com.torvolio.ui.fragment.jobseeker.JsFeatureseditFragment;
import com.torvolio.ui.presenter.presview.IJobseekerProfileEditView;
import com.torvolio.utils.CropBitmapUtils;
import com.torvolio.utils.PictureUtils;
import com.torvolio.utils.XL;
import com.torvolio.utils.logicenter.ProfileCenter;
import com.torvolio.widgets.dialog_normal.CustomErrorDialog;

import java.io.File;

public class JobseekerProfileEditPresenter {
	private Context context;
	private AdapterFragments adapterFragments;
	private IJobseekerProfileEditView view;
	private JsBasiceditFragment basicFragment;
	private JsExpectioneditFragment expectionFragment;
	private JsFeatureseditFragment featuresFragment;
	private JsExperienceseditFragment workIntroFragment;
	/**
	 * Index of the page last recorded by onPageChanged; it starts at 0, the basic page.
	 */
	private int lastIndex = 0;
	private CustomErrorDialog errorDialog;
	/**
	 * Created on the constructing thread, so postDelayed runs its tasks on that thread's looper.
	 */
	private Handler handler = new Handler();

	private JsBasicinfoPresenter basic;
	private ExpecinfoPresenter expec;
	private FeatureinfoPresenter feature;
	private ExperiencesPresenter experiences;

	/**
	 * Both stay null until the delayed task in load runs; data is assigned first, and profileBean
	 * only once a profile is available.
	 */
	public ProfileBean profileBean;
	public StaticDataBean data;

	public JobseekerProfileEditPresenter(Context context){
		this.context = context;
		this.errorDialog = new CustomErrorDialog(context);
		FragmentManager  fm = ((FragmentActivity)context).getSupportFragmentManager();
		this.adapterFragments =  new AdapterFragments(fm);
		this.basicFragment = new JsBasiceditFragment();
		this.expectionFragment = new JsExpectioneditFragment();
		this.featuresFragment = new JsFeatureseditFragment();
		this.workIntroFragment = new JsExperienceseditFragment();
		this.adapterFragments.addFragments(basicFragment, expectionFragment, featuresFragment, workIntroFragment);
		this.basic = new JsBasicinfoPresenter(context);
		this.basic.setParent(this);
		// profileBean and data are still null at this point, so every sub-presenter first receives
		// nulls; loadProfileSuccess passes the real objects later.
		this.basic.setProfilebean(profileBean, data);
		this.basicFragment.setPresenter(basic);
		this.expec =  new ExpecinfoPresenter(context);
		this.expec.setParent(this);
		this.expec.setProfilebean(profileBean, data);
		this.expectionFragment.setPresenter(expec);
		this.feature = new FeatureinfoPresenter(context);
		this.feature.setParent(this);
		// The feature presenter takes only the profile, never the static data.
		this.feature.setProfilebean(profileBean);
		this.featuresFragment.setPresenter(feature);
		this.experiences = new ExperiencesPresenter(context);
		this.experiences.setParent(this);
		this.experiences.setProfilebean(profileBean, data);
		this.workIntroFragment.setPresenter(experiences);
	}

	public void setIView(IJobseekerProfileEditView view){
		this.view = view;
	}

	public void didonResume() {
		// load runs on every resume but does nothing once profileBean is set, so a profile is
		// fetched at most once per presenter.
		load();
	}

	public void didonPause() {
	}

	private void load() {
		if (profileBean == null) {
			NetBaseHelper.setLoadView(null);
			NetBaseHelper.startLoading(context, "");
			// The view stays hidden until loadProfileSuccess shows it, so the pages are never
			// displayed without data.
			view.hide();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					LocalProfile mLocalProfile = ProfileCacheUtils.getLocalProfile();
					// Static data is read before either branch, so both the cache path and the
					// network path see it.
					data = ConstDataCache.get(ConstDataCache.Column.ALL);
					if (mLocalProfile != null) {
						loadProfileSuccess(mLocalProfile);
					} else {
						// With no cached profile the screen waits on the network; on loadError the
						// spinner is dismissed and the error is shown with a retry.
						ProfileCenter.requestProfile(context, new ProfileCenter.Callback() {
							@Override
							public void loadSuccess(LocalProfile localProfile) {
								loadProfileSuccess(localProfile);
							}

							@Override
							public void loadError(String errMsg) {
								NetBaseHelper.loadingCompete();
								errorDialog.setErrorMsg(errMsg);
								errorDialog.setOnClickListener(new CustomErrorDialog.OnClickListener() {
									@Override
									public void onClick(int position) {
										// Any button other than position 2 calls load again, which
										// repeats the whole fetch only because profileBean is
										// still null.
										if (position == 2) ((Activity) context).finish();
										else load();
									}
								});
								errorDialog.show();
							}
						});
					}
				}
			}, 100);
		}
	}

	/**
	 * mLocalProfile is dereferenced at once, so callers must pass a non-null profile.
	 */
	private void loadProfileSuccess(LocalProfile mLocalProfile) {
		profileBean = mLocalProfile.profileBean;
		basic.setProfilebean(profileBean, data);
		expec.setProfilebean(profileBean, data);
		feature.setProfilebean(profileBean);
		experiences.setProfilebean(profileBean, data);
		// The adapter is attached after every sub-presenter holds the profile; the view is
		// revealed 80 ms later, together with dismissing the spinner.
		view.setAdapter(adapterFragments);
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				NetBaseHelper.loadingCompete();
				view.show();
			}
		}, 80);
	}

	/**
	 * For example, on page 0 with edits and non-empty params, the data is posted and the method
	 * returns without leaving. With no edits it falls through to onBackPressed. Pages 2 and 3
	 * never post here; empty params only block the exit.
	 */
	public void onSavePressed(){
		switch (lastIndex){
		case 0:
			if (basic.isParamsEmpty()) return;
			if (basic.isEdit()) {
				basic.postData();
				return;		
			}
			break;
		case 1:
			if (expec.isParamsEmpty()) return;	
			if (expec.isEdit()) {
				expec.postData();
				return;		
			}
			break;
		case 2:
			if (feature.isParamsEmpty()) return;			
			break;
		case 3:
			if (experiences.isParamsEmpty()) return;
			break;
		}
		// Reached only when the current page has nothing to post, so onBackPressed decides between
		// prompting and finishing.
		onBackPressed();;
	}

	public void onBackPressed() {
		// Only basic or expectation edits trigger the save prompt; feature and experience changes
		// never do.
		if (basic.isEdit() || expec.isEdit()) {
			errorDialog.setCancelable(true);
			errorDialog.setCanceledOnTouchOutside(false);
			errorDialog.setErrorMsg("是否保存已修改的信息?");
			errorDialog.show();
			errorDialog.setOnClickListener(new CustomErrorDialog.OnClickListener(){
				@Override
				public void onClick(int position) {				
					if (position == 2) ((Activity) context).finish();
					else uploadEidtedinfos();
				}			
			});
		} else	{		
			boolean isNewUser = Boolean.valueOf(SP.create().get("isNewUser"));
			if (isNewUser) {
				// A new user's back press calls PipaApp.exit before this activity finishes.
				PipaApp app = (PipaApp) PipaApp.getInstance();
				app.exit();
			}
			((Activity) this.context).finish();
		}
	}

	/**
	 * 检查是否更改
	 */
	public void uploadEidtedinfos() {
		// Pages 0 and 1 pass straight through. Pages 2 and 3 stop on empty params, and page 3 also
		// checks the feature page. Any other index clears isNewUser and finishes without posting
		// anything.
		switch (lastIndex){
		case 0:
			break;
		case 1:
			break;
		case 2:
			if (feature.isParamsEmpty()) return;				
			break;
		case 3:
			if (experiences.isParamsEmpty()) return;
			if (feature.isParamsEmpty()) return;
			break;
		default:
			SP.create().put("isNewUser", false);
			((Activity) context).finish();
			return;
		}

		// pending expectation edits are saved first
		if (expec.isEdit()) {
			// With empty expectation params nothing is posted; finishDone is set before posting.
			if (!expec.isParamsEmpty()) {
				expec.finishDone = true;
				expec.postData();
			}
			// This returns even when nothing was posted, so pending basic edits are never saved in
			// the same call as expectation edits.
			return;
		}

		// Reached with no pending expectation edits.
		if (basic.isEdit()) {
			if (!basic.isParamsEmpty()) {
				basic.finishDone = true;
				basic.postData();
			}
		} else {
			// Neither presenter has edits, so the new-user flag is cleared and the screen closes.
			SP.create().put("isNewUser", false);
			((Activity) context).finish();
		}
	}

	public void setIndicatorIndex(int position) {
		// Only the indicator moves; lastIndex is left unchanged.
		view.setIndicator(position);
	}

	public void onPageChanged(int position) {
		view.setIndicator(position);
		// Only forward moves post the page being left; moving backwards just records the new
		// index.
		if(lastIndex < position){
			switch (lastIndex) {
			case 0:
				if (basic.isEdit()) {
					// The early return skips the lastIndex update while the indicator has already
					// moved. Moving from page 0 to 1 with edits but empty params keeps lastIndex
					// at 0, so the next forward move checks page 0 again.
					if (basic.isParamsEmpty()) return;
					basic.postData();
				}
				break;
			case 1:
				if (expec.isEdit()) {
					if (expec.isParamsEmpty()) return;
					expec.postData();
				}
				break;
			case 3:
				if (experiences.isParamsEmpty()) return;
				break;
			}
		}
		lastIndex = position;
	}

	//获取code值
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Code 18 may arrive with a null intent because the photo is read from basic.photoFile;
		// every other code needs data. resultCode is checked only for 18.
		if (data == null && requestCode != 18)
			return;
		if (requestCode == 18 && resultCode != Activity.RESULT_OK)
			return;
		String value = null;
		Uri uri;
		switch (requestCode) {	
		case 18:
			System.gc();
			File photoFile = basic.photoFile;
			uri = Uri.fromFile(photoFile);
			// The rotation is read before the first handlePic call, so it reflects the file as
			// captured. The second call, with that degree, runs only when the first call returns
			// true.
			int degree = PictureUtils.readPictureDegree(photoFile.getPath());
			if (CropBitmapUtils.handlePic(photoFile.getPath(), 0)) {
				CropBitmapUtils.handlePic(photoFile.getPath(), degree);
			}
			basic.cropPicture(uri);
			break;
		case 17:
			System.gc();	
			// A gallery pick carries the image as the intent's data Uri rather than through a
			// file.
			uri = data.getData();
			basic.cropPicture(uri);
			break;					
		case 2:
			value = data.getStringExtra("Result_Value");
			basic.setMobile(value);
			break;
		case 1:
			value = data.getStringExtra("Result_Value");
			basic.setName(value);
			break;
		case 4:
			value = data.getStringExtra("Result_Value");
			XL.d("Profile", "Email " + value);
			basic.setEmail(value);
			break;
		case 6:
			// These codes use the "ResultValue" and "ResultKey" extras, whereas codes 1, 2, 4, 10
			// and 12 use "Result_Value".
			String degreee = data.getStringExtra("ResultValue");
			// parseInt throws NumberFormatException if the key extra is missing or not numeric.
			int ID = Integer.parseInt(data.getStringExtra("ResultKey"));
			basic.setDegree(degreee, ID);
			break;
		case 8:
			City basicCity = (City)data.getSerializableExtra("city");
			String basicState = data.getStringExtra("state");
			String basicStateId = data.getStringExtra("state_id");
			basic.setAddress(basicCity, basicState, basicStateId);
			break;
		case 10:
			value = data.getStringExtra("Result_Value");
			// A typed job name is stored with both ids set to "0".
			expec.setJobname(value, "0", "0");
			break;
		case 11:
			City expectCity = (City)data.getSerializableExtra("city");
			String expectState = data.getStringExtra("state");
			String expectStateId = data.getStringExtra("state_id");
			expec.setAddress(expectCity, expectState, expectStateId);
			break;
		case 12:
			value = data.getStringExtra("Result_Value");
			expec.setSalary(value);
			break;
		case 13:
			String industry = data.getStringExtra("ResultValue");
			String industryId = data.getStringExtra("ResultKey");
			expec.setIndustry(industry, industryId);
			break;
		case 23:
			String jobProperty = data.getStringExtra("ResultValue");
			String jobPropertyId = data.getStringExtra("ResultKey");
			// Codes 23 and 16 both end in expec.setJobtype.
			expec.setJobtype(jobProperty, jobPropertyId);
			break;	
		case 14:
			String state = data.getStringExtra("ResultValue");
			String stateId = data.getStringExtra("ResultKey");		
			// Code 14 goes to the basic presenter, not the expectation one.
			basic.setJobstatue(state, stateId);;
			break;
		case 15:
			String deadline = data.getStringExtra("ResultValue");
			String deadlineId = data.getStringExtra("ResultKey");
			expec.setChecktime(deadline, deadlineId);
			break;
		case 16:
			String jobType = data.getStringExtra("ResultValue");
			String jobtypeId = data.getStringExtra("ResultKey");
			expec.setJobtype(jobType, jobtypeId);
			break;
		case 19:
			basic.setHead(data);
			break;
		case 20:
			// The casts throw ClassCastException if the extra has another type; a missing extra
			// passes null to the sub-presenter.
			EducationExpIntro eduExpIntro = (EducationExpIntro)data.getSerializableExtra("education");
			experiences.setEditedEduexp(eduExpIntro);
			break;
		case 21:
			WorkExpIntro workExpIntro = (WorkExpIntro)data.getSerializableExtra("workexperence");
			experiences.setEditedWorkexp(workExpIntro);
			break;	
		case 22:
			SkillIntro skillIntro = (SkillIntro)data.getSerializableExtra("resultValue");
			feature.setSkill(skillIntro);
			break;
		}
	}
}
