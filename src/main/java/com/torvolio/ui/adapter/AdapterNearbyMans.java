/*
 * Binds nearby users from the NearByData list given to setDatas into rows. Each row shows avatar,
 * name, age with a sex badge, distance, a verification mark, a company and job line chosen by user
 * type, and the person's latest trend. Two sex-badge drawables are created and sized once in the
 * constructor and shared by every row. getView writes every field and visibility on each call, so
 * a recycled row never keeps the previous person's values. It also writes defaults for mb_usertype
 * and trend.type back into the data items.
 */
package com.torvolio.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvolio.android.jobseeker.R;
import com.torvolio.bean.nearbys.NearByData;
import com.torvolio.constants.Constant;
import com.torvolio.imageloader.ImgLoader;
import com.torvolio.ui.trends.utils.DistanceFormatUtils;
import com.torvolio.utils.DateTransUtils;
import com.torvolio.utils.DensityUtils;
import com.torvolio.utils.EmptyUtils;
import com.torvolio.utils.ViewFindUtils;

import java.util.ArrayList;

public class AdapterNearbyMans extends BaseAdapter {
	private ArrayList<NearByData> datas;
	private Context mContext;
	private Drawable manDrawable;
	private Drawable womanDrawable;

	public AdapterNearbyMans(Context context) {
		this.mContext = context;
		manDrawable = context.getResources().getDrawable(
				R.drawable.bg_man);
		womanDrawable = context.getResources().getDrawable(
				R.drawable.bg_women);
		// setCompoundDrawables draws a drawable at its own bounds, so both are fixed here at 13dp
		// square; without bounds the badge would not show.
		manDrawable.setBounds(0, 0, DensityUtils.dp2px(13),
				DensityUtils.dp2px(13));
		womanDrawable.setBounds(0, 0, DensityUtils.dp2px(13),
				DensityUtils.dp2px(13));
	}

	public void setDatas(ArrayList<NearByData> datas) {
		this.datas = datas;
	}

