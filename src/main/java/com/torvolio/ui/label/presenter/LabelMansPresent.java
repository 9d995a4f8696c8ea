/*
 * Lets the user pick people for a label from the cached connection list, or from the server when
 * there is no cache. People already on the label, passed in through setHasMans, are marked with
 * isChecked 2 and cannot be toggled; other rows flip between 0 and 1 and join or leave hasMans. A
 * server result is processed on a single background thread and handed back through a Handler,
 * which marks the list and shows it. setHasMans must run before loadData, since both load paths
 * walk hasMans.
 */
package com.torvolio.ui.label.presenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CompoundButton;

import com.hs.hshttplib.HttpParams;
import com.torvolio.application.PipaApp;
import com.torvolio.bean.connbean.HumanContent;
import com.torvolio.bean.connbean.HumanResponceIntro;
import com.torvolio.bean.localmodel.LocalSortedMans;
import com.torvolio.constants.Constant;
import com.torvolio.dao.modeldao.MansCacheUtils;
import com.torvolio.dao.sp.SP;
import com.torvolio.http.TorvolioHttpCallBack;
import com.torvolio.ui.label.adapter.LabelMansAdapter;
import com.torvolio.ui.label.common.LabelListUtils;
import com.torvolio.ui.label.common.MansCommon;
import com.torvolio.ui.label.uis.LabelCreateActivity;
import com.torvolio.ui.label.uis.LabelMansActivity;
import com.torvolio.ui.label.views.ILabelMansView;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LabelMansPresent {

	public static final String tag 						= 	"LabelMansPresent";
	private ExecutorService excutor 					= 	Executors.newSingleThreadExecutor();
	
	private	Activity 									mActivity;
	private	ILabelMansView								mView;
	private LabelMansAdapter						 	adapterMans;
	
	private LocalSortedMans 							localMans ;
	private	ArrayList<HumanResponceIntro>				allMans;
	/**
	 * Current selection: the people passed in plus those checked since; its starting size is the
	 * baseline kept in MansCommon.MansSize.
	 */
	private ArrayList<HumanResponceIntro> 				hasMans;
	
	
	public LabelMansPresent(Activity	mActivity, ILabelMansView 			mView)
	{
		this.mActivity	=  mActivity;
		this.mView		=  mView;
	}


	/**
	 * Scrolls to the first person whose startsKey starts with key, ignoring case; "↑" jumps to the
	 * top. Example: startsKey values "a…", "b…" and key "B" give index 1. A match at index 0
	 * leaves postation at 0, which skips setSelection just as no match does.
	 */
	public void onTouch(String key)
	{	
		int postation = 0;
		if(key != null && this.allMans != null)
		{
			if(key.equals("↑") && this.allMans != null && this.allMans.size()>0)
			{
				mView.setSelection(0);
			}else{
				for (int i = 0; i < this.allMans.size(); i++) {
					HumanResponceIntro mans =this.allMans.get(i);
					if (mans.startsKey.substring(0, 1).toLowerCase().equals(key.toLowerCase())) {
						postation = i;
						break;
					}
				}
				
				if(this.allMans != null && postation != 0 && allMans.size() > postation)
				{
					mView.setSelection(postation);
				}
			}
		}
	}
	
	
	/**
	 * Rows in state 2 are ignored; 0 becomes 1 and joins hasMans, and 1 becomes 0 and the first
	 * hasMans entry with the same memberid is removed.
	 */
	public void onItemclick(int position)
	{
		
		if(allMans.get(position).isChecked == 2){
			return;
		}else if(allMans.get(position).isChecked == 0){
			allMans.get(position).isChecked =1;
		}else{
			allMans.get(position).isChecked =0;
		};
		
		if(allMans.get(position).isChecked != 1)
		{
			for (int i = 0; i < this.hasMans.size(); i++) {
				if (allMans.get(position).memberid == this.hasMans.get(i).memberid ) {
					this.hasMans.remove(i);
					break;
				}
			}
		}else{
			this.hasMans.add(allMans.get(position));
		}
		
		
		// Saving is enabled only when more people are selected than at the start. Example: 3
		// passed to setHasMans, one checked gives 4 > 3 and enables it; unchecking gives 3 and
		// disables it.
		if (this.hasMans.size() > MansCommon.MansSize) {
			mView.setSaveAble(true);
		}else{
			mView.setSaveAble(false);
		}
		adapterMans.notifyDataSetChanged();
		
	}

	public void loadData() {
		
		// The cache is used directly when present; a request is made only when there is no cache
		// at all, so a cache whose mans is null shows nothing.
		this.localMans = MansCacheUtils.getLocalMans();

		if(localMans != null)
		{
			this.allMans   = localMans.mans;
			if(this.allMans  != null)
			{
				
				for (HumanResponceIntro hri:this.hasMans) {
					for (HumanResponceIntro allhri:this.allMans) {
						if (hri.memberid == allhri.memberid) {
							allhri.isChecked = 2;
							break;
						}
						
					}
				}
				setMansAdapter(true);
			}
		}else
			{
				requestMans();
			}
			
	}
	
	/**
	 * Fetches active connections from getconnectionlist with the loading view turned off; a
	 * non-null tag list from the response is stored in LabelListUtils.
	 */
	private void requestMans()
	{
		HttpParams  params = new HttpParams();
		params.put("type", "active");
		String URL_MAN = Constant.URL.BaseUrl + "getconnectionlist";
		PipaApp.getHttpClient().get(URL_MAN, params, new TorvolioHttpCallBack<HumanContent>(mActivity, HumanContent.class) {
			
			{
				this.setIsNeedLoadView(false);
			}

			@Override
			public void onSuccess(HumanContent t) {
				sortList(t.content.list);
				if (t.content.tag_list != null)
					LabelListUtils.getInstance().setLabelArray(t.content.tag_list);
			}

		});

	}

	/**
	 * Creates an empty LocalSortedMans for the saved user_id when none exists, then lets
	 * MansCacheUtils.handleMansNew fill it on the executor thread.
	 */
	private void sortList(final ArrayList<HumanResponceIntro> humanData) {
		if (this.localMans == null) {
			this.localMans = new LocalSortedMans();
			this.localMans.userId = SP.create().get("user_id");
		}
		
        excutor.execute(new Runnable() {
            @Override
            public void run() {
                boolean isNeedFresh= MansCacheUtils.handleMansNew(humanData,localMans);
                Message msg=handler.obtainMessage();
                msg.obj = isNeedFresh;
                handler.sendMessage(msg);
            }
        });
		
	}
	/**
	 * Built with the no-argument constructor, so it is bound to the Looper of the thread that
	 * constructs the presenter and handleMessage runs there, not on the executor thread.
	 */
	private Handler handler=new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
        	
        		if(localMans != null)
        		{
        			if(localMans.mans != null)
        			{
        				allMans    = localMans.mans;
        				if(allMans != null)
        				
        				{
        					for (HumanResponceIntro hri:hasMans) {
        						for (HumanResponceIntro allhri:allMans) {
        							if (hri.memberid == allhri.memberid) {
        								allhri.isChecked = 2;
        								break;
        							}
        							
        						}
        					}
        					
        					setMansAdapter(true);
        				}
        			}
        		
        		
        	}
        }
    };
    
    
    /**
     * Builds a new adapter on each call; with a null or empty list the no-data view is shown only
     * when b is true.
     */
    private void setMansAdapter(boolean b) {
		
    	if(allMans != null && allMans.size()>0)
		{
			adapterMans 		= new LabelMansAdapter(mActivity, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each row carries its list index as an Integer tag.
				int position = (Integer) v.getTag();
				onItemclick(position);
				
			}
		}, new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
							
			}
		});
			adapterMans.setDatas(allMans);
			mView.setMansAdapter(this.adapterMans);
		}else if(b){
			mView.setNoData();
		}
		
	}
    
    /**
     * Keeps the caller's list itself, so onItemclick changes land in it, and records its size as
     * the save baseline.
     */
    public void setHasMans(ArrayList<HumanResponceIntro> hasMans)
	{
		this.hasMans = hasMans;
		
		MansCommon.MansSize = hasMans.size();
	}
    
    /**
     * In the create flow the selection goes to LabelCreateActivity as "mans"; otherwise it returns
     * to the caller as "hasMans" with RESULT_OK. Either way this screen finishes.
     */
    public void onComplete(int fromWhere)
	{
		if(fromWhere == LabelMansActivity.CREATE )
		{
			Intent intent = new Intent(mActivity, LabelCreateActivity.class);
			Bundle b = new Bundle();
			b.putSerializable("mans", hasMans);
			intent.putExtras(b);
			mActivity.startActivity(intent);
			mActivity.finish();
		}else
		{
			Intent intent = new Intent();
			Bundle b = new Bundle();
			b.putSerializable("hasMans", hasMans);
			intent.putExtras(b);
			mActivity.setResult(mActivity.RESULT_OK, intent);
			mActivity.finish();
		}
		
	}
}
