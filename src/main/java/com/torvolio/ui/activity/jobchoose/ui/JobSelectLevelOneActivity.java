/*
 * Lets the user pick job positions by category, handing each pick to a second and a third screen
 * that narrow it down. onCreate parses three asset JSON files with Gson, inserts a header category
 * with id "-1" at the front, and reads the selection limit from the "num" extra. The expandable
 * list then shows every category expanded, with its spec2 rows under it. A child tap filters the
 * spec2 and spec entries for that row and starts JobSelectLevelTwoActivity for a result. New picks
 * come back through the static job list: onResume redraws it as removable rows, or returns at once
 * when the limit is 1 and one pick exists.
 */
package com.torvolio.ui.activity.jobchoose.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.torvolio.android.jobseeker.R;
import com.torvolio.application.PipaApp;
import com.torvolio.ui.activity.jobchoose.adapter.ExpandableListViewAdapter;
import com.torvolio.ui.activity.jobchoose.bean.CategBean;
import com.torvolio.ui.activity.jobchoose.bean.CategData;
import com.torvolio.ui.activity.jobchoose.bean.SelectJobBean;
import com.torvolio.ui.activity.jobchoose.bean.Spec2Bean;
import com.torvolio.ui.activity.jobchoose.bean.Spec2Data;
import com.torvolio.ui.activity.jobchoose.bean.SpecBean;
import com.torvolio.ui.activity.jobchoose.bean.SpecData;
import com.torvolio.ui.activity.jobchoose.view.MyExpandableListView;
import com.torvolio.widgets.view.CustomLinesView;

import java.util.ArrayList;
import java.util.Iterator;

public class JobSelectLevelOneActivity extends Activity implements OnClickListener{
	/**
	 * 职位的页面
	 */
	public static final int JOBFIRST = 10001;
	/**
	 * Request code JobSelectLevelTwoActivity uses when it starts JobSelectLevelThreeActivity; its
	 * onActivityResult matches this code to close itself once a pick succeeds.
	 */
	public static final int JOBSECOND = 10002;
	
	/**
	 * Toast telling the user the limit is reached. It is built in onCreate once numMax is known,
	 * and cancelled before this screen leaves.
	 */
	private Toast T;
	private LinearLayout currentLayout;
	private CategData job_categ;
	private SpecData job_spec;
	private Spec2Data job_spec2;

	private MyExpandableListView expandableListView;
	private ExpandableListViewAdapter expandableListViewAdapter;
	private TextView okTextView;
	private TextView returnTextView;

