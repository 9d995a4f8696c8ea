/*
 * Shows a second-level list of positions handed in by the caller and returns the one the user
 * taps. onCreate reads a title and a serialized JobPos list from the launching intent. It copies
 * each position name into a plain string list for the adapter. A row tap sends back that entry's
 * id as text under "pos_key" and its name under "pos_text" with RESULT_OK, then finishes. The back
 * label finishes without setting a result.
 */
package com.torvolio.ui.activity.infoedit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.torvolio.android.jobseeker.R;
import com.torvolio.application.PipaApp;
import com.torvolio.bean.constdatabean.JobPos;
import com.torvolio.ui.adapter.AdapterPosFinal;
import com.torvolio.utils.ViewFindUtils;

import java.util.ArrayList;

public class PosSecSelectActivity extends Activity implements View.OnClickListener {

	private TextView tvTitle;
	private TextView backTv ;
	private ListView lvPoss ;
	private AdapterPosFinal adapter;
	
	private String titlePos ;
	/**
	 * Kept because the row listener indexes this list by row position; the adapter only holds the
	 * names, so both lists must stay in the same order.
	 */
	private ArrayList<JobPos> detailPos ;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_posselect_sec);
		
		tvTitle=(TextView) ViewFindUtils.findViewById(R.id.tv_title, this);
		lvPoss  =(ListView) ViewFindUtils.findViewById(R.id.lv_pos, this);
		backTv = (TextView) ViewFindUtils.findViewById(R.id.tv_back, this);
		
		backTv.setOnClickListener(this);
		
		titlePos = getIntent().getStringExtra("pos_title");
		// Callers must supply this extra; if it is missing the value is null and the for-each loop
		// below throws.
		detailPos = (ArrayList<JobPos>) getIntent().getSerializableExtra("pos_detail");
		
		ArrayList<String> posStrs = new ArrayList<String>();
		for(JobPos temp:detailPos){
			posStrs.add(temp.position);
		}
		
		adapter = new AdapterPosFinal(this);
		adapter.setData(posStrs);
		lvPoss.setAdapter(adapter);
		
		tvTitle.setText(titlePos);
		
		lvPoss.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Concatenating with "" turns the numeric id into text, e.g. id 12 becomes "12".
				String pos_key = detailPos.get(position).id_pos+"" ;
				String pos_text = detailPos.get(position).position ;
				Intent intent = new Intent();
				intent.putExtra("pos_key", pos_key) ;
				intent.putExtra("pos_text", pos_text) ;
				
				PosSecSelectActivity.this.setResult(Activity.RESULT_OK, intent) ;
				PosSecSelectActivity.this.finish() ;
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
		case R.id.tv_back:
			finish();
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registration runs on every resume, not just once at creation.
		PipaApp.registerActivity(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
}
