/*
 * Backs the industry list: each row shows one IndustryBean's name, plus a check mark when its
 * isSelect flag is set, and only the first row shows a heading. Every clickable view in a row
 * carries its bean as its tag and uses one listener from the caller, which reads the tag to learn
 * which industry was tapped. setDatas must run before the list is drawn, because getView reads
 * list directly.
 */
package com.torvolio.ui.activity.industrychoose.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvolio.android.jobseeker.R;
import com.torvolio.ui.activity.industrychoose.bean.IndustryBean;

import java.util.ArrayList;

public class AdapterIndustry extends BaseAdapter {

	private static final String	tag		= AdapterIndustry.class.getSimpleName();
	private Context				context;
	private View.OnClickListener onClickListener;

	// 区分是标题还是行业名
	private static final int	IS_TITLE	= 0;
	private static final int	IS_CONTENT	= 1;

	private String				last		= "";
	/**
	 * Row count taken when setDatas runs. getCount returns it unless list is null or empty.
	 */
	private int					itemsCount	= 0;

	public	ArrayList<IndustryBean>	list;

	public AdapterIndustry(Context context, View.OnClickListener onClickListener) {
		this.context = context;
		this.onClickListener = onClickListener;
	}

	@Override
	public int getCount() {
		if (list == null || list.size() == 0)
			return 0;
		return itemsCount;
	}

	/**
	 * Keeps the caller's list by reference, so isSelect changes made elsewhere show after
	 * notifyDataSetChanged.
	 */
	public void setDatas(ArrayList<IndustryBean> data) {
		this.list = data;
		itemsCount = list.size();
	}
	

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.view_industryname, null);
				holder = new ViewHolder();
				holder.tv_pinyin = (TextView) convertView.findViewById(R.id.tv_pinyin);
				holder.ll_industry=(LinearLayout)convertView.findViewById(R.id.ll_industry);
				holder.industry_name=(TextView)convertView.findViewById(R.id.industry_name);
				holder.industry_checked=(ImageView)convertView.findViewById(R.id.industry_checked);
				convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Tags are set again on every bind because a recycled row would still point at the bean of
		// an earlier position.
		holder.ll_industry.setTag(list.get(position));
		holder.industry_checked.setTag(list.get(position));
		holder.industry_name.setTag(list.get(position));
		// The heading is set for every row, not left as inflated, so a recycled first-row view
		// does not carry it to another position.
		if (position == 0) {
			holder.tv_pinyin.setVisibility(View.VISIBLE);
			holder.tv_pinyin.setText("热门行业");
		} else {
			holder.tv_pinyin.setVisibility(View.GONE);
		}
		
		holder.industry_name.setText(list.get(position).name);
		
		if(list.get(position).isSelect){
			holder.industry_checked.setVisibility(View.VISIBLE);
		}else{
			holder.industry_checked.setVisibility(View.GONE);
		}
		
		holder.ll_industry.setOnClickListener(onClickListener);
		holder.industry_checked.setOnClickListener(onClickListener);
		holder.industry_name.setOnClickListener(onClickListener);

		return convertView;
	}	


	class ViewHolder {
		public TextView			tv_pinyin;
		public LinearLayout		ll_industry;
		public TextView			industry_name;
		public ImageView		industry_checked;
	}	
}
