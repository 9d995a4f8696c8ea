/*
 * Renders campaign cities as text cells and colours the cell whose position equals the static
 * CampaignControllCenter.chooseId. setViewSize must run before the first row is inflated, because
 * the ViewHolder constructor copies the stored width, height and text size into each new cell;
 * recycled cells keep the size they were created with. getView stores the current row's holder in
 * the public viewHolder field, and setTextColor and setContent write through that field, so they
 * act on the row getView handled last.
 */
package com.torvolio.ui.campaign.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torvolio.android.jobseeker.R;
import com.torvolio.support.Log;
import com.torvolio.ui.campaign.bean.CampaignCity;
import com.torvolio.ui.campaign.controll.CampaignControllCenter;

import java.util.ArrayList;

public class CampaignCityChooseAdapter extends BaseAdapter {


	private Context context ; 
	private LayoutInflater layoutInflater ; 
	private ArrayList<CampaignCity> arrayList ; 

	private float  itemWidth ; 
	private float itemHeight ; 
	private float textSize ; 

   public ViewHolder  viewHolder = null ; 
	public CampaignCityChooseAdapter(Context context ) {
		super();
		this.context = context ; 
		layoutInflater  = LayoutInflater.from(this.context)  ; 
	}

	public void setData(ArrayList<CampaignCity> arrayList )
	{
		this.arrayList =arrayList ;
	}


	public void setViewSize(float itemWidth ,float itemHeight ,float textSize)
	{
		this.itemWidth =itemWidth ; 
		this.itemHeight = itemHeight ; 
		this.textSize =textSize ; 		
	}

	@Override
	public int getCount() {
		int length = 0 ; 
		if(arrayList ==  null)
		{
			length = 0 ; 
		}else
		{
			Log.d("Magic","adapter list"+arrayList.size()) ; 
			length = arrayList.size() ; 
		}

		return length;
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

		if(convertView == null)
		{
			convertView = layoutInflater.inflate(R.layout.campaign_choose_city_adapter, null) ; 
			viewHolder = new ViewHolder(convertView) ; 
			convertView.setTag(viewHolder) ; 
		}else
		{
			viewHolder = (ViewHolder) convertView.getTag() ; 
		}

		// Both helpers read the viewHolder field assigned just above, so they must run after that
		// assignment.
		setTextColor(position) ; 
		setContent(position) ; 
		
		return convertView;
	}

	public class ViewHolder 
	{
		TextView tv_city_content ; 

		public ViewHolder(View view)
		{
			tv_city_content = (TextView) view.findViewById(R.id.tv_city_content) ; 
              
			// The int casts truncate the float sizes, so 48.7 becomes 48; if setViewSize was never
			// called, the sizes stay 0.
			tv_city_content.getLayoutParams().width = (int) itemWidth ; 
			tv_city_content.getLayoutParams().height = (int) itemHeight ; 
			tv_city_content.setTextSize(textSize) ; 					
		}
	}
	
	public void setContent(int position)
	{
		Log.d("Magic",arrayList.get(position).city) ; 
		viewHolder.tv_city_content.setText(arrayList.get(position).city) ; 			
	}
	
	public void setTextColor(int position )
	{
		// The colour follows the static chooseId, so a change made elsewhere shows only when rows
		// are redrawn.
		if(position == CampaignControllCenter.chooseId)
		{
			viewHolder.tv_city_content.setTextColor(context.getResources().getColor(R.color.blue_text_shaixuan)) ; 
		}else 
		{
			viewHolder.tv_city_content.setTextColor(context.getResources().getColor(R.color.gray_title_text)) ; 
		}
	}
	
	

}
