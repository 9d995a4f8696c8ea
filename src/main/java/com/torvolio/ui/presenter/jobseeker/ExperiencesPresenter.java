/*
 * Keeps a job seeker's work and education experiences in sync between the profile bean's maps, two
 * sorted lists and the adapters that show them. The companylist map is keyed by cid and the
 * schoollist map by eid. experiencesInit copies each map's values into a sorted list and binds it
 * to a fresh adapter. Edit methods open editor activities with request codes 20 and 21, and the
 * edited records come back through setEditedWorkexp and setEditedEduexp. Delete methods post a
 * delete to saveprofile and change the map and list only when the request succeeds. The context,
 * view and profile bean must be set before didonResume so that the lists exist before any
 * position-based call.
 */
package com.torvolio.ui.presenter.jobseeker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.hs.hshttplib.HttpParams;
import com.torvolio.application.PipaApp;
import com.torvolio.bean.constdatabean.StaticDataBean;
import com.torvolio.bean.profilebean.EducationExpIntro;
import com.torvolio.bean.profilebean.ProfileBean;
import com.torvolio.bean.profilebean.ResponseBean;
import com.torvolio.bean.profilebean.WorkExpIntro;
import com.torvolio.constants.Constant;
import com.torvolio.dao.modeldao.ProfileCacheUtils;
import com.torvolio.http.TorvolioHttpCallBack;
import com.torvolio.ui.activity.infoedit.FillWorkingExperenceActivity;
import com.torvolio.ui.activity.infoedit.SetEduActivity;
import com.torvolio.ui.adapter.AdapterProfileEduExp;
import com.torvolio.ui.adapter.AdapterProfileWorkExp;
import com.torvolio.ui.presenter.presview.IWorkjobseekerView;
import com.torvolio.utils.SortUtils;
import com.torvolio.utils.XL;
import com.torvolio.widgets.dialog_normal.CustomErrorDialog;

import java.util.ArrayList;
import java.util.HashMap;

public class ExperiencesPresenter {

	public static final String Tag = ExperiencesPresenter.class.getSimpleName();

	/**
	 * Sorted copies of the map values, or null when the matching map is null; the adapter holds
	 * this same list object, so in-place changes show after notifyDataSetChanged.
	 */
	private ArrayList<WorkExpIntro> workExps;
	private ArrayList<EducationExpIntro> eduExps;
	private ProfileBean profileBean;
	private AdapterProfileEduExp adapterEduExp;
	private AdapterProfileWorkExp adapterWorkExp;

	private Context context;
	private IWorkjobseekerView view;
	/**
	 * Option data handed to the editor activities through their static fields.
	 */
	private StaticDataBean data;
	/**
	 * Used only to move the parent's indicator to index 3 after a failed validation.
	 */
	private JobseekerProfileEditPresenter parent;

	public ExperiencesPresenter(Context context) {
		this.context = context;

	}

	public void setContext(Context context) {
		this.context = context;
	}

	public void setIView(IWorkjobseekerView view) {
		this.view = view;
	}

	public void setParent(JobseekerProfileEditPresenter parentPresenter) {
		this.parent = parentPresenter;
	}

	/**
	 * Must run before didonResume; otherwise experiencesInit returns without building anything.
	 */
	public void setProfilebean(ProfileBean profilebean, StaticDataBean data) {
		this.profileBean = profilebean;
		this.data = data;
	}

	/**
	 * Rebuilds both lists and adapters on every resume from the maps, which the edit and delete
	 * paths keep up to date.
	 */
	public void didonResume() {
		if (profileBean != null)
			this.experiencesInit();
	}

	public void didonPause() {

	}

	/**
	 * pos indexes the sorted list the adapter shows, so eduExps must be non-null; the row
	 * disappears only after the server confirms the delete.
	 */
	public void deleteEduexp(final int pos) {

		deleteEduData(eduExps.get(pos));

	}

	public void deleteWorkexp(final int pos) {

		deleteWorkExp(workExps.get(pos));

	}

	/**
	 * pos -1 opens the editor for a new entry with a null extra; context must be an Activity
	 * because of the cast, and request code 20 tells the caller which result came back.
	 */
	public void editEduexp(final int pos) {
		EducationExpIntro temp = null;
		if (pos != -1) {
			temp = eduExps.get(pos);
		}
		Intent intent = new Intent(context, SetEduActivity.class);
		// Set before launch so the editor reads the options without passing them in the intent.
		SetEduActivity.staticData = data;
		intent.putExtra("education", temp);
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		((Activity) context).startActivityForResult(intent, 20);
	}

