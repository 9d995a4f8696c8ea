/*
 * Shows campaign records as list rows, each backed by a ViewHolder kept in the row's tag so
 * recycled rows skip the view lookups. setData stores the list, and getCount treats a null list as
 * empty. getView passes the record at each position to setViewContent, which writes the logo,
 * sign-up label, name, time range and a merged location line.
 */
package com.torvolio.ui.campaign.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torvolio.android.jobseeker.R;
import com.torvolio.constants.Constant;
import com.torvolio.imageloader.ImgLoader;
import com.torvolio.ui.campaign.bean.CampaignBean;
import com.torvolio.utils.EmptyUtils;
import com.torvolio.widgets.view.RoundRectLeftImageView;

import java.util.ArrayList;

public class CampaignListAdapter extends BaseAdapter {
	
	
	 private Context context ; 
	 private LayoutInflater layoutInflater ;
	 
	 private ArrayList<CampaignBean> arrayList ; 
	 
	public CampaignListAdapter(Context context) {
		super();
		this.context = context ;
		layoutInflater = LayoutInflater.from(this.context) ;
	}
    
	public void setData(ArrayList<CampaignBean> arrayList )
	{
		this.arrayList  = arrayList ; 
	}
	
	@Override
	public int getCount() {
		
		return arrayList==null?0 :arrayList.size();
	}

	@Override
	public Object getItem(int position) {
		return arrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		   ViewHolder viewHolder = null ; 
		if(convertView == null)
		{
		  convertView =	layoutInflater.inflate(R.layout.campaign_list_adapter, null) ; 
		  viewHolder = new ViewHolder(convertView) ; 
		  convertView.setTag(viewHolder) ; 
		}else
		{
			viewHolder = (ViewHolder) convertView.getTag() ; 
		}
		
		setViewContent(viewHolder ,arrayList.get(position)) ;  
		
		
		return convertView;
	}
	
	
	
	public class ViewHolder 
	{
		RoundRectLeftImageView iv_enroll_bg ;
		TextView tv_enroll ; 
		TextView campaign_name ; 
		TextView campaign_time ; 
		TextView campaign_local ; 
		
		public ViewHolder(View view)
		{
		  iv_enroll_bg = (RoundRectLeftImageView) view.findViewById(R.id.iv_enroll_bg) ;
		  tv_enroll= (TextView) view.findViewById(R.id.tv_enroll) ;
		  campaign_name = (TextView) view.findViewById(R.id.campaign_name) ;
		  campaign_time = (TextView) view.findViewById(R.id.campaign_time) ; 
		  campaign_local  = (TextView) view.findViewById(R.id.campaign_local) ;
		}		
		
	}
	
	public void setViewContent(ViewHolder viewHolder ,CampaignBean campaignBean)
	{
		viewHolder.iv_enroll_bg.setBoolean(new boolean[]{true,false,true,false}) ;
		String url = Constant.URL.ImageBaseUrl+ campaignBean.logo ; 
		ImgLoader.load(url, viewHolder.iv_enroll_bg) ;
		// Zero sign-ups shows the fixed label 报名中; any other count is followed by the
		// campaign_enroll string, so 12 gives "12" plus that text.
		if(campaignBean.signup_num == 0 )
		{
		 viewHolder.tv_enroll.setText("报名中") ;
		}else
		{
			viewHolder.tv_enroll.setText(String.valueOf(campaignBean.signup_num)+context.getResources().getString(R.string.campaign_enroll)) ; 
		} 
		
		
		viewHolder.campaign_name.setText(campaignBean.title) ;
		
		// Same-day campaigns show one date, as in "D 09:00-17:00"; otherwise both dates appear, as
		// in "D1 09:00-D2 17:00".
		if(campaignBean.is_same_day)
		{
			viewHolder.campaign_time.setText(campaignBean.start_date + " "+campaignBean.start_time +"-"+campaignBean.end_time) ;
		}else
		{
			viewHolder.campaign_time.setText(campaignBean.start_date + " "+campaignBean.start_time +"-"+campaignBean.end_date+" "+campaignBean.end_time) ;
		}
		
		 String local = "" ; 
		if(!EmptyUtils.isEmpty(campaignBean.state))
		{
			local+=campaignBean.state ; 
		}
		
		// The city is appended only when a state is also present and does not already contain it,
		// so state "AB" with city "B" stays "AB".
		if(!EmptyUtils.isEmpty(campaignBean.city)&& !EmptyUtils.isEmpty(campaignBean.state)&&!campaignBean.state.contains(campaignBean.city) )
		{
			local +=campaignBean.city ; 
		}
		
		String local_s= "" ; 
		if(!EmptyUtils.isEmpty(campaignBean.location))
		{
			local_s+=campaignBean.location ; 
		}
		local_s+=campaignBean.address == null?"" :campaignBean.address ; 
		
		// If the location-plus-address text already contains the state-city text, it replaces it;
		// otherwise the two are joined. With local "SC", local_s "SC Hall" gives "SC Hall" and
		// local_s "Hall" gives "SCHall". An empty local is contained in any string, so local_s is
		// then used alone.
		if(local_s.contains(local))
		{
			local = local_s ; 
		}else
		{
			local +=local_s ; 
		}
		
		
		
		
		viewHolder.campaign_local.setText(local) ;
		
		
	}

}
