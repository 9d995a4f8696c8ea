/*
 * Drives the industry picker by keeping three things in step on every change: the caller's
 * selected list, each bean's isSelect flag that the list adapter reads, and the removable name
 * chips the view shows. setView must run first, because it supplies the view, the list, the limit
 * and the toast. showDefault then draws the chips and copies the selection, and initIndustry uses
 * that copy to pre-mark beans. OkSelect returns the selected list as the hosting Activity's
 * result.
 */
package com.torvolio.ui.activity.industrychoose.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.torvolio.android.jobseeker.R;
import com.torvolio.bean.constdatabean.StaticDataBean;
import com.torvolio.dao.modeldao.ConstDataCache;
import com.torvolio.ui.activity.industrychoose.adapter.AdapterIndustry;
import com.torvolio.ui.activity.industrychoose.bean.IndustryBean;
import com.torvolio.ui.activity.industrychoose.ui.IIndustryAddView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;

public class PresenterIndustryAdd {

	private LayoutInflater			inflater;
	private Context					context;
	private IIndustryAddView		viewActivity;
	private Toast					toast;
	private AdapterIndustry			industryadapter;
	private ArrayList<IndustryBean>	allindusty	= new ArrayList<>();

	/**
	 * Copy of the selection taken in showDefault; initIndustry uses it to pre-mark beans.
	 */
	private ArrayList<IndustryBean>	hasIndustry = new ArrayList<>();

	//已选择行业
	private ArrayList<IndustryBean>	industryselect;

	
	/**
	 * Limit from setView: 1 means a single tap picks and finishes, -1 means no cap, and any other
	 * value caps the list size.
	 */
	private int						maxNum;

	public PresenterIndustryAdd(Context c) {
		this.context = c;
		inflater = LayoutInflater.from(c);
	}

	public void setView(IIndustryAddView companyaddActivity, ArrayList<IndustryBean> industry, int max) {
		this.viewActivity = companyaddActivity;
		this.industryselect = industry;
		this.maxNum = max;
		toast = Toast.makeText(context, "最多只能选择" + max + "个", Toast.LENGTH_SHORT);
	}



