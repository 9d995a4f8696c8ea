/*
 * Lets the user pick one position under a chosen specialization group: the ListView on the left
 * holds the specialization rows and the multi-choice LabelLayout on the right holds the position
 * labels of the checked row. The intent extras are read in onCreate or onNewIntent. requestData
 * then parses two JSON assets on a worker thread, and dataReset groups the positions by id_spec,
 * building one label adapter per key. A posted runnable fills the list and shows the labels for
 * row 0. Clicking a label fills the shared selectJob, adds it to the adapter's selected list if
 * its id_pos_id is new, and finishes with that list as the result. When categId is "1" every step
 * uses the Pos2Bean data and computor adapters; any other value uses the PosBean data.
 */
package com.torvolio.ui.jobchoosor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.torvolio.android.jobseeker.R;
import com.torvolio.application.PipaApp;
import com.torvolio.support.Log;
import com.torvolio.ui.activity.jobchoose.bean.Pos2Bean;
import com.torvolio.ui.activity.jobchoose.bean.Pos2Data;
import com.torvolio.ui.activity.jobchoose.bean.PosBean;
import com.torvolio.ui.activity.jobchoose.bean.PosData;
import com.torvolio.ui.activity.jobchoose.bean.SelectJobBean;
import com.torvolio.ui.activity.jobchoose.bean.SpecBean;
import com.torvolio.ui.jobchoosor.adapters.IntroductionCommonLabelAdapter;
import com.torvolio.ui.jobchoosor.adapters.IntroductionComputorLabelAdapter;
import com.torvolio.ui.jobchoosor.adapters.JobMenuIntroductionAdapter;
import com.torvolio.ui.jobchoosor.widgts.flowlayout.callback.OnFlowItemClickedListener;
import com.torvolio.ui.jobchoosor.widgts.flowlayout.impl.LabelLayout;
import com.torvolio.ui.jobchoosor.widgts.flowlayout.mode.FlowChoiceMode;
import com.torvolio.utils.ViewFindUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class JobMenuIntroductionActivity extends Activity {
	View back_view,load_view;
	ListView lv_datas;
	LabelLayout flow_labels;
	TextView tv_title;
	JobMenuIntroductionAdapter menuAdapter;
	/**
	 * Rows of the left list; flowAdapterInit indexes it by list position, and label clicks index
	 * it by lastCheckedPosition.
	 */
	private ArrayList<SpecBean> menuLevelThreeItems;
	private ArrayList<SelectJobBean> selectedJobs = new ArrayList<SelectJobBean>();
	/**
	 * Single bean from the "jobcurrent" extra that every label click overwrites; the same object
	 * is what gets added to the selected list.
	 */
	private SelectJobBean selectJob;
	/**
	 * Keyed by id_spec; dataReset builds it only when categId is not "1", so it and its adapter
	 * map are left unset for the computor category.
	 */
	private HashMap<String, ArrayList<PosBean>> commonDataMap;
	private HashMap<String,IntroductionCommonLabelAdapter> introductionLabelAdapterMap;  //用一个map保存每个adapter

	/**
	 * Keyed by id_spec; dataReset builds it only when categId is "1".
	 */
	private HashMap<String, ArrayList<Pos2Bean>> computorDataMap;
	private HashMap<String,IntroductionComputorLabelAdapter> computorLabelAdapterMap;  //用一个map保存每个adapter
	private Handler handler = new Handler();
	private PosData job_pos;
	private Pos2Data job_pos2;
	private String categId;
	/**
	 * Index of the row whose labels are shown; -1 means none yet, so the next flowAdapterInit call
	 * always installs an adapter.
	 */
	private int lastCheckedPosition = -1;
	
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jobmenu_introduction);
		initWidgets();
		addListeners();
		// Must run after initWidgets, because it writes tv_title and menuAdapter, and before
		// requestData, because dataReset branches on categId.
		dataFromIntent(getIntent());
		requestData();
		PipaApp.registerActivity(this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		dataFromIntent(intent);
		requestData();
	}
	 
	protected void initWidgets(){
		back_view = ViewFindUtils.findViewById(R.id.tv_back,this);
		lv_datas = (ListView) ViewFindUtils.findViewById(R.id.lv_datas,this);
		load_view = ViewFindUtils.findViewById(R.id.load_view,this);
		tv_title = (TextView) ViewFindUtils.findViewById(R.id.tv_title,this);
		flow_labels = (LabelLayout) ViewFindUtils.findViewById(R.id.flow_labels,this);
		
		
		flow_labels.setChoiceMode(FlowChoiceMode.MultieChoice);   
		lv_datas.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		menuAdapter = new JobMenuIntroductionAdapter(this);
		lv_datas.setAdapter(menuAdapter);
	}
	protected void dataFromIntent (Intent intent){
		menuLevelThreeItems = (ArrayList<SpecBean>) intent.getExtras().getSerializable("jobSelectResult");
		selectedJobs = (ArrayList<SelectJobBean>)intent.getExtras().getSerializable("job");
		selectJob  = (SelectJobBean)intent.getExtras().getSerializable("jobcurrent");
		String title = intent.getExtras().getString("title");
		categId = intent.getExtras().getString("title_id");
		/** 设置标题 */
		tv_title.setText(title);
		/**给适配器添加已经选择的职位 */
		menuAdapter.setSelectedJobs(selectedJobs);
	}
	protected void addListeners(){
		back_view.setOnClickListener(new View.OnClickListener() {		//返回按钮监听
			
			@Override
			public void onClick(View v) {
				onBackPressed();
				
			}
		});
		
		lv_datas.setOnItemClickListener(new AdapterView.OnItemClickListener() {		//向上菜单监听

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Only swaps the label adapter when a different row is clicked.
				flowAdapterInit(position);
			}
		});
		
		flow_labels.setOnFlowItemClickedListener(new OnFlowItemClickedListener() {  //向下菜单监听
			
			@Override
			public void onItemClicked(int position, View view) {
				// lastCheckedPosition is the row whose labels are on screen, so position indexes
				// that row's list in the same order its label adapter shows it.
				String key = menuLevelThreeItems.get(lastCheckedPosition).id_spec;
				/**生成一个SeletJobBean */
				if(categId.equals("1")){	//如果是计算机类
					ArrayList<Pos2Bean> datas = computorDataMap.get(key);
					Pos2Bean data = datas.get(position);
					selectJob.group_id = data.group_id;
					selectJob.position = data.position;
					selectJob.id_pos_id = data.id_pos2;
				}else{						//如果是普通的
					ArrayList<PosBean> datas = commonDataMap.get(key);
					PosBean data = datas.get(position);
					// Common positions carry no group, so group_id is fixed to "0".
					selectJob.group_id="0";
					selectJob.position = data.position;
					selectJob.id_pos_id = data.id_pos;
					Log.e("ssss", " selected "+(new Gson().toJson(selectJob)));
				}
				/**判断当前选项是否已经选中 */
				/**如果没有选中，干两件事：1、插入adapter属性 2、完成选择动作 */
				if( !isTheJobSelected(selectJob) ){
					menuAdapter.getSelectedJobs().add(selectJob);
					onSelectedComplete();
				}
			}
		});
	}
	protected void requestData(){
		// The list stays hidden behind the loading view until the posted runnable below shows the
		// data.
		lv_datas.setVisibility(View.GONE);
		load_view.setVisibility(View.VISIBLE);
		/**因为采用的是读本地数据，所以直接开启子线程进行数据提取以及数据处理 */
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				
				// Both assets are parsed on every load, even though dataReset uses only the one
				// that matches categId.
				job_pos = new Gson().fromJson(PipaApp.getAssetString("job_pos.json"), PosData.class);
				job_pos2 = new Gson().fromJson(PipaApp.getAssetString("job_pos2.json"), Pos2Data.class);
				
				// Runs on the worker thread and builds only maps and adapter objects; views are
				// touched only in the runnable posted to handler, which was created with the
				// activity on the main thread.
				dataReset();
				handler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						lv_datas.setVisibility(View.VISIBLE);
						load_view.setVisibility(View.GONE);
						menuAdapter.setDatas(menuLevelThreeItems);
						// Checks row 0 and then resets lastCheckedPosition so that
						// flowAdapterInit(0) passes its change test. Without the reset, a reload
						// through onNewIntent that left lastCheckedPosition at 0 would keep the
						// old label adapter.
						lv_datas.setItemChecked(0, true);
						lastCheckedPosition = -1;
						flowAdapterInit(0);
					}
				}, 80);
			}
		}).start();
	}
	
	/**
	 * Groups positions by id_spec in file order. For example, entries with id_spec "a", "b", "a"
	 * give a→[first, third] and b→[second]. Each key then gets its own adapter holding that same
	 * list, so label indexes match list indexes.
	 */
	protected void dataReset(){
		if(categId.equals("1")){    //如果是计算机类
			computorDataMap = new HashMap<String, ArrayList<Pos2Bean>>();
			for(Pos2Bean pb : job_pos2.job_pos2){
				ArrayList<Pos2Bean> datas =	computorDataMap.get(pb.id_spec);
				if(datas == null){
					datas = new ArrayList<Pos2Bean>();
					computorDataMap.put(pb.id_spec, datas);
				}
				datas.add(pb);
			}
			/**构建标签适配器 */
			computorLabelAdapterMap = new HashMap<String, IntroductionComputorLabelAdapter>();
			Set<Map.Entry<String, ArrayList<Pos2Bean>>> entrys = computorDataMap.entrySet();
			for(Map.Entry<String, ArrayList<Pos2Bean>> ery:entrys){
				String key = ery.getKey();
				ArrayList<Pos2Bean> datas = ery.getValue();

				IntroductionComputorLabelAdapter adapter = new IntroductionComputorLabelAdapter(JobMenuIntroductionActivity.this);
				adapter.setDatas(datas);
				computorLabelAdapterMap.put(key, adapter);
			}
		}else{
			commonDataMap = new HashMap<String, ArrayList<PosBean>>();
			for(PosBean pb : job_pos.job_pos){
				ArrayList<PosBean> datas =	commonDataMap.get(pb.id_spec);
				if(datas == null){
					datas = new ArrayList<PosBean>();
					commonDataMap.put(pb.id_spec, datas);
				}
				datas.add(pb);
			}
			/**构建标签适配器 */
			introductionLabelAdapterMap = new HashMap<String, IntroductionCommonLabelAdapter>();
			Set<Map.Entry<String, ArrayList<PosBean>>> entrys = commonDataMap.entrySet();
			for(Map.Entry<String, ArrayList<PosBean>> ery:entrys){
				String key = ery.getKey();
				ArrayList<PosBean> datas = ery.getValue();
				
				IntroductionCommonLabelAdapter adapter = new IntroductionCommonLabelAdapter(JobMenuIntroductionActivity.this);
				adapter.setDatas(datas);
				introductionLabelAdapterMap.put(key, adapter);
			}
		}
	}
	
	public void flowAdapterInit(final int position){
		/**只有切换到另一个选项时，才换上对应的标签adapter */
		if(lastCheckedPosition != position){
			lastCheckedPosition = position;
			// The row's id_spec selects which prebuilt label adapter to show.
			String key = menuLevelThreeItems.get(position).id_spec;
			
			if(categId.equals("1")){  //如果选择了计算机类目录
				flow_labels.setAdapter(computorLabelAdapterMap.get(key));
			}else{
				flow_labels.setAdapter(introductionLabelAdapterMap.get(key));
			}
			/**重置已经选择的项*/
			resetCheckedItems();
		}
	}
	
	/**
	 * Linear scan over the selected jobs, comparing id_pos_id with equals, so every stored bean
	 * needs a non-null id_pos_id.
	 */
	protected boolean isTheJobSelected(SelectJobBean job){
		boolean isSelected = false;
		/**遍历已经选择的列表，id相同的话就说明已经存在 */
		for(SelectJobBean d:menuAdapter.getSelectedJobs()){
			if( d.id_pos_id.equals(job.id_pos_id) ){
				isSelected = true;
				break;
			}
		}
		return isSelected;
	}
	
	/**
	 * Re-checks the labels whose id matches an already selected job; an id_spec key with no list in
	 * the map has nothing to check.
	 */
	protected void resetCheckedItems(){
		/**首先拿到lastChecked对应的key */
		String key = menuLevelThreeItems.get(lastCheckedPosition).id_spec;  //	拿到<key>
		/**把当前的list拿出来,进行匹对,看看是不是有直接是在这个list,如果在，就check */
		if(categId.equals("1")){
			if(computorDataMap.get(key) == null){
				return;
			}
			// Nested scan, selected jobs × labels of this key; each label whose id matches a
			// selected job is checked in the multi-choice flow.
			for(SelectJobBean d:menuAdapter.getSelectedJobs()){
				for(Pos2Bean ps:computorDataMap.get(key)){
					if(d.id_pos_id.equals(ps.id_pos2)){
						// indexOf returns the first element equal to ps, which is ps's own place
						// in the list that is being iterated.
						int index = computorDataMap.get(key).indexOf(ps);
						if(index >=0){
							flow_labels.setItemChecked(index, true);
						}
					}
				}
			}
		}else{
			if(commonDataMap.get(key) == null){
				return;
			}
			for(SelectJobBean d:menuAdapter.getSelectedJobs()){
				for(PosBean ps:commonDataMap.get(key)){
					if(d.id_pos_id.equals(ps.id_pos)){
						int index = commonDataMap.get(key).indexOf(ps);
						if(index >=0){
							flow_labels.setItemChecked(index, true);
						}
					}
				}
			}
			
		}
	}
	/**
	 * The whole selected list goes back under "job", the same key the caller used to pass it in,
	 * and finish returns to the activity that started this one for a result.
	 */
	protected void onSelectedComplete(){
		/**选择完成，在这里完成数据传输与返回上一层的动作 */
		ArrayList<SelectJobBean> selectJobs = menuAdapter.getSelectedJobs();
		Intent intent = new Intent();
		intent.putExtra("job", selectJobs);
		setResult(RESULT_OK, intent);
		finish();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The page name comes from a string resource, and onPause ends the same page name.
		MobclickAgent.onPageStart(getResources().getString(R.string.name_job_menu_introduction_activity));
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getResources().getString(R.string.name_job_menu_introduction_activity));
		MobclickAgent.onPause(this);
	}
	
}
