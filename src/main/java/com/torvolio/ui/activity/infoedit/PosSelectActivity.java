/*
 * Lets the user pick a position from a three-level catalogue and passes the final choice back to
 * its caller. The catalogue lives in the static staticData: the first open reads it from
 * ConstDataCache, and later opens reuse it. initData splits it into first-level names,
 * second-level JobSpec lists keyed by name, and third-level JobPos lists keyed by spec id. The
 * expandable list keeps levels one and two always open, and a grid of first-level titles scrolls
 * the page to a group. Tapping a second-level row opens PosSecSelectActivity for the third level,
 * and its result is forwarded upward.
 */
package com.torvolio.ui.activity.infoedit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.torvolio.android.jobseeker.R;
import com.torvolio.application.PipaApp;
import com.torvolio.bean.constdatabean.ConstDataUtils;
import com.torvolio.bean.constdatabean.JobPos;
import com.torvolio.bean.constdatabean.JobSpec;
import com.torvolio.bean.constdatabean.StaticDataBean;
import com.torvolio.dao.file.FileDao;
import com.torvolio.dao.modeldao.ConstDataCache;
import com.torvolio.ui.adapter.AdapterPosTitle;
import com.torvolio.ui.adapter.PosSelectAdapter;
import com.torvolio.utils.DensityUtils;
import com.torvolio.utils.ListViewExpandUtil;
import com.torvolio.utils.ViewFindUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 选择岗位Activity，选中结果通过 setResult 返回
 */
public class PosSelectActivity extends Activity  {
	private static final String Tag = PosSelectActivity.class.getSimpleName();
	private TextView tvBack;
	private ScrollView scroll ;
	private GridView gdTitles ;
	private ExpandableListView lvPoss;
	// 一级职务列表
	private ArrayList<String> firPosList ;
	// 二级职务列表
	private HashMap<String, ArrayList<JobSpec>> secPosMap ;
	// 三级职务列表
	private HashMap<Integer, ArrayList<JobPos>> thirPosMap ;
	
	private PosSelectAdapter adapterDetail;
	private AdapterPosTitle adapterTitle ;
	
	private Context context ;
	private String posText ;
	private String posKey ;
	private int specId ;
	