	@Override
	public int getCount() {
		// Reports 0 rows until a list is set, so getView is not reached with null datas.
		return datas != null ? datas.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Same rule as elsewhere: shown when validate_status is 2 or verified is 1, hidden on null or
	 * empty input. Integer.parseInt throws on non-numeric text.
	 */
	private void setVerify(int position, ImageView ta_verify_status) {
		if(datas != null){
			NearByData data = datas.get(position);
			if(data.validate_status  != null 
					&& data.verified != null 
						&& !data.validate_status.equals("") 
							 &&!data.verified.equals("")){
				int validate_status = Integer.parseInt(data.validate_status);
				int verified  = Integer.parseInt(data.verified);
				if(validate_status==2||verified==1){
					ta_verify_status.setVisibility(View.VISIBLE);
				}else{
					ta_verify_status.setVisibility(View.GONE);
				}
			}else{
				ta_verify_status.setVisibility(View.GONE);
			}
		}else{
			ta_verify_status.setVisibility(View.GONE);
		}
		
	}
	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.adapter_nearby_persons, null);
		}
		ImageView iv_user_header = (ImageView) ViewFindUtils.hold(
				R.id.iv_user_header, convertView);
		TextView tv_user_name = (TextView) ViewFindUtils.hold(R.id.tv_user_name,
				convertView);

		TextView tv_user_ageandsex = (TextView) ViewFindUtils.hold(
				R.id.tv_user_ageandsex, convertView);
		TextView tv_user_distance = (TextView) ViewFindUtils.hold(
				R.id.tv_user_distance, convertView);
		TextView tv_user_company = (TextView) ViewFindUtils.hold(R.id.tv_user_company,
				convertView);
		TextView tv_trend_title = (TextView) ViewFindUtils.hold(R.id.tv_trend_title,
				convertView);
		TextView tv_trend_content = (TextView) ViewFindUtils.hold(
				R.id.tv_trend_content, convertView);
		ImageView  ta_verify_status  = (ImageView) ViewFindUtils.hold(R.id.ta_verify_status, convertView);
		setVerify(position, ta_verify_status);
		
		
		NearByData data = datas.get(position);

		if (!EmptyUtils.isEmpty(data.avatar)) {
			String headURL = Constant.URL.ImageBaseUrl + data.avatar;
			ImgLoader.load(headURL, iv_user_header);
		} else {
			// Placeholder set explicitly so a recycled row does not keep the previous person's
			// picture.
			iv_user_header
					.setImageResource(R.drawable.ic_no_photo);
		}
		tv_user_name.setText(data.name);
		// Made visible again first, because the else branch below may have hidden this recycled
		// view for an earlier item.
		tv_user_ageandsex.setVisibility(View.VISIBLE);
		// getAge returns -1 when no age can be worked out; the text is then cleared but the sex
		// badge can still show.
		int age = DateTransUtils.getAge(data.dateofbirth);
		if (age != -1)
			tv_user_ageandsex.setText(age + "");
		else {
			tv_user_ageandsex.setText("");
		}
		// Only "M" and "F" get a badge and background; null or any other value hides the age view
		// entirely.
		if (data.sex != null && data.sex.equals("M")) {
			tv_user_ageandsex
					.setCompoundDrawables(manDrawable, null, null, null);
			tv_user_ageandsex
					.setBackgroundResource(R.drawable.radius_lightblue_solid);
		} else if (data.sex != null && data.sex.equals("F")) {
			tv_user_ageandsex.setCompoundDrawables(womanDrawable, null, null,
					null);
			tv_user_ageandsex
					.setBackgroundResource(R.drawable.radius_pink_solid);
		} else
			tv_user_ageandsex.setVisibility(View.GONE);

		tv_user_distance.setText(DistanceFormatUtils
				.formatDistance(data.distance));

		// null marks "nothing added yet", so a space is inserted only between two present parts.
		String compAndJobs = null;
		// The default is stored back into the item, so later reads of mb_usertype also see
		// "jobseeker".
		data.mb_usertype = EmptyUtils.isEmpty(data.mb_usertype) ? "jobseeker" : data.mb_usertype;
		// 当前用户是求职者
		if (data.mb_usertype.toLowerCase().equals("jobseeker")) {

			if (!EmptyUtils.isEmpty(data.company_name)) {
				compAndJobs = data.company_name;
			}
			if (!EmptyUtils.isEmpty(data.position)) {
				// Company "X" and position "Y" give "X Y"; position alone gives "Y"; neither
				// leaves null and hides the line.
				if (compAndJobs == null) {
					compAndJobs = "";
				} else {
					compAndJobs += " ";
				}
				compAndJobs += data.position;
			}

		} else {
			// 当前用户是HR
			if (!EmptyUtils.isEmpty(data.hr_company_name)) {
				compAndJobs = data.hr_company_name;
			}
			if (!EmptyUtils.isEmpty(data.hr_job_title)) {
				if (compAndJobs == null) {
					compAndJobs = "";
				} else {
					compAndJobs += " ";
				}
				compAndJobs += data.hr_job_title;
			}
		}
		if (EmptyUtils.isEmpty(compAndJobs)) {
			tv_user_company.setVisibility(View.GONE);
		} else {
			tv_user_company.setVisibility(View.VISIBLE);
			tv_user_company.setText(compAndJobs);
		}

		// data.trend must be non-null; a missing type is treated as "trend" and stored back.
		data.trend.type = data.trend.type == null ? "trend" : data.trend.type;
		if (data.trend.type.equals("trend")) {
			// Plain trends use no label, and the padding is zeroed so the empty title takes no
			// space.
			tv_trend_title.setText("");
			tv_trend_title.setPadding(0, 0, 0, 0);
			if (EmptyUtils.isEmpty(data.trend.content)) {
				tv_trend_title.setVisibility(View.GONE);
				tv_trend_content.setVisibility(View.GONE);
			} else {
				tv_trend_title.setVisibility(View.VISIBLE);
				tv_trend_content.setVisibility(View.VISIBLE);
				tv_trend_content.setText(data.trend.content);
			}
		} else {
			// Job trends get 5dp of right padding to separate the label from the content.
			tv_trend_title.setPadding(0, 0, DensityUtils.dp2px(5), 0);

			// Without extra_data or its comp_name, the trend's own content is shown under the
			// "发布了职位" label.
			if (data.trend.extra_data == null
					|| data.trend.extra_data.comp_name == null) {
				tv_trend_title.setText("发布了职位");
				if (EmptyUtils.isEmpty(data.trend.content)) {
					tv_trend_title.setVisibility(View.GONE);
					tv_trend_content.setVisibility(View.GONE);
				} else {
					tv_trend_title.setVisibility(View.VISIBLE);
					tv_trend_content.setVisibility(View.VISIBLE);
					tv_trend_content.setText(data.trend.content);
				}
			} else {
				tv_trend_title.setText("分享了职位");
				// Builds "job_title comp_name" from extra_data; a null job_title is concatenated
				// as the text "null".
				String content  =data.trend.extra_data.job_title + " "
						+ data.trend.extra_data.comp_name;
				if (EmptyUtils.isEmpty(content)) {
					tv_trend_title.setVisibility(View.GONE);
					tv_trend_content.setVisibility(View.GONE);
				} else {
					tv_trend_title.setVisibility(View.VISIBLE);
					tv_trend_content.setVisibility(View.VISIBLE);
					tv_trend_content
							.setText(content);
				}
			}
		}

		return convertView;
	}

}
