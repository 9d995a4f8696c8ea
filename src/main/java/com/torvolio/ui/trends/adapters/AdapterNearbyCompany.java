/*
 * List adapter that shows nearby companies, one row per item of the list set through setDatas.
 * Each row shows the logo, name, industry and, when nonzero, the number of published jobs. Rows
 * are recycled, with a ViewHolder stored as the view's tag, so each bind only reassigns contents.
 */
package com.torvolio.ui.trends.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvolio.android.jobseeker.R;
import com.torvolio.constants.Constant;
import com.torvolio.imageloader.ImgLoader;
import com.torvolio.ui.trends.bean.NearbyCompanyDataBean;
import com.torvolio.utils.EmptyUtils;

import java.util.ArrayList;

public class AdapterNearbyCompany extends BaseAdapter{
	
	Context mContext;
	
	public AdapterNearbyCompany(Context context){
		super();
		this.mContext = context;
	}
	
	ArrayList<NearbyCompanyDataBean.Item> datas ;
	
	/**
	 * Only swaps the list reference; getCount treats a null list as zero rows.
	 */
	public void setDatas(ArrayList<NearbyCompanyDataBean.Item> datas){
		this.datas = datas;
	}

	
	@Override
	public int getCount() {
		return datas != null ? datas.size(): 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the list element.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_nearby_companys,null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		
		final NearbyCompanyDataBean.Item data = datas.get(position);
		String avatar = Constant.URL.ImageBaseUrl + data.company_logo;
		ImgLoader.load(avatar, holder.iv_company_logo);
		holder.tv_company_name.setText(data.comp_name);
		holder.tv_industry_name.setText(data.industry);
		// "0".endsWith(value) is true only for an empty string or exactly "0", so the jobs row
		// hides for a missing or zero count. For example, "0" is hidden and "10" is shown. Both
		// branches set visibility because a recycled row keeps the previous item's state.
		if(EmptyUtils.isEmpty(data.num_job_published) || "0".endsWith(data.num_job_published)){
			holder.layer_jobs_number.setVisibility(View.GONE);
		}else{
			holder.tv_jobs_number.setText(data.num_job_published);
			holder.layer_jobs_number.setVisibility(View.VISIBLE);
		}
		
		return convertView;
	}

	
	
	
	
	
	
	/**
	 * Caches the five child views, found once per inflated row.
	 */
	static  class ViewHolder{
		ImageView  iv_company_logo;
		TextView   tv_company_name;
		TextView   tv_industry_name;
		LinearLayout layer_jobs_number;
		TextView   tv_jobs_number;
		
		public ViewHolder(View convertView) {
			this.iv_company_logo = (ImageView) convertView.findViewById(R.id.iv_company_logo);
			this.tv_company_name = (TextView) convertView.findViewById(R.id.tv_company_name);
			this.tv_industry_name = (TextView) convertView.findViewById(R.id.tv_industry_name);
			this.layer_jobs_number = (LinearLayout) convertView.findViewById(R.id.layer_jobs_number);
			this.tv_jobs_number = (TextView) convertView.findViewById(R.id.tv_jobs_number);
		}
	}
	
	
	
	
	

}
