/*
 * Lets the user pick jobs from a three-level category menu parsed from bundled JSON assets, up to
 * a limit taken from the intent. onCreate runs initWidgets, then addListeners, then
 * dataFromIntent, which reads the limit and earlier picks, rebuilds the selected-jobs header and
 * calls requestData. A worker thread parses the three asset files, dataRest groups levels two and
 * three under their parent ids, and a runnable posted to the main thread hands everything to
 * JobMenuEntrancesAdapter. The adapter owns the selected list; picks arrive through
 * onActivityResult and leave as the "job" extra. With a limit of 1 the header and confirm button
 * are hidden, and a picked job is returned at once.
 */
package com.torvolio.ui.jobchoosor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.torvolio.android.jobseeker.R;
import com.torvolio.application.PipaApp;
import com.torvolio.ui.activity.jobchoose.bean.CategBean;
import com.torvolio.ui.activity.jobchoose.bean.CategData;
import com.torvolio.ui.activity.jobchoose.bean.SelectJobBean;
import com.torvolio.ui.activity.jobchoose.bean.Spec2Bean;
import com.torvolio.ui.activity.jobchoose.bean.Spec2Data;
import com.torvolio.ui.activity.jobchoose.bean.SpecBean;
import com.torvolio.ui.activity.jobchoose.bean.SpecData;
import com.torvolio.ui.jobchoosor.adapters.EntrancesLableAdapter;
import com.torvolio.ui.jobchoosor.adapters.JobMenuEntrancesAdapter;
import com.torvolio.utils.ViewFindUtils;
import com.torvolio.widgets.view.CustomLinesView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

public class JobMenuEntrancesActivity extends Activity {

	/**
	 * Parsed level-one data; it and the two fields below are written on the worker thread in
	 * requestData and read by the runnable posted back to the main thread.
	 */
	CategData jobMenuLevelOne;

	Spec2Data jobMenuLevelTwo;

	SpecData jobMenuLevelThree;

	ListView lv_menus;

	/**
	 * Maps a level-one categ_id to an adapter holding that category's level-two entries.
	 */
	HashMap<String, EntrancesLableAdapter> levleOneWithTwoMaps;

	/**
	 * Maps a level-two id_spec2 to its level-three entries.
	 */
	HashMap<String, ArrayList<SpecBean>> levelTwoWithThreeMaps;

	JobMenuEntrancesAdapter adapter;

	/**
	 * 已选职位
	 */
	CustomLinesView select_job_detail;
	/**
	 * 已选的多少个
	 */
	TextView result_title;

	/**
	 * Created with the activity on the main thread, so runnables posted to it run on the UI
	 * thread.
	 */
	Handler handler = new Handler();

	FrameLayout item_header_selected_jobs;

	View tv_confirm, back_view, load_view;

	View header, footer;

	public static final String Job_Nums = "num";

	public static final String SelectedJobs = "selected_jobs";