	/**
	 * Same flow as editEduexp, for work entries and request code 21.
	 */
	public void editWorkexp(final int pos) {
		WorkExpIntro temp = null;
		if (pos != -1) {
			temp = workExps.get(pos);
		}
		Intent intent = new Intent(context, FillWorkingExperenceActivity.class);
		FillWorkingExperenceActivity.staticData = data;
		intent.putExtra("workexperence", temp);
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		((Activity) context).startActivityForResult(intent, 21);
	}

	private void experiencesInit() {

		if (profileBean == null) {
			return;
		}
		
			// The adapter is given to the view before the map check, so the view gets an empty
			// adapter even when companylist is null.
			adapterWorkExp = new AdapterProfileWorkExp(context);
			view.setWorkAdapter(adapterWorkExp);
			if (profileBean.companylist != null) {
				workExps = new ArrayList<WorkExpIntro>(
						profileBean.companylist.values());
				// Sorting here makes list positions match the displayed order that delete and edit
				// by position rely on.
				SortUtils.sortWorkExps(workExps);
				adapterWorkExp.setExps(workExps);
				view.setWorkAdapter(adapterWorkExp);
			} else {
				// With no map, the list stays null and the divider is hidden; setEditedWorkexp
				// later creates both.
				workExps = null;
				view.setW_EdividVisible(View.GONE);
			}
		
			adapterEduExp = new AdapterProfileEduExp(context);
			view.setEduAdapter(adapterEduExp);
			if (profileBean.schoollist != null) {
				eduExps = new ArrayList<EducationExpIntro>(
						profileBean.schoollist.values());
				SortUtils.sortEduExps(eduExps);
				adapterEduExp.setExps(eduExps);
				view.setEduAdapter(adapterEduExp);
			} else {
				eduExps = null;
				view.setE_SdividVisible(View.GONE);
			}
	}

	/**
	 * Matches on cid. For example, if the list holds cid 5 and the incoming record has cid 5, its
	 * fields are copied onto the existing object, the map entry is replaced, and the method
	 * returns after sorting; if it has cid 9, the record is appended instead.
	 */
	public void setEditedWorkexp(WorkExpIntro workExpIntro) {

		// Shown unconditionally because the list holds at least one entry after this call.
		view.setW_EdividVisible(View.VISIBLE);
		boolean isNew = true;
		if (workExps != null) {
			for (WorkExpIntro temp : workExps) {
				if (temp.cid == workExpIntro.cid) {// 工作经历已存在，更新

					profileBean.companylist.put(workExpIntro.cid, workExpIntro);
					// Copying onto temp, not swapping objects, keeps the reference held in the
					// adapter's list valid.
					temp.company_name = workExpIntro.company_name;
					temp.industry = workExpIntro.industry;
					temp.size_type = workExpIntro.size_type;
					temp.position = workExpIntro.position;
					temp.comp_type = workExpIntro.comp_type;
					temp.id_industry = workExpIntro.id_industry;
					temp.id_size_type = workExpIntro.id_size_type;
					temp.id_pos_type = workExpIntro.id_pos_type;
					temp.id_comp_type = workExpIntro.id_comp_type;
					temp.id_pos2_type = workExpIntro.id_pos2_type;
					temp.department = workExpIntro.department;
					temp.salary = workExpIntro.salary;
					temp.job_text = workExpIntro.job_text;
					temp.job_year_start = workExpIntro.job_year_start;
					temp.job_year_end = workExpIntro.job_year_end;
					temp.currentcompany = workExpIntro.currentcompany;

					isNew = false;
					break;
				}
			}
			if (!isNew) {
				SortUtils.sortWorkExps(workExps);
				adapterWorkExp.notifyDataSetChanged();
				return;
			}
		} else {
			// This path needs adapterWorkExp from experiencesInit; the new list is bound so the
			// later add shows up.
			profileBean.companylist = new HashMap<Long, WorkExpIntro>();
			profileBean.companylist.put(workExpIntro.cid, workExpIntro);
			workExps = new ArrayList<WorkExpIntro>();
			adapterWorkExp.setExps(workExps);
		}
		// Repeats the put from the null branch harmlessly; for an existing list it is the only
		// insert of the new record.
		profileBean.companylist.put(workExpIntro.cid, workExpIntro);
		workExps.add(workExpIntro);
		SortUtils.sortWorkExps(workExps);
		adapterWorkExp.notifyDataSetChanged();

	}