	/**
	 * Static, so once loaded it outlives this activity and later instances skip requestData.
	 */
	public static StaticDataBean staticData ;
	private FileDao fileDao;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_pos_select);
		context = this ;
		
		lazyInit();
		fileDao = FileDao.create();
		if(staticData==null){
			requestData();
		} else {
			initData();
		}

	}

	private void lazyInit() {
		
		tvBack = (TextView) ViewFindUtils.findViewById(R.id.tv_back, context);
		scroll = (ScrollView) ViewFindUtils.findViewById(R.id.scroll, context) ;
		gdTitles = (GridView) ViewFindUtils.findViewById(R.id.gd_title, context);
		lvPoss = (ExpandableListView) ViewFindUtils.findViewById(R.id.lv_pos, context);
		
		// Indicators are removed because groups are kept permanently expanded (see the group click
		// handler).
		lvPoss.setGroupIndicator(null);
		lvPoss.setChildIndicator(null);
		adapterDetail = new PosSelectAdapter(context);
		lvPoss.setAdapter(adapterDetail);
		
		adapterTitle = new AdapterPosTitle(context);
		gdTitles.setAdapter(adapterTitle);
		
		actionInit();
	}
	private void actionInit() {
		gdTitles.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The grid can hold one blank padding title added in initData; this check ignores
				// taps on it. For example, with 5 groups the grid has 6 cells, and tapping
				// position 5 gives sizeOfPos 6 > 5, so nothing scrolls.
				int sizeOfPos = position+1 ;
				if(sizeOfPos<=firPosList.size()) {
					int distance = getSmoothDistnce(position);
					scroll.smoothScrollTo(0, distance);
				}
			}

		});
		
		// 手动控制展开与否
		lvPoss.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				// Returning true consumes the click, so a tapped group is never collapsed.
				return true;
			}
		});
		
		lvPoss.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				// Lookup chain: group index → first-level name → its JobSpec list → the spec id →
				// that spec's JobPos list for the next page.
				String firPos = firPosList.get(groupPosition);
				ArrayList<JobSpec> jobSpecs = secPosMap.get(firPos) ;
				JobSpec jobSpec = jobSpecs.get(childPosition);
				specId = jobSpec.id_spec;
				ArrayList<JobPos> jobPos = thirPosMap.get(specId);
				
				Intent intent = new Intent(context, PosSecSelectActivity.class);
				intent.putExtra("pos_title", jobSpec.specialization);
				intent.putExtra("pos_detail", jobPos);
				// onActivityResult does not check this request code.
				startActivityForResult(intent,1);
				return true;
			}
		});
		
		tvBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void requestData() {
		
		staticData = ConstDataCache.get(ConstDataCache.Column.ALL);
		initData();
	}

	private void initData() {
		firPosList = ConstDataUtils.getFirSpec(staticData);
		secPosMap = ConstDataUtils.getSecSpec(staticData) ;
		thirPosMap = ConstDataUtils.getThirSpec(staticData);
		
		adapterDetail.setData(firPosList, secPosMap);
		// Every group is expanded up front; together with the consumed group clicks, the whole
		// tree stays open.
		for(int i = 0 ; i < adapterDetail.getGroupCount() ; i++) {
			lvPoss.expandGroup(i);
		}
		ListViewExpandUtil.expandListView(lvPoss,adapterDetail);
		
		ArrayList<String> titles = new ArrayList<String>(firPosList);
		// Pads the titles to an even count, e.g. 5 names become 6 cells, the last one "".
		if(titles.size()%2!=0) titles.add("");
		adapterTitle.setData(titles);
		adapterTitle.notifyDataSetChanged();
	}
	
	/**
	 * 获取平滑移动的距离
	 * @return
	 */
	public int getSmoothDistnce(int position) {

		// Sums the measured heights of each group header and all its children for every group
		// before position, inflating views with null convertView and measuring them unconstrained.
		// Example: for position 2, where group 0 has 3 children and group 1 has 2, itemCount ends
		// at 1+3+1+2 = 7.
		int itemCount = 0 ;
		
		int distance = 0 ;
		for(int i = 0 ; i < position ; i++) {
			itemCount++;
			View groupItem = adapterDetail.getGroupView(i, true, null, null);
			groupItem.measure(0, 0);
			int groupHeight = groupItem.getMeasuredHeight();
			distance+=groupHeight ;
			
			for(int j = 0; j < adapterDetail.getChildrenCount(i) ; j++) {
				itemCount++ ;
				View childItem ;
				// The last child of a group is requested with isLastChild true, so its measured
				// view matches what the list shows.
				if(j<adapterDetail.getChildrenCount(i)-1){
					childItem = adapterDetail.getChildView(i, j, false, null, null);
				}else{
					childItem = adapterDetail.getChildView(i, j, true, null, null);
				}
				childItem.measure(0, 0);
				int childHeight = childItem.getMeasuredHeight();
				distance += childHeight ;
			}
		}
		int dividerHeight = lvPoss.getDividerHeight() ;
		int dividerCount = itemCount+1 ;
		// Continuing the example, 7 items add 6 divider heights. The grid's measured height and a
		// fixed 30dp are then added, because the grid sits above the list in the scroll view.
		distance += (itemCount-1)*dividerHeight ;
		distance += gdTitles.getMeasuredHeight() ;
		return distance + DensityUtils.dp2px(30) ;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any non-null data is forwarded, whatever resultCode is. When the second page is closed
		// by its back label it sets no result, data arrives null, and this page stays open.
		if(data!=null) {
			String posKey = data.getStringExtra("pos_key") ;
			String posText = data.getStringExtra("pos_text") ;
			data.putExtra("pos_key", posKey) ;
			data.putExtra("pos_text", posText);
			setResult(Activity.RESULT_OK, data);
			finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		PipaApp.registerActivity(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
}
