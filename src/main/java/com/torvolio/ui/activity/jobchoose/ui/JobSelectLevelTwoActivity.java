/*
 * Lists the spec entries under one spec2 choice and, on a tap, collects the positions under the
 * chosen spec for JobSelectLevelThreeActivity. onCreate loads both position data sets from assets
 * with Gson. It also reads the spec list, current picks, pending bean, title and category id
 * passed by the first screen. A tap records id_spec on the bean, then filters Pos2Bean entries
 * when the category id is "1" and PosBean entries otherwise, and forwards everything with request
 * code JOBSECOND. When the third screen returns RESULT_OK, this screen finishes with RESULT_OK
 * too, so the user lands back on the first screen.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.torvolio.android.jobseeker.R;
import com.torvolio.application.PipaApp;
import com.torvolio.ui.activity.jobchoose.adapter.SubExpandableListViewAdapter;
import com.torvolio.ui.activity.jobchoose.bean.Pos2Bean;
import com.torvolio.ui.activity.jobchoose.bean.Pos2Data;
import com.torvolio.ui.activity.jobchoose.bean.PosBean;
import com.torvolio.ui.activity.jobchoose.bean.PosData;
import com.torvolio.ui.activity.jobchoose.bean.SelectJobBean;
import com.torvolio.ui.activity.jobchoose.bean.SpecBean;

import java.util.ArrayList;
import java.util.Iterator;

public class JobSelectLevelTwoActivity extends Activity implements OnClickListener {

    private ExpandableListView expandableListView;
    /**
     * Both sets are parsed on each launch; categid decides which one a tap filters.
     */
    private PosData job_pos;
    private Pos2Data job_pos2;
    /**
     * Spec entries sharing the spec2 id chosen on the first screen; child positions index into
     * this list.
     */
    private ArrayList<SpecBean> contentArrayList;

    private ArrayList<String> titleArrayList = new ArrayList<String>();
    private TextView returnTextView;
    private TextView select_title;
    private LinearLayout root;

    private SubExpandableListViewAdapter subExpandableListViewAdapter;
    private LayoutInflater layoutInflater;
    private Context context;

    private ArrayList<SelectJobBean> job = new ArrayList<SelectJobBean>();
    /**
     * Arrives from the first screen with categ_id, id_spec2 and specialization set; this screen
     * adds id_spec before passing it on.
     */
    private SelectJobBean sjb = new SelectJobBean();

    /**
     * Category id of the chosen group: "1" selects the Pos2Bean data, and any other value the
     * PosBean data.
     */
    private String categid;

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);

	setContentView(R.layout.activity_select_position);
	PipaApp.registerActivity(this);

	job_pos = new Gson().fromJson(PipaApp.getAssetString("job_pos.json"), PosData.class);
	job_pos2 = new Gson().fromJson(PipaApp.getAssetString("job_pos2.json"), Pos2Data.class);

	context = getApplicationContext();
	returnTextView = (TextView) findViewById(R.id.select_position_button);
	select_title = (TextView) findViewById(R.id.select_title);
	root = (LinearLayout) findViewById(R.id.select_position_activity_layout);

	returnTextView.setOnClickListener(this);

	contentArrayList = (ArrayList<SpecBean>) getIntent().getExtras().getSerializable("jobSelectResult");
	
	job = (ArrayList<SelectJobBean>) getIntent().getExtras().getSerializable("job");
	sjb = (SelectJobBean) getIntent().getExtras().getSerializable("jobcurrent");

	String title = getIntent().getExtras().getString("title");
	categid = getIntent().getExtras().getString("title_id");
	select_title.setText(title);
	titleArrayList.add(title);

	initView();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	super.onActivityResult(requestCode, resultCode, data);

	// Only a successful pick gets through. A cancelled third screen leaves this one open so the
	// user can choose another spec.
	if (resultCode == Activity.RESULT_OK) {
	    switch (requestCode) {
	    case JobSelectLevelOneActivity.JOBSECOND:
		setResult(Activity.RESULT_OK);
		finish();
		break;
	    default:
		break;
	    }
	}
    }

    private void initView() {

	layoutInflater = LayoutInflater.from(this);
	View view = layoutInflater.inflate(R.layout.listview_expandablelistview, null);
	root.addView(view);

	expandableListView = (ExpandableListView) findViewById(R.id.expandablelistview);
	// One group, titled with the spec2 name, holding every spec entry.
	subExpandableListViewAdapter = new SubExpandableListViewAdapter(getApplicationContext(), titleArrayList, contentArrayList);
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

	Intent intent = new Intent();
	// The tapped row's specialization becomes the third screen's header.
	intent.putExtra("title", contentArrayList.get(childPosition).specialization);
	sjb.id_spec = contentArrayList.get(childPosition).id_spec;
	// The same test decides the title_id sent on, so JobSelectLevelThreeActivity casts the
	// "jobSelectResult" extra to the list type actually put in it. Pairing one list type with the
	// other id would fail once its elements are read.
	if (categid.equals("1")) {

	    String ids = contentArrayList.get(childPosition).id_spec;
	    
	    ArrayList<Pos2Bean> p2b = new ArrayList<Pos2Bean>();
	    Iterator<Pos2Bean> it = job_pos2.job_pos2.iterator();
	    while (it.hasNext()) {
		Pos2Bean pb = it.next();
		// Entries are matched by id_spec and kept in asset order.
		if (pb.id_spec.equals(ids)) {
		    p2b.add(pb);
		}
	    }
	    
	    intent.putExtra("title_id", "1");
	    intent.putExtra("jobSelectResult", p2b);

	} else {

	    String ids = contentArrayList.get(childPosition).id_spec;
	    
	    ArrayList<PosBean> pb = new ArrayList<PosBean>();
	    Iterator<PosBean> it = job_pos.job_pos.iterator();
	    while (it.hasNext()) {
		PosBean piBean = it.next();
		if (piBean.id_spec.equals(ids)) {
		    pb.add(piBean);
		}
	    }
	    
	    intent.putExtra("title_id", "2");
	    intent.putExtra("jobSelectResult", pb);
	}
	// The picks and the bean go by extra, not shared state, so the third screen writes its result
	// into the first screen's static field itself.
	intent.putExtra("job", job);
	intent.putExtra("jobcurrent", sjb);
	intent.setClass(this, JobSelectLevelThreeActivity.class);
	// onActivityResult matches JOBSECOND to close this screen after a pick.
	startActivityForResult(intent, JobSelectLevelOneActivity.JOBSECOND);

    }

    // 使组展开
    private void doOpen() {
	int groupCount = subExpandableListViewAdapter.getGroupCount();
	for (int i = 0; i < groupCount; i++) {
	    expandableListView.expandGroup(i);
	}

    }

    @Override
    public void onClick(View v) {
	switch (v.getId()) {
	case R.id.select_position_button:
	    // Closes without setting a result; the first screen does not read results anyway.
	    finish();
	    break;
	}
    }

}
