/*
 * Shows the positions under one specialization and records the one the user taps. From
 * JobSelectLevelTwoActivity it receives a title and a title_id, the current picks, and the bean
 * built so far; title_id "1" means a Pos2Bean list, and any other value means PosBean. A tap fills
 * that bean's position fields and refuses a position name already picked. Otherwise it appends the
 * bean, writes the list into JobSelectLevelOneActivity's static job field, and finishes with
 * RESULT_OK, which makes the second screen finish too.
 */
package com.torvolio.ui.activity.jobchoose.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torvolio.android.jobseeker.R;
import com.torvolio.application.PipaApp;
import com.torvolio.ui.activity.jobchoose.adapter.SubExpandableListViewAdapter;
import com.torvolio.ui.activity.jobchoose.bean.Pos2Bean;
import com.torvolio.ui.activity.jobchoose.bean.PosBean;
import com.torvolio.ui.activity.jobchoose.bean.SelectJobBean;

import java.util.ArrayList;
import java.util.Iterator;

public class JobSelectLevelThreeActivity extends Activity implements OnClickListener {

	ExpandableListView expandableListView;
	private ArrayList<Pos2Bean> p2b;
	private ArrayList<PosBean> pb;
	private ArrayList<String> title = new ArrayList<String>();
	/**
	 * The initial value is overwritten in onCreate by the "job" extra.
	 */
	private ArrayList<SelectJobBean> job = new ArrayList<SelectJobBean>();
	private SelectJobBean sjb = new SelectJobBean();
	TextView textView;
	TextView select_title;
	private LinearLayout root;
	private String title_id;
	SubExpandableListViewAdapter subExpandableListViewAdapter;
	LayoutInflater layoutInflater;
	Context context;
	private Toast T;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_select_position);
		PipaApp.registerActivity(this);

		context = getApplicationContext();
		textView = (TextView) findViewById(R.id.select_position_button);
		select_title = (TextView) findViewById(R.id.select_title);
		root = (LinearLayout) findViewById(R.id.select_position_activity_layout);
		textView.setOnClickListener(this);

		String title_name = getIntent().getExtras().getString("title");
		select_title.setText(title_name);
		title.add(title_name);
		title_id = getIntent().getExtras().getString("title_id");
		job = (ArrayList<SelectJobBean>) getIntent().getExtras().getSerializable("job");
		sjb = (SelectJobBean) getIntent().getExtras().getSerializable("jobcurrent");

		// Only one of p2b and pb is set, and jumpActivity relies on that null check to know which
		// list the adapter shows.
		if (title_id.equals("1")) {
			p2b = (ArrayList<Pos2Bean>) getIntent().getExtras().getSerializable("jobSelectResult");
		} else {
			pb = (ArrayList<PosBean>) getIntent().getExtras().getSerializable("jobSelectResult");
		}

		initView();
		
		T = Toast.makeText(getApplicationContext(), "您已选择了该职位请重新选择", Toast.LENGTH_SHORT);

	}

	private void initView() {

		layoutInflater = LayoutInflater.from(this);
		View view = layoutInflater.inflate(R.layout.listview_expandablelistview, null);
		root.addView(view);

		expandableListView = (ExpandableListView) findViewById(R.id.expandablelistview);
		// title holds one entry; jumpActivity ignores groupPosition and indexes p2b or pb by
		// childPosition alone.
		if (title_id.equals("1")) {
			subExpandableListViewAdapter = new SubExpandableListViewAdapter(this, title, p2b, 1);
		} else {
			subExpandableListViewAdapter = new SubExpandableListViewAdapter(this, title, pb, "2");
		}

		expandableListView.setAdapter(subExpandableListViewAdapter);
		this.doOpen();
		
		expandableListView.setGroupIndicator(null);
		expandableListView.setDivider(null);
		expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {

				return true;
			}
		});
		expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				jumpActivity(groupPosition, childPosition);
				return true;
			}
		});
	}

	private void jumpActivity(int groupPosition, int childPosition) {

		String postation = "";
		if (p2b != null) {
			sjb.id_pos_id = p2b.get(childPosition).id_pos2;
			// A missing group id falls back to "0", the same value plain positions get.
			if (p2b.get(childPosition).group_id != null) {
				sjb.group_id = p2b.get(childPosition).group_id;
			} else {
				sjb.group_id = "0";
			}
			postation = p2b.get(childPosition).position;
		} else if (pb != null) {
			postation = pb.get(childPosition).position;
			sjb.id_pos_id = pb.get(childPosition).id_pos;
			sjb.group_id = "0";
		}

		// Duplicates are found by comparing position text, not ids.
		boolean isSelected = false;
		Iterator<SelectJobBean> it = job.iterator();
		while (it.hasNext()) {
			SelectJobBean sb = it.next();
			if (sb.position.equals(postation)) {
				T.setText("您已选择了该职位请重新选择");
				T.show();
				isSelected = true;
			}
		}
		
		// The position is written even on a rejected tap. The bean is only added when no match was
		// found, so a rejected tap leaves job unchanged and the screen open.
		sjb.position = postation;
		if (!isSelected) {
			job.add(sjb);
			// The first screen does not read its result intent, so this static assignment is how
			// the pick reaches it.
			JobSelectLevelOneActivity.job = job;
			
			// RESULT_OK lets JobSelectLevelTwoActivity, which started this screen with JOBSECOND,
			// finish as well, returning straight to the first screen.
			setResult(Activity.RESULT_OK);
			finish();
		}

	}
	
	/**
	 * Back cancels the pending toast and closes without a result, leaving the first screen's job
	 * untouched.
	 */
	@Override
	public void onBackPressed() {
		T.cancel();
		this.finish();
	}

	// 使组展开
	private void doOpen() {
		int groupCount = subExpandableListViewAdapter.getGroupCount();
		for (int i = 0; i < groupCount; i++) {
			expandableListView.expandGroup(i);
		}
	}

	/**
	 * The return button closes the screen without a result, but unlike back it does not cancel the
	 * toast.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.select_position_button:
			Log.d("Magic", "onclick");
			this.finish();
			break;
		}
	}

}