	public static Context applicationContext;
	/**
	 * Static handles to this instance; toFinish finishes through context, so it must point at the
	 * live activity.
	 */
	public static Context context;
	public static JobSelectLevelOneActivity instance;
	/**
	 * Picks shared across the three screens. JobSelectLevelThreeActivity replaces this list with
	 * its own after adding a pick, and onResume here reads it. This class never clears it, so
	 * picks persist into the next launch while the process lives.
	 */
	public static ArrayList<SelectJobBean> job = new ArrayList<SelectJobBean>();
	private LayoutInflater layoutInflater;
	private CustomLinesView select_job_detail;
	private TextView titleView;
	private boolean isShowReturn = false;
	/**
	 * Selection limit taken from the "num" extra, defaulting to 3. A value of 1 drops the result
	 * area and the OK button, and finishes after the first pick; -1 skips the count check on child
	 * taps.
	 */
	private int numMax = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_position);
		PipaApp.registerActivity(this);

		job_categ = new Gson().fromJson(
				PipaApp.getAssetString("job_categ.json"),
				CategData.class);
		CategBean cb = new CategBean();
		cb.categ_name = "职位大类";
		cb.categ_id = "-1";
		// The header row at index 0 shifts every group position by one from the JSON order;
		// jumpActivity indexes this same list, so positions still line up.
		job_categ.job_categ.add(0, cb);
		job_spec2 = new Gson().fromJson(
				PipaApp.getAssetString("job_spec2.json"), Spec2Data.class);
		job_spec = new Gson().fromJson(
				PipaApp.getAssetString("job_spec.json"), SpecData.class);

		currentLayout = (LinearLayout) findViewById(R.id.select_position_activity_layout);
		context = this;
		applicationContext = getApplicationContext();
		instance = this;
		
		returnTextView = (TextView) findViewById(R.id.select_position_button);
		returnTextView.setOnClickListener(this);

		// Read before initAllView and the toast are created, because both depend on the limit.
		numMax = getIntent().getExtras().getInt("num", 3);

		initAllView();

		T = Toast.makeText(context, "最多只能选择" + numMax + "个", Toast.LENGTH_SHORT);
	}

	/**
	 * Wires the OK button only when several picks are allowed. It is called from onResume, so the
	 * listener is set again on every return.
	 */
	private void showSure() {
		if (numMax != 1) {
			okTextView = (TextView) findViewById(R.id.select_ok_button);
			okTextView.setText("确定");
			okTextView.setOnClickListener(this);
		}
	}

	/**
	 * Results are not read here; the pick made on the third screen reaches this class through the
	 * static job list, which onResume redraws.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void initAllView() {
		
		if (numMax != 1) {
			initSelectResultView();
		}

		initExpandableListView();
	}

	/**
	 * Inserts the result area at child index 1 of the root layout, so initExpandableListView must
	 * run after this to place the list at index 2.
	 */
	private void initSelectResultView() {
		layoutInflater = LayoutInflater.from(this);
		View view = layoutInflater.inflate(R.layout.view_custom_lines, null);
		currentLayout.addView(view, 1);
		select_job_detail = (CustomLinesView) view
				.findViewById(R.id.select_job_detail);
		titleView = (TextView) findViewById(R.id.result_title);
		titleView.setText("已选职位(" + job.size() + "/" + numMax + ")");
	}

	/**
	 * Rebuilds every result row from job, and must run after each return from the later screens.
	 * Each cancel button removes its own row and bean, then recounts from the view's children.
	 * With job = [A, B] and numMax 3, cancelling A leaves one row, and the title reads (1/3).
	 */
	private void addSelectResultView() {
		if (numMax != 1) {
			select_job_detail.removeAllViews();
			layoutInflater = LayoutInflater.from(this);
			for (int i = 0; i < job.size(); i++) {
				final SelectJobBean sjb = job.get(i);
				final View resultChildView = layoutInflater.inflate(
						R.layout.view_item_select_result, null);
				TextView resultContent = (TextView) resultChildView
						.findViewById(R.id.result_tv);
				ImageButton resultCancelButton = (ImageButton) resultChildView
						.findViewById(R.id.result_cancel_button);

				resultContent.setText(job.get(i).position);

				resultCancelButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						select_job_detail.removeView(resultChildView);
						select_job_detail.postInvalidate();
						job.remove(sjb);
						titleView.setText("已选职位("
								+ select_job_detail.getChildCount() + "/" + numMax + ")");
					}
				});

				select_job_detail.addView(resultChildView);
				select_job_detail.postInvalidate();
				select_job_detail.setVisibility(View.VISIBLE);
			}

			// The rendered row count equals job.size() once the loop has run.
			titleView.setText("已选职位(" + select_job_detail.getChildCount() + "/" + numMax + ")");
		}
	}

	private void initExpandableListView() {
		layoutInflater = LayoutInflater.from(this);
		View view = layoutInflater.inflate(
				R.layout.listview_expandablelistview, null);
		// Index 2 follows the result area; without that area the list takes its slot at index 1.
		if (numMax != 1) {
			currentLayout.addView(view, 2);
		} else {
			currentLayout.addView(view, 1);
		}
		
		expandableListView = (MyExpandableListView) findViewById(R.id.expandablelistview);
		expandableListViewAdapter = new ExpandableListViewAdapter(
				getApplicationContext(), job_categ.job_categ,
				job_spec2.job_spec2, job_categ.job_categ);

		expandableListView.setAdapter(expandableListViewAdapter);
		this.doOpen();
		expandableListView.setGroupIndicator(null);
		expandableListView.setDivider(null);
		expandableListView.setOnGroupClickListener(new OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				// Consuming the click stops the list from collapsing the group, so every group
				// stays expanded as doOpen left it.
				return true;
			}
		});
		expandableListView.setOnChildClickListener(new OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				
				if (numMax == 1) {
					jumpActivity(groupPosition, childPosition);
				} else if(numMax == -1){
					jumpActivity(groupPosition, childPosition);
				} else {
					
					// Counts rendered rows, not job, so the limit matches what the user sees. At
					// numMax 3 with three rows, a tap only shows the toast.
					if (select_job_detail.getChildCount() < numMax) {
						jumpActivity(groupPosition, childPosition);
					}else{
						T.show();
					}
					
				}
				return true;
			}
		});
	}

	// 使组展开
	private void doOpen() {
		int groupCount = expandableListViewAdapter.getGroupCount();
		for (int i = 0; i < groupCount; i++) {
			expandableListView.expandGroup(i);
		}
	}

	public void scrollExpandableListView(int position, int childCount) {
		expandableListView.scrollExpandableListView(position, childCount);
	}

	private void jumpActivity(int groupPosition, int childPosition) {

		SelectJobBean sjb = new SelectJobBean();
		// Group positions map straight to job_categ indexes, because the adapter was built from
		// that same list, header included.
		sjb.categ_id = job_categ.job_categ.get(groupPosition).categ_id;

		// childPosition indexes into this filtered list of the category's spec2 entries, kept in
		// asset order.
		ArrayList<Spec2Bean> asb = new ArrayList<Spec2Bean>();
		Iterator<Spec2Bean> it = job_spec2.job_spec2.iterator();
		while (it.hasNext()) {
			Spec2Bean s2b = it.next();
			if (s2b.id_category.equals(job_categ.job_categ.get(groupPosition).categ_id)) {
				asb.add(s2b);
			}
		}
		// The empty row of a category with no specs leads nowhere.
		if (childPosition >= asb.size()) {
			return;
		}

		sjb.id_spec2 = asb.get(childPosition).id_spec2;
		sjb.specialization = asb.get(childPosition).specialization;

		// Specs under the chosen spec2 become the list the next screen shows.
		ArrayList<SpecBean> currentSB = new ArrayList<SpecBean>();
		Iterator<SpecBean> SpecBeanIt = job_spec.job_spec.iterator();
		while (SpecBeanIt.hasNext()) {
			SpecBean sb = SpecBeanIt.next();
			if (sb.id_spec2.equals(asb.get(childPosition).id_spec2)) {
				currentSB.add(sb);
			}
		}

		Intent intent = new Intent();
		intent.putExtra("jobSelectResult", currentSB);
		intent.putExtra("title", asb.get(childPosition).specialization);
		// Sets categ_id again while passing it as title_id; the later screens compare it with "1"
		// to choose between the two position data sets.
		intent.putExtra("title_id", sjb.categ_id = job_categ.job_categ.get(groupPosition).categ_id);
		// The current picks travel along so JobSelectLevelThreeActivity can reject duplicates and
		// append to them.
		intent.putExtra("job", job);
		intent.putExtra("jobcurrent", sjb);
		intent.setClass(this, JobSelectLevelTwoActivity.class);
		startActivityForResult(intent, JOBFIRST);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.select_position_button:
			onBackPressed();
			break;
		case R.id.select_ok_button:
			toFinish();
			break;
		default:
			break;
		}
	}

	/**
	 * Returns the whole job list as the "job" extra with RESULT_OK. The toast is cancelled first
	 * so it does not linger over the caller.
	 */
	private void toFinish() {
		T.cancel();
		Intent intent = new Intent();
		intent.putExtra("job", job);
		((Activity) context).setResult(Activity.RESULT_OK, intent);
		((Activity) context).finish();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		T.cancel();
	}

	@Override
	protected void onResume() {
		super.onResume();
		showSure();
		// With a limit of 1, the first pick ends selection as soon as control returns here, which
		// skips the result area that this mode never created.
		if (numMax == 1 && job.size() == 1) {
			toFinish();
		} else {
			addSelectResultView();
		}
	}

	
	@Override
	protected void onPause() {
		super.onPause();
	}

}
