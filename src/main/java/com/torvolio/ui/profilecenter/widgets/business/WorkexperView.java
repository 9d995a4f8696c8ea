/*
 * Lists a profile's work experiences as rows inside a LinearLayout and opens
 * FillWorkingExperenceActivity to add or edit one. setTotalInfos shows every entry and
 * setLastInfos shows only the first after sorting; both clear the list at once and build the rows
 * in a runnable posted to the shared handler. Each row is tagged with its index into workexps, and
 * the shared item listener uses that tag to pick the entry to edit. The arrow and clickable flags
 * are read at build and click time, so their setters should run before the info setters.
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
import com.torvolio.bean.profilebean.ProfileBean;
import com.torvolio.bean.profilebean.WorkExpIntro;
import com.torvolio.ui.activity.infoedit.FillWorkingExperenceActivity;
import com.torvolio.ui.adapter.JobSeekerProfileWorkExpAdapter;
import com.torvolio.utils.SortUtils;

import java.util.ArrayList;

public class WorkexperView extends LinearLayout {
	 private  ArrayList<WorkExpIntro> workexps;
	    public View tv_work_add;
	    private View line_work;
	    private LinearLayout lvWorkExp;
	    /**
	     * Controls the adapter's logo, whether rows get the click listener, and whether the add
	     * button is shown and clickable.
	     */
	    private boolean isLogoVisible=true;
		/**
		 * Checked only inside itemClickListener, so turning it off leaves listeners attached but
		 * ignores the clicks.
		 */
		private boolean isClickable=true;
		/**
		 * When set, the add button passes the extra "JS_PROFILE_ACTIVITY_VERSION160" with value
		 * 1006 to the editor.
		 */
		public boolean isWebFlag = false; 
		EditingCallback editingCallback;
	    public WorkexperView(Context context) {
	        this(context, null);
	    }

	    public WorkexperView(Context context, AttributeSet attrs) {
	        super(context, attrs);
	        inflate(context, R.layout.layout_profile_works, this);
	        initWidgets();
	        addListeners();
	    }
	    
	   protected void initWidgets()
		{
		   tv_work_add=  findViewById(R.id.tv_work_add);
		   lvWorkExp=(LinearLayout)findViewById(R.id.lvWorkExp);
		   line_work=findViewById(R.id.line_work);
		 
		}
	    
	    private void addListeners()
		{
			
			tv_work_add.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(editingCallback != null){
						editingCallback.onGoEdit();
					}
					 // A null experience tells the editor to create a new entry rather than edit
					 // one.
					 WorkExpIntro valuework= null;
				 
			        	Intent intentwork=new Intent(getContext(),FillWorkingExperenceActivity.class);
			        	intentwork.putExtra("workexperence",valuework);
			        	if(isWebFlag){
			        		intentwork.putExtra("JS_PROFILE_ACTIVITY_VERSION160", 1006);
						}
			        	
			        	// REORDER_TO_FRONT brings an existing editor instance forward instead of
			        	// stacking a second one; the result comes back with request code 21.
			        	intentwork.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			        	((Activity)getContext()).startActivityForResult(intentwork, 21);
				}
			});
			
		}
	    public void setGoEditCallback(EditingCallback editCallback){
	    	editingCallback = editCallback;
	    }
		
	/**
	  * set functions
	  * */
	    
	 public void setTotalInfos(ProfileBean profileBean){        

	     // Old rows are cleared right away, but new ones are added in a posted runnable, so the
	     // list is briefly empty. A runnable still pending from an earlier call is dropped, so two
	     // quick calls add the rows once.
	     lvWorkExp.removeAllViews();
	     handler.removeCallbacksAndMessages(null);

	     if (profileBean.companylist != null && profileBean.companylist.size() != 0) {//存在
	         // companylist is a map, so its values are copied into a list and sorted, giving rows
	         // a stable order that the index tags rely on.
	         workexps = new ArrayList<WorkExpIntro>(profileBean.companylist.values());
	         SortUtils.sortWorkExps(workexps);

	         // The runnable reads the workexps field when it runs; since pending runnables were
	         // just removed, that field still holds this call's list.
	         handler.post(new Runnable() {
	             @Override
	             public void run() {
	                 JobSeekerProfileWorkExpAdapter workexpAdapter = new JobSeekerProfileWorkExpAdapter(getContext());
	                 workexpAdapter.setExps(workexps);
	                 workexpAdapter.setLogoVisiable(isLogoVisible);
	                 for (int i=0;i<(workexpAdapter.getCount());i++){
	                     View convertView = workexpAdapter.getView(i, null, null);
	                     // The tag is the position in workexps that itemClickListener reads back
	                     // to find the entry.
	                     convertView.setTag(i);
	                     lvWorkExp.addView(convertView);
	                     if(isLogoVisible) {
	                         convertView.setOnClickListener(itemClickListener);
	                     }
	                     View lineview =new View(getContext());
	                     lineview.setBackgroundColor(Color.parseColor("#dfdfdf"));
	                     // A 1-pixel full-width divider follows every row, including the last one.
	                     LayoutParams para= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,  1);
	                     lvWorkExp.addView(lineview,para);

	                 }
	                 line_work.setVisibility(View.VISIBLE);
	                 lvWorkExp.setVisibility(View.VISIBLE);

	             }
	         });
	     }else{

	         line_work.setVisibility(GONE);

	         // Clearing the list makes isWorkinfosEmpty report true and stops stale entries from
	         // being opened.
	         workexps = null;
	         lvWorkExp.setVisibility(View.GONE);
	     }
	     // The add button's visibility and clickability follow the same flag as the row arrows.
	     if(isLogoVisible){
	         tv_work_add.setVisibility(View.VISIBLE);
	     } else {
	         tv_work_add.setVisibility(View.GONE);
	     }
	     tv_work_add.setClickable(isLogoVisible);
	 }
	    
	    /**
	     * Created with the no-argument constructor, so it posts to the looper of the thread that
	     * built the view; it is initialised before the constructor body calls initWidgets.
	     */
	    Handler handler=new Handler();
	 /**
	  * Same flow as setTotalInfos but builds only the first sorted entry, while workexps still
	  * holds the full list.
	  */
	 public void setLastInfos(ProfileBean profileBean){

		     lvWorkExp.removeAllViews();
		     handler.removeCallbacksAndMessages(null);

		     if (profileBean.companylist != null && profileBean.companylist.size() != 0) {//存在
		         workexps = new ArrayList<WorkExpIntro>(profileBean.companylist.values());
		         SortUtils.sortWorkExps(workexps);

		         handler.post(new Runnable() {
		             @Override
		             public void run() {
		                 JobSeekerProfileWorkExpAdapter workexpAdapter = new JobSeekerProfileWorkExpAdapter(getContext());
		                 workexpAdapter.setExps(workexps);
		                 workexpAdapter.setLogoVisiable(isLogoVisible);
		                 // Exactly one row is built; the non-empty check above guarantees index 0
		                 // exists.
		                 for (int i=0;i<1;i++){
		                     View convertView = workexpAdapter.getView(i, null, null);
		                     convertView.setTag(i);
		                     lvWorkExp.addView(convertView);
		                     if(isLogoVisible) {
		                         convertView.setOnClickListener(itemClickListener);
		                     }
		                     View lineview =new View(getContext());
		                     lineview.setBackgroundColor(Color.parseColor("#dfdfdf"));
		                     LayoutParams para= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,  1);
		                     lvWorkExp.addView(lineview,para);

		                 }
		                 line_work.setVisibility(View.VISIBLE);
		                 lvWorkExp.setVisibility(View.VISIBLE);

		             }
		         });
		     }else{
			   
		   
		         line_work.setVisibility(GONE);
		   
		         workexps = null;
		         lvWorkExp.setVisibility(View.GONE);
		     }
		     if(isLogoVisible){
		         tv_work_add.setVisibility(View.VISIBLE);
		     } else {
		         tv_work_add.setVisibility(View.GONE);
		     }
		     tv_work_add.setClickable(isLogoVisible);
	 }
	 /**
	  * Reflects the last info setter's data, not which rows are on screen, and is true until one
	  * has run.
	  */
	 public boolean isWorkinfosEmpty(){
		return workexps==null||workexps.size()<=0;
	 }
	 /**
	  * Takes a View visibility constant; the next setTotalInfos or setLastInfos call overwrites it
	  * based on isLogoVisible.
	  */
	 public void setAddLogoVisibility(int isVis){
		 tv_work_add.setVisibility(isVis);
	 }
     public void setItemClickable(boolean clickable){
    	   isClickable=clickable;
     }
     /**
      * Affects only rows built after this call, since already added rows keep their listeners.
      */
     public void setArrowVisibility(boolean isVisible){
  	   isLogoVisible=isVisible;
     }
     
     private OnClickListener itemClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(isClickable){
				if(editingCallback != null){
					editingCallback.onGoEdit();
				}
				// The tag is the index set when the row was built, so workexps must be the list
				// those rows came from.
				int position = (Integer) v.getTag();
				WorkExpIntro value = workexps.get(position);
				Intent intent = new Intent(getContext(), FillWorkingExperenceActivity.class);
				intent.putExtra("workexperence", value);
				// "isOne" is true when the whole list has at most one entry, even if setLastInfos
				// showed just one row of several.
				if(workexps.size()<=1){
					intent.putExtra("isOne",true);
				}else{
					intent.putExtra("isOne",false);
				}
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				((Activity)getContext()).startActivityForResult(intent, 21);
			}
		}
	};
	
	public interface EditingCallback{
		void onGoEdit();
	}
}
