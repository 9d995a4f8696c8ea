/*
 * Custom layout that lists a profile's education entries as rows inside a LinearLayout.
 * setTotalInfos or setLastInfos copy and sort the entries, then post a task to the handler that
 * builds one row and one divider per entry. The rows use the adapter's views. Row clicks and the
 * add button both open SetEduActivity with request code 20, so the host Activity gets the result.
 * setArrowVisibility and setItemClickable are read when rows are built or clicked, so they should
 * be set before the data.
 */
package com.torvolio.ui.profilecenter.widgets.business;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.torvolio.android.jobseeker.R;
import com.torvolio.bean.profilebean.EducationExpIntro;
import com.torvolio.bean.profilebean.ProfileBean;
import com.torvolio.ui.activity.infoedit.SetEduActivity;
import com.torvolio.ui.adapter.JobSeekerProfileEduExpAdapter;
import com.torvolio.utils.SortUtils;

import java.util.ArrayList;

public class EduexperView extends LinearLayout {

	/**
	 * Sorted copy of the last bound entries. Row tags index into it, and it is null when nothing
	 * was bound.
	 */
	private ArrayList<EducationExpIntro> eduexps;

	private View line_edu;

	public View tv_edu_add;

	private LinearLayout lvEduExp;
	/**
	 * Controls three things: the add button's visibility and clickability, the adapter's logo
	 * flag, and whether rows get a click listener.
	 */
	private boolean isLogoVsibile = true;
	private boolean isClickable = true;

	/**
	 * Optional listener told just before either edit screen is launched.
	 */
	EditingCallback editingCallback;
	
	/**
	 * Adds an extra to the add intent only.
	 */
	public boolean isWebFlag = false;

	public EduexperView(Context context) {
		this(context, null);
	}

	public EduexperView(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate(context, R.layout.layout_profile_edus, this);
		initWidgets();
		addListeners();
	}

	protected void initWidgets() {
		tv_edu_add = findViewById(R.id.tv_edu_add);
		lvEduExp = (LinearLayout) findViewById(R.id.lvEduExp);
		line_edu = findViewById(R.id.line_edu);
	}

	/**
	 * Created on the constructing thread, so posted row building runs on that thread's looper.
	 */
	Handler handler = new Handler();