	/**
	 * Same flow as setEditedWorkexp, matched by eid against schoollist.
	 */
	public void setEditedEduexp(EducationExpIntro eduExpIntro) {

		view.setE_SdividVisible(View.VISIBLE);
		boolean isNew = true;
		XL.d(Tag, "eduExpIntro.eid --> " + eduExpIntro.eid);
		if (eduExps != null) {
			for (EducationExpIntro temp : eduExps) {
				if (temp.eid == eduExpIntro.eid) {// 教育经历已存在，更新

					profileBean.schoollist.remove(temp);
					profileBean.schoollist.put(eduExpIntro.eid, eduExpIntro);
					temp.currentschool = eduExpIntro.currentschool;
					temp.degree_level = eduExpIntro.degree_level;
					temp.id_degree_level = eduExpIntro.id_degree_level;
					// Same value as before, since the match was on eid.
					temp.eid = eduExpIntro.eid;
					temp.major_name = eduExpIntro.major_name;
					temp.school_desc = eduExpIntro.school_desc;
					temp.school_name = eduExpIntro.school_name;
					temp.school_year_end = eduExpIntro.school_year_end;
					temp.school_year_start = eduExpIntro.school_year_start;
					isNew = false;
					break;
				}
			}
			if (!isNew) {
				SortUtils.sortEduExps(eduExps);
				adapterEduExp.notifyDataSetChanged();
				return;
			}
		} else {
			profileBean.schoollist = new HashMap<Long, EducationExpIntro>();
			profileBean.schoollist.put(eduExpIntro.eid, eduExpIntro);
			eduExps = new ArrayList<EducationExpIntro>();
			adapterEduExp.setExps(eduExps);
		}
		profileBean.schoollist.put(eduExpIntro.eid, eduExpIntro);
		eduExps.add(eduExpIntro);
		SortUtils.sortEduExps(eduExps);
		adapterEduExp.notifyDataSetChanged();

	}

