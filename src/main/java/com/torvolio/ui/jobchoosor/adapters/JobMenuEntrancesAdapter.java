/*
 * Lists the first-level categories. Each row shows a name and a flow of EntrancesLableAdapter
 * labels looked up by categ_id in flowMaps. Clicking a label opens JobMenuIntroductionActivity for
 * a result, passing the level-three rows stored under the label's id_spec2, the category id and
 * the shared selected list, unless the selection limit is reached. setDatas and setLevelThreeDatas
 * must both be called before rows are shown or clicked.
 */
package com.torvolio.ui.jobchoosor.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torvolio.android.jobseeker.R;
import com.torvolio.ui.activity.jobchoose.bean.CategBean;
import com.torvolio.ui.activity.jobchoose.bean.SelectJobBean;
import com.torvolio.ui.activity.jobchoose.bean.Spec2Bean;
import com.torvolio.ui.activity.jobchoose.bean.SpecBean;
import com.torvolio.ui.jobchoosor.JobMenuIntroductionActivity;
import com.torvolio.ui.jobchoosor.widgts.flowlayout.callback.OnFlowItemClickedListener;
import com.torvolio.ui.jobchoosor.widgts.flowlayout.impl.LabelLayout;
import com.torvolio.utils.ViewFindUtils;
import com.torvolio.widgets.dialog_normal.CustomErrorDialog;

import java.util.ArrayList;
import java.util.HashMap;

public class JobMenuEntrancesAdapter extends BaseAdapter {
	private ArrayList<CategBean> datas;
	private Context mContext;
	private HashMap<String,EntrancesLableAdapter> flowMaps;
	private HashMap<String, ArrayList<SpecBean>> menuLevelThreeDatas;
	/**
	 * Defaults to 0; the limit is enforced only when it is above 1.
	 */
	private int jobMaxNums;
	private CustomErrorDialog errorDialog;   //消息框
	/**
	 * Starts empty; setSelectedJobs replaces the reference, and whatever list is held goes into
	 * each launch intent as "job".
	 */
	private ArrayList<SelectJobBean> selectedJobs;
	
	
	
	public JobMenuEntrancesAdapter(Context context){
		mContext = context ;
		selectedJobs = new ArrayList<SelectJobBean>();
		errorDialog = new CustomErrorDialog(context);
		errorDialog.setOnceSelector(null);
	}
	public void setDatas(ArrayList<CategBean> datas2,HashMap<String, EntrancesLableAdapter> flowMaps2){
		datas = datas2;
		flowMaps = flowMaps2;
	}
	public void setLevelThreeDatas(HashMap<String, ArrayList<SpecBean>>  datas2 ){
		menuLevelThreeDatas = datas2;
	}
	public void setJobMaxNums(int nums){
		jobMaxNums = nums;
	}
	public int getJobMaxNums(){
		return jobMaxNums;
	}
	public void setSelectedJobs(ArrayList<SelectJobBean> datas2){
		selectedJobs = datas2;
	}
	public ArrayList<SelectJobBean> getSelectedJobs(){
		return selectedJobs;
	}
	@Override
	public int getCount() {
		return datas != null ? datas.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the CategBean.
		return position;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			// Inflates only when no recycled view is given; everything below rebinds text, adapter
			// and listener, so a recycled row keeps nothing from its previous position.
			convertView =  LayoutInflater.from(mContext).inflate(R.layout.item_jobmenu_entrances, null);
		}
		final CategBean data = datas.get(position);
		final EntrancesLableAdapter adapter = flowMaps.get(data.categ_id);
		
		TextView tv_name = (TextView) ViewFindUtils.hold(R.id.tv_name, convertView);
		LabelLayout flow_labels = (LabelLayout) ViewFindUtils.hold(R.id.flow_labels, convertView);
		
		tv_name.setText(data.categ_name);
		flow_labels.setAdapter(adapter);
		// A new listener is set on every bind and captures this row's final data and adapter, so
		// clicks on a recycled row use its current category.
		flow_labels.setOnFlowItemClickedListener(new OnFlowItemClickedListener() {
			
			@Override
			public void onItemClicked(int position, View view) {
				// For example, with jobMaxNums 3 and three jobs selected the dialog shows; with
				// jobMaxNums 1 or 0 this check never blocks.
				if(jobMaxNums>1 && selectedJobs.size()>= jobMaxNums){
					errorDialog.setErrorMsg("您最多可以选择三个职位");
					errorDialog.show();
				}else{
					/**跳转到下一层级 */
					Intent intent = new Intent(mContext,JobMenuIntroductionActivity.class);
					Spec2Bean dir_level2 = adapter.getItem(position);
					SelectJobBean selectJobBean = new SelectJobBean();
					selectJobBean.categ_id = data.categ_id;
					// Only the category and specialization are set here; the introduction screen
					// fills in group_id, position and id_pos_id when a label is clicked.
					selectJobBean.specialization = dir_level2.specialization;
					
					// The level-three map is keyed by id_spec2, and the list found becomes the
					// introduction screen's left-hand rows.
					ArrayList<SpecBean> levelThreeDatas = menuLevelThreeDatas.get(dir_level2.id_spec2);
					intent.putExtra("jobSelectResult", levelThreeDatas );
					intent.putExtra("title", dir_level2.specialization);  //设置标题
					// The introduction screen reads this as categId and treats "1" as the computor
					// category.
					intent.putExtra("title_id", selectJobBean.categ_id);            //专门标记分类id
					intent.putExtra("job", selectedJobs);                 //传入已经选择的
					intent.putExtra("jobcurrent", selectJobBean);			  //传入职位
					
					((Activity)mContext).startActivityForResult(intent,1);
					
					
				}
			}
		});	
		return convertView;
	}

}