	private void addListeners() {
		tv_edu_add.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (editingCallback != null) {
					editingCallback.onGoEdit();
				}
				// The add path sends a null education extra, while the row path sends the clicked
				// entry.
				EducationExpIntro valueedu = null;
				Intent intentedu = new Intent(getContext(),
						SetEduActivity.class);
				intentedu.putExtra("education", valueedu);
				if(isWebFlag){
					intentedu.putExtra("JS_PROFILE_ACTIVITY_VERSION160", 1006);
				}
				intentedu.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				((Activity) getContext()).startActivityForResult(intentedu, 20);
			}
		});

		itemClickListener = new OnClickListener() {
				@Override
			public void onClick(View v) {
					if (isClickable) {
						if (editingCallback != null) {
					editingCallback.onGoEdit();
				}
						// The tag is the row index set while building rows, so it matches a
						// position in eduexps.
						int position = (Integer) v.getTag();
						EducationExpIntro value = eduexps.get(position);
						Intent intent = new Intent(getContext(),
						SetEduActivity.class);
				intent.putExtra("education", value);
						// Tells the edit screen whether this is the only education entry.
						if(eduexps.size() <= 1){
					intent.putExtra("isOne", true);
				}else{
					intent.putExtra("isOne", false);
				}
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				((Activity) getContext()).startActivityForResult(intent, 20);
			}
		}

		};
	}

	/**
	 * Field initializers run before the constructor body, so this null is set before addListeners
	 * assigns the real listener, and does not overwrite it.
	 */
	private OnClickListener itemClickListener = null;

	public void setTotalInfos(ProfileBean profileBean) {
		// Clears the old rows at once, while the new ones only appear once the posted task runs.
		lvEduExp.removeAllViews();
		handler.removeCallbacksAndMessages(null);
		if (profileBean.schoollist != null
				&& profileBean.schoollist.size() != 0) {
			eduexps = new ArrayList<EducationExpIntro>(
					profileBean.schoollist.values());
			SortUtils.sortEduExps(eduexps);
			// Rows are added later on the handler, so the list stays empty until that runs.
			// Any row task still pending from an earlier call is dropped above, so only the latest
			// set of rows is added.
			handler.post(new Runnable() {
				@Override
				public void run() {
					JobSeekerProfileEduExpAdapter adapter = new JobSeekerProfileEduExpAdapter(getContext());
					adapter.setLogoVisiable(isLogoVsibile);
					adapter.setExps(eduexps);
					// Each entry adds two children, a row and a 1px divider. Three entries
					// therefore give six child views.
					for (int i = 0; i < adapter.getCount(); i++) {
						View convertView = adapter.getView(i, null, null);
						convertView.setTag(i);
						lvEduExp.addView(convertView);
						if (isLogoVsibile) {
							convertView.setOnClickListener(itemClickListener);
						}

						View divider = new View(getContext());
						divider.setBackgroundColor(Color.parseColor("#dfdfdf"));
						LayoutParams params = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT, 1);
						lvEduExp.addView(divider, params);
						
					}
					line_edu.setVisibility(View.VISIBLE);
				}
			});
		} else {
			line_edu.setVisibility(View.GONE);
			eduexps = null;
		}

		// The add button follows the arrow flag both in visibility and in clickability.
		if (isLogoVsibile) {
			tv_edu_add.setVisibility(View.VISIBLE);
		} else {
			tv_edu_add.setVisibility(View.GONE);
		}
		tv_edu_add.setClickable(isLogoVsibile);
	}
	
	/**
	 * Same as setTotalInfos, but builds only the first sorted entry and leaves the add button as
	 * it is. The branch guarantees at least one entry, so index 0 exists.
	 */
	public void setLastInfos(ProfileBean profileBean) {
		lvEduExp.removeAllViews();
		handler.removeCallbacksAndMessages(null);
		if (profileBean.schoollist != null
				&& profileBean.schoollist.size() != 0) {
			eduexps = new ArrayList<EducationExpIntro>(
					profileBean.schoollist.values());
			SortUtils.sortEduExps(eduexps);
			handler.post(new Runnable() {
				@Override
				public void run() {
					JobSeekerProfileEduExpAdapter adapter = new JobSeekerProfileEduExpAdapter(getContext());
					adapter.setLogoVisiable(isLogoVsibile);
					adapter.setExps(eduexps);
					for (int i = 0; i < 1; i++) {
						View convertView = adapter.getView(i, null, null);
						convertView.setTag(i);
						lvEduExp.addView(convertView);
						if (isLogoVsibile) {
							convertView.setOnClickListener(itemClickListener);
						}

						View divider = new View(getContext());
						divider.setBackgroundColor(Color.parseColor("#dfdfdf"));
						LayoutParams params = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT, 1);
						lvEduExp.addView(divider, params);
						
					}
					line_edu.setVisibility(View.VISIBLE);
				}
			});
		} else {
			line_edu.setVisibility(View.GONE);
			eduexps = null;
		}

	}

	/**
	 * True both when nothing was bound and when the last bind found an empty list.
	 */
	public boolean isEduinfosEmpty() {
		return !(eduexps != null && eduexps.size() > 0);
	}

	public void setAddLogoVisibility(int valueint) {
		tv_edu_add.setVisibility(valueint);
	}

	/**
	 * Read at click time, so it takes effect on rows that already exist.
	 */
	public void setItemClickable(boolean value) {
		isClickable = value;
	}

	/**
	 * Read when rows are built and when the add button is updated, so it should be set before
	 * binding.
	 */
	public void setArrowVisibility(boolean value) {
		isLogoVsibile = value;
	}

	public void setGoEditCallback(EditingCallback callback) {
		this.editingCallback = callback;
	}

	public interface EditingCallback {
		void onGoEdit();
	}
}