	/**
	 * Returns true when a required section is missing, and reports only the first one. Work
	 * experience is required unless profile.workexp is -1, and education is always required.
	 */
	public boolean isParamsEmpty() {

		boolean isEmpty = true;
		CustomErrorDialog errorDialog = new CustomErrorDialog(context);
		errorDialog.setOnceSelector(null);
		errorDialog.setCancelable(false);
		errorDialog.setMsgCenter(true);
		errorDialog.setCanceledOnTouchOutside(false);
		// After 500 ms it moves the parent to indicator index 3, whatever the message code.
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (parent != null)
					parent.setIndicatorIndex(3);
			}
		};
		// Example: workexp -1 with no companies skips to the education check.
		if ((profileBean.profile.workexp != -1)
				&& (profileBean.companylist == null || profileBean.companylist
						.values().size() == 0)) {
			errorDialog.setErrorMsg("请添加至少一项工作经历!");
			errorDialog.show();
			handler.sendEmptyMessageDelayed(1, 500);
		} else if (profileBean.schoollist == null
				|| profileBean.schoollist.values().size() == 0) {
			errorDialog.setErrorMsg("请添加至少一项教育经历!");
			errorDialog.show();
			handler.sendEmptyMessageDelayed(1, 500);
		} else {
			isEmpty = false;
		}

		return isEmpty;
	}

	/**
	 * @category 删除数据
	 * @param workBean
	 */
	public void deleteWorkExp(final WorkExpIntro workBean) {
		// The delete request sends the whole work record along with section and action.
		String url = Constant.URL.BaseUrl + "saveprofile";
		HttpParams params = new HttpParams();
		params.put("section", "workexp");
		params.put("action", "delete");
		params.put("cid", workBean.cid + "");
		params.put("job_year_start", workBean.job_year_start);
		params.put("job_year_end", workBean.job_year_end);
		// When currentcompany is missing it is derived and written back to the bean: "0" if an end
		// year exists, otherwise "1".
		if (workBean.currentcompany == null) {
			if (workBean.job_year_end != null)
				workBean.currentcompany = "0";
			else {
				workBean.currentcompany = "1";
			}
		}
		params.put("currentjob", workBean.currentcompany);
		params.put("company_name", workBean.company_name);
		params.put("id_industry", workBean.id_industry + "");
		if (!TextUtils.isEmpty(workBean.id_size_type + "")) {
			params.put("id_size_type", workBean.id_size_type + "");
		}
		params.put("id_pos_type", workBean.id_pos_type + "");
		// A null position is stored in the bean as "" before sending.
		workBean.position = workBean.position == null ? "" : workBean.position;
		params.put("id_pos_type_text", workBean.position);
		params.put("id_comp_type", workBean.id_comp_type + "");
		// Department and salary are sent as "" when null, so those keys are always present.
		if (workBean.department != null) {
			params.put("department", workBean.department);
		} else {
			params.put("department", "");
		}
		if (workBean.salary != null) {
			params.put("salary", workBean.salary);
		} else {
			params.put("salary", "");
		}
		params.put("job_text", workBean.job_text);

		PipaApp.getHttpClient().post(url, params,
				new TorvolioHttpCallBack<ResponseBean>(this.context,
				ResponseBean.class) {
					@Override
					public void onSuccess(ResponseBean t) {
						XL.d(Tag, "fetch success " + t);
						try {
							Toast.makeText(context, "删除工作经历成功", 500).show();
							// The map entry is removed by cid key and the list entry by object;
							// the object is the one taken from workExps by position.
							profileBean.companylist.remove(workBean.cid);
							workExps.remove(workBean);
							adapterWorkExp.notifyDataSetChanged();
							ProfileCacheUtils.cacheFailure();
						} catch (Exception e) {
							XL.e(Tag, e);
						}

					}

					@Override
					public void onPreStart() {
						XL.d(Tag, "start fetch to " + url);
						XL.d(Tag, "fetch params " + String.valueOf(params));
					}

					@Override
					public void onFailure(Throwable arg0, int arg1, String arg2) {
						CustomErrorDialog errorDialog;
						XL.d(Tag, "fail fetch to " + url);
						XL.d(Tag, "fetch params " + String.valueOf(params));
						String errorMsg = "网络超时，请重试!";
						errorDialog = new CustomErrorDialog(context);
						errorDialog.setMsgCenter(true);
						errorDialog.setOnceSelector(null);
						errorDialog.setErrorMsg(errorMsg);
						errorDialog.show();
					}
				});
	}

	/**
	 * @category 删除教育经历数据
	 * @param educationBean
	 */
	public void deleteEduData(final EducationExpIntro educationBean) {
		String url = Constant.URL.BaseUrl + "saveprofile";
		HttpParams params = new HttpParams();
		params.put("section", "education");
		params.put("action", "delete");
		// eid is sent only when it is not -1.
		if (educationBean.eid != -1) {
			params.put("eid", educationBean.eid + "");
		}

		params.put("school_year_start", educationBean.school_year_start);
		params.put("school_year_end", educationBean.school_year_end);
		// Same derivation as currentcompany, using school_year_end.
		if (educationBean.currentschool == null) {
			if (educationBean.school_year_end != null)
				educationBean.currentschool = "0";
			else {
				educationBean.currentschool = "1";
			}
		}
		params.put("currentschool", educationBean.currentschool);
		params.put("school_name", educationBean.school_name);
		params.put("major_name", educationBean.major_name);
		params.put("degree_level", educationBean.id_degree_level + "");
		// The description is sent only when it is non-empty.
		if (!TextUtils.isEmpty(educationBean.school_desc)) {
			params.put("description", educationBean.school_desc);
		}

		PipaApp.getHttpClient().post(url, params,
				new TorvolioHttpCallBack<ResponseBean>(this.context,
				ResponseBean.class) {

					@Override
					public void onSuccess(ResponseBean t) {
						XL.d(Tag, "fetch success " + t);
						try {
							Toast.makeText(context, "删除教育经历成功", 500).show();
							// Removed by eid key, matching how setEditedEduexp inserts.
							profileBean.schoollist
									.remove(educationBean.eid);
							eduExps.remove(educationBean);
							adapterEduExp.notifyDataSetChanged();
							ProfileCacheUtils.cacheFailure();
						} catch (Exception e) {
							XL.e(Tag, e);
						}

					}

					@Override
					public void onPreStart() {
						XL.d(Tag, "start fetch to " + url);
						XL.d(Tag, "fetch params " + String.valueOf(params));
					}

					@Override
					public void onFailure(Throwable arg0, int arg1, String arg2) {
						CustomErrorDialog errorDialog;
						String errorMsg = "网络超时，请重试!";
						errorDialog = new CustomErrorDialog(context);
						errorDialog.setMsgCenter(true);
						errorDialog.setOnceSelector(null);
						errorDialog.setErrorMsg(errorMsg);
						errorDialog.show();
					}
				});
	}
}