	/**
	 * Overwritten from the Job_Nums extra on every incoming intent.
	 */
	private int jobMaxNums = 3;// 最大选择个数

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_jobmenu_entrances);

		initWidgets();
		addListeners();
		dataFromIntent(getIntent());

		PipaApp.registerActivity(this);

	}

	@Override
	protected void onNewIntent(Intent intent) {
		dataFromIntent(intent);
	}

	protected void dataFromIntent(Intent intent) {

		// A missing extra falls back to 3, the same as the field default.
		jobMaxNums = intent.getIntExtra(Job_Nums, 3);
		adapter.setJobMaxNums(jobMaxNums);

		if (jobMaxNums == 1) {
			tv_confirm.setVisibility(View.GONE);
			header.setVisibility(View.GONE);
		} else {
			tv_confirm.setVisibility(View.VISIBLE);
			header.setVisibility(View.VISIBLE);
			ArrayList<SelectJobBean> oldJobs = (ArrayList<SelectJobBean>) intent
					.getSerializableExtra(SelectedJobs);

			// A missing extra becomes an empty list, so resetSelectedJobs can read its size and
			// the title shows 0.
			if (oldJobs == null) {
				oldJobs = new ArrayList<SelectJobBean>();
			}
			adapter.setSelectedJobs(oldJobs);

			resetSelectedJobs();

		}

		// Runs for every intent, including those arriving through onNewIntent, so the assets are
		// parsed again each time.
		requestData();

	}

	protected void initWidgets() {

		back_view = ViewFindUtils.findViewById(R.id.tv_back, this);

		lv_menus = (ListView) ViewFindUtils.findViewById(R.id.lv_menus, this);

		load_view = ViewFindUtils.findViewById(R.id.load_view, this);

		tv_confirm = ViewFindUtils.findViewById(R.id.tv_confirm, this);

		// The header sits inside a FrameLayout wrapper, so hiding header in single-pick mode
		// empties the row without removing it from the list.
		item_header_selected_jobs = new FrameLayout(this);
		header = LayoutInflater.from(this).inflate(
				R.layout.view_custom_lines, null);

		item_header_selected_jobs.addView(header);

		// Header and footer are added before setAdapter and as non-selectable rows; their
		// positions count toward the list's item positions.
		lv_menus.addHeaderView(item_header_selected_jobs, null, false);

		select_job_detail = (CustomLinesView) ViewFindUtils.findViewById(
				R.id.select_job_detail, header);
		result_title = (TextView) ViewFindUtils.findViewById(R.id.result_title,
				header);
		footer = LayoutInflater.from(this).inflate(
				R.layout.item_footer_jobmenu, null);
		lv_menus.addFooterView(footer, null, false);
		adapter = new JobMenuEntrancesAdapter(this);
		lv_menus.setAdapter(adapter);

	}

	protected void requestData() {

		lv_menus.setVisibility(View.GONE);
		load_view.setVisibility(View.VISIBLE);

		new Thread(new Runnable() {
			@Override
			public void run() {

				Gson gson = new Gson();
				jobMenuLevelOne = gson.fromJson(
						PipaApp.getAssetString("job_categ.json"),
						CategData.class);
				jobMenuLevelTwo = gson.fromJson(
						PipaApp.getAssetString("job_spec2.json"),
						Spec2Data.class);
				jobMenuLevelThree = gson.fromJson(
						PipaApp.getAssetString("job_spec.json"), SpecData.class);
				dataRest();

				// Hands the parsed data to the UI thread after 50 ms, since views may only be
				// touched there.
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {

						lv_menus.setVisibility(View.VISIBLE);
						load_view.setVisibility(View.GONE);

						adapter.setDatas(jobMenuLevelOne.job_categ,
								levleOneWithTwoMaps);

						adapter.setLevelThreeDatas(levelTwoWithThreeMaps);

						adapter.notifyDataSetChanged();

					}
				}, 50);

			}
		}).start();

	}

	protected void dataRest() {

		// Groups level-two entries by parent, for example ids A, A and B giving {A: two entries,
		// B: one entry}.
		HashMap<String, ArrayList<Spec2Bean>> maps = new HashMap<String, ArrayList<Spec2Bean>>();

		for (Spec2Bean d : jobMenuLevelTwo.job_spec2) {
			String key = d.id_category;

			ArrayList<Spec2Bean> datas = maps.get(key);

			if (datas == null) {
				datas = new ArrayList<Spec2Bean>();
				maps.put(key, datas);
			}
			datas.add(d);
		}

		levleOneWithTwoMaps = new HashMap<String, EntrancesLableAdapter>();

		for (CategBean d : jobMenuLevelOne.job_categ) {
			String key = d.categ_id;

			// A repeated categ_id reuses the same adapter, which then receives the same grouped
			// list again.
			EntrancesLableAdapter adapter = levleOneWithTwoMaps.get(key);

			if (adapter == null) {
				adapter = new EntrancesLableAdapter(this);
				levleOneWithTwoMaps.put(key, adapter);
			}

			// A category with no level-two entries receives null here.
			adapter.setDatas(maps.get(key));

		}

		levelTwoWithThreeMaps = new HashMap<String, ArrayList<SpecBean>>();
		for (SpecBean levelThree : jobMenuLevelThree.job_spec) {

			String key = levelThree.id_spec2;

			ArrayList<SpecBean> datas = levelTwoWithThreeMaps.get(key);

			if (datas == null) {
				datas = new ArrayList<SpecBean>();

				levelTwoWithThreeMaps.put(key, datas);
			}

			datas.add(levelThree);

		}

	}

	protected void addListeners() {

		back_view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				onBackPressed();

			}
		});

		tv_confirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				onSelectedComplete();

			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Any result other than RESULT_OK is ignored and the current picks are kept.
		if (resultCode == RESULT_OK) {

			if (jobMaxNums == 1) {
				setResult(Activity.RESULT_OK, data);
				finish();
			} else {

				if (data != null) {
					// The returned "job" list replaces the adapter's selection and the header is
					// rebuilt from it.
					ArrayList<SelectJobBean> selectedJobs = (ArrayList<SelectJobBean>) data
							.getSerializableExtra("job");
					adapter.setSelectedJobs(selectedJobs);

					resetSelectedJobs();
				}

			}

		}

	}

	/**
	 * 已选职位
	 */
	protected void resetSelectedJobs() {
		final ArrayList<SelectJobBean> selectedJobs = adapter
				.getSelectedJobs();
		// Two picks with a limit of 3 produce the title "已选职位(2/3)".
		result_title.setText("已选职位" + "(" + selectedJobs.size() + "/"
				+ jobMaxNums + ")");
		// Rebuilds every chip from scratch, so repeated calls never duplicate entries.
		select_job_detail.removeAllViews();
		LayoutInflater layoutInflater = LayoutInflater.from(this);
		for (int i = 0; i < selectedJobs.size(); i++) {
			final SelectJobBean sjb = selectedJobs.get(i);

			final View resultChildView = layoutInflater.inflate(
					R.layout.view_item_select_result, null);
			TextView resultContent = (TextView) resultChildView
					.findViewById(R.id.result_tv);
			final ImageButton resultCancelButton = (ImageButton) resultChildView
					.findViewById(R.id.result_cancel_button);
			resultContent.setText(selectedJobs.get(i).position);
			// Cancelling removes both the chip and its bean; with one chip per bean, the child
			// count used in the new title matches the list size.
			resultCancelButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

					select_job_detail.removeView(resultChildView);
					select_job_detail.postInvalidate();

					// ArrayList.remove(Object) drops the first element equal to sjb.
					adapter.getSelectedJobs().remove(sjb);

					result_title.setText("已选职位"+"("+select_job_detail.getChildCount()+"/"+jobMaxNums+")");
				}
			});
			select_job_detail.addView(resultChildView);
			select_job_detail.postInvalidate();
			select_job_detail.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * 选择职位完成
	 */
	protected void onSelectedComplete() {

		ArrayList<SelectJobBean> selectJobs = adapter.getSelectedJobs();

		Intent intent = new Intent();
		// Uses the same "job" key that onActivityResult reads from returned data.
		intent.putExtra("job", selectJobs);
		setResult(RESULT_OK, intent);
		finish();

	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// Paired with onPageEnd and onPause below for page and session analytics.
		MobclickAgent.onPageStart(getResources().getString(
				R.string.name_job_menu_entrances_activity));
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getResources().getString(
				R.string.name_job_menu_entrances_activity));
		MobclickAgent.onPause(this);
	}

}