	/**
	 * 
	 * 
	 * (显示已选择的行业)
	 */
	public void showDefault() {
		// Rebuilds every chip from scratch, so this can be called again after a removal to redraw
		// what remains.
		viewActivity.clear();
		hasIndustry.clear();
		for (final IndustryBean comp : industryselect) {
			hasIndustry.add(comp);
			final View v = inflater.inflate(R.layout.view_addcompany, null);
			FrameLayout fl_company = (FrameLayout) v.findViewById(R.id.fl_company);
			TextView tv_name = (TextView) v.findViewById(R.id.tv_name);
			tv_name.setSingleLine(false);
			ImageView iv_remove = (ImageView) v.findViewById(R.id.iv_remove);
			tv_name.setTextSize(15f);
			tv_name.setText(comp.name);
			iv_remove.setVisibility(View.VISIBLE);
			iv_remove.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Matching is done by name because the passed-in beans are different objects
					// from those built in initIndustry.
					industryselect.remove(comp);
					for(IndustryBean indben:allindusty){
						if(indben.name.equals(comp.name)){
							indben.isSelect=false;
						}
					}
					// Removes this chip, refreshes the check marks and updates the count.
					// industryadapter is only assigned in initIndustry, so this relies on the list
					// having been built.
					viewActivity.redIndustry(v);
					industryadapter.notifyDataSetChanged();
					viewActivity.setShow(String.valueOf(industryselect.size()));
				}
			});
			viewActivity.addIndustry(v);
		}
		viewActivity.setShow(String.valueOf(industryselect.size()));
	}

	
	/**
	 * Adds one chip for an industry just picked from the list. Here the bean is the adapter's own
	 * object, so removing it by identity and clearing its flag directly both reach the list row.
	 */
	private void addView(final IndustryBean industry) {
		final View v = inflater.inflate(R.layout.view_addcompany, null);
		FrameLayout fl_company = (FrameLayout) v.findViewById(R.id.fl_company);
		TextView tv_name = (TextView) v.findViewById(R.id.tv_name);
		ImageView iv_remove = (ImageView) v.findViewById(R.id.iv_remove);
		if (industry != null) {
			tv_name.setTextSize(15f);
			tv_name.setText(industry.name);
			iv_remove.setVisibility(View.VISIBLE);
		}
		iv_remove.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				industryselect.remove(industry);
				industry.isSelect=false;
				viewActivity.redIndustry(v);
				industryadapter.notifyDataSetChanged();
				viewActivity.setShow(String.valueOf(industryselect.size()));
			}
		});
		
		viewActivity.addIndustry(v);
		viewActivity.setShow(String.valueOf(industryselect.size()));
	}

	public void initIndustry() {
		StaticDataBean sdb = ConstDataCache.get(ConstDataCache.Column.Industry);
		// Each cache entry maps a numeric id to a name. A bean is pre-marked when any bean in the
		// copied selection has the same name.
		for (Map.Entry<Integer, String> ca : sdb.industry.entrySet()) {
			IndustryBean ib = new IndustryBean();
			String	industry=ca.getValue();
			int id=ca.getKey();
			ib.name = industry;
			ib.id=id;

			
			for (IndustryBean c : hasIndustry) {
				if (c.name.equals(industry)) {
					ib.isSelect = true;
					break;
				}
			}
			allindusty.add(ib);
		}
		Collections.sort(allindusty, new MansSort());
		industryadapter = new AdapterIndustry(context, itemClickListener);
		industryadapter.setDatas(allindusty);
		industryadapter.notifyDataSetChanged();
		viewActivity.setIndustryAdapter(industryadapter);
	}
	
	
	class MansSort implements Comparator<IndustryBean> {
		@Override
		public int compare(IndustryBean lhs, IndustryBean rhs) {
			// A negative result puts lhs first: ids 2 and 5 give -3, so 2 sorts before 5.
			return lhs.id-rhs.id;
		}
	}

	
	View.OnClickListener itemClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			IndustryBean industry = (IndustryBean) v.getTag();
			switch (v.getId()) {

			case R.id.ll_industry:
			case R.id.industry_name:
			case R.id.industry_checked:
				
				if (industry.isSelect) {
					// Only the first entry with a matching name is removed, because the selected
					// list can hold the caller's own beans rather than the adapter's.
					for(int i=0;i<industryselect.size();i++){
						IndustryBean c=industryselect.get(i);
						if(c.name.equals(industry.name)){
							industryselect.remove(c);
							break;
						}
					}
					
					showDefault();
					industry.isSelect = false;
					industryadapter.notifyDataSetChanged();
				} else {
					// With a limit of 1, the tap replaces any earlier pick and the screen closes
					// at once with it as the result.
					if (maxNum == 1) {
						industryselect.clear();
						industryselect.add(industry);
						OkSelect();
						industry.isSelect = true;
						industryadapter.notifyDataSetChanged();
					}else if(maxNum==-1){
						industryselect.add(industry);
						addView(industry);
						industry.isSelect = true;
						industryadapter.notifyDataSetChanged();
					} else {
						// Example with maxNum 3: taps at sizes 0, 1 and 2 are added, and a fourth
						// tap at size 3 only shows the toast.
						if (industryselect.size() < maxNum) {
							industryselect.add(industry);
							addView(industry);
							industry.isSelect = true;
							industryadapter.notifyDataSetChanged();
						} else {
							toast.setText("最多只能选择" + maxNum + "个");
							toast.show();
						}
					}
				}
				break;
			}
		}
	};

	/**
	 * Returns the selected list under the "industry" key with RESULT_OK. context must be an
	 * Activity because it is cast to one here.
	 */
	public void OkSelect() {
		toast.cancel();
		Intent intent = new Intent();
		intent.putExtra("industry", industryselect);
		((Activity) context).setResult(Activity.RESULT_OK, intent);
		((Activity) context).finish();
	}

	public void tCancel() {
		toast.cancel();
	}

}
