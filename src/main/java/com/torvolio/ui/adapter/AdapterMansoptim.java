/*
 * Binds a list of people into rows of one inflated layout for a list widget, with rows in the
 * order of the list given to setDatas. Each bind runs getView and then isManscontent, which fills
 * in a header letter, name, avatar, verification badge and one summary line. The summary is picked
 * from the user type and from whichever profile fields are filled in. Letter headers group
 * correctly only if the list is ordered by startsKey, because a row's header is hidden when its
 * first letter matches the row before it. Expection turns a month count into experience text for
 * the summary.
 */
package com.torvolio.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvolio.android.jobseeker.R;
import com.torvolio.bean.connbean.HumanResponceIntro;
import com.torvolio.constants.Constant;
import com.torvolio.imageloader.ImgLoader;
import com.torvolio.utils.EmptyUtils;
import com.torvolio.utils.ViewFindUtils;
import com.torvolio.utils.XL;

import java.util.ArrayList;

public class AdapterMansoptim extends BaseAdapter{
	private Context context;
	private static final String tag  = AdapterMansoptim.class.getSimpleName();
	private ArrayList<HumanResponceIntro> data;
	private static final int IS_TITLE  = 0;
	private static final int IS_CONTENT = 1;
	public AdapterMansoptim(Context context){
		this.context = context;
	}
	@Override
	public int getCount() {
		// A null list and an empty list both report 0 rows, so the list widget never calls getView
		// before setDatas has supplied items.
		return data != null && data.size() != 0 ? data.size():0;
	}
	/**
	 * Keeps the caller's list itself; the widget redraws only after notifyDataSetChanged, which
	 * this method does not call.
	 */
	public void setDatas(ArrayList<HumanResponceIntro> data){
		this.data = data;
	}
	@Override
	public Object getItem(int position) {
		// Returns the position, not the HumanResponceIntro, so callers must read the item from
		// their own list.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The type is used only in the log line; every row inflates the same content layout
		// whatever it returns.
		int convertType = getItemViewType(position);
		XL.d(tag,"position --> "+position +" "+ convertType);
		if(convertView == null){
				// Recycled rows skip inflation, so isManscontent must set every field and
				// visibility again on each bind.
				convertView = LayoutInflater.from(context).inflate(R.layout.adapter_mansoptim_content,null);
		}
		isManscontent(position,convertView);
		return  convertView;
	}
	
	/**
	 * Shows the badge when validate_status is 2 or verified is 1. For example, "2" and "0" give
	 * VISIBLE, and "1" and "0" give GONE. A null or empty value in either field hides it.
	 */
	private void setVerify(int position, ImageView ta_verify_status) {
		if(data != null){
			HumanResponceIntro humanIntro = data.get(position);
			if(humanIntro.validate_status  != null 
					&& humanIntro.verified != null 
						&& !humanIntro.validate_status.equals("") 
							 &&!humanIntro.verified.equals("")){
				// Integer.parseInt throws NumberFormatException if either field holds a
				// non-numeric string.
				int validate_status = Integer.parseInt(humanIntro.validate_status);
				int verified  = Integer.parseInt(humanIntro.verified);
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
	private void isManscontent(int position, View convertView) {
		XL.d(tag,"position --> "+position +" is content");
		// Reads data without a null check; this relies on getCount returning 0 until a list is
		// set.
		HumanResponceIntro man = data.get(position);
		TextView companyTv = (TextView) ViewFindUtils.hold(R.id.tv_company, convertView);
		ViewFindUtils.hold(R.id.last_view, convertView);
		View iv_hricon = ViewFindUtils.hold(R.id.iv_hricon, convertView);
		TextView  tvTitle = (TextView) ViewFindUtils.hold(R.id.mansoptim_tv_title, convertView);
		ImageView  iv_renzheng = (ImageView) ViewFindUtils.hold(R.id.iv_renzheng, convertView);
		setVerify(position, iv_renzheng);
		
		// startsKey must be non-empty, or substring(0, 1) throws StringIndexOutOfBoundsException.
		tvTitle.setText(man.startsKey.substring(0, 1).toUpperCase());
		if(position > 0){
			// Case-insensitive compare with the previous row. For example, "adam", "Bob", "brian"
			// show A, show B, and hide the third header.
			if(String.valueOf(data.get(position).startsKey.charAt(0)).toUpperCase().equals(String.valueOf(data.get(position - 1).startsKey.charAt(0)).toUpperCase())){
				tvTitle.setVisibility(View.GONE);
			}else{
				tvTitle.setVisibility(View.VISIBLE);
			}
		}else {
			tvTitle.setVisibility(View.VISIBLE);
		}
		TextView nameTv = (TextView) ViewFindUtils.hold(R.id.tv_name, convertView);
		if(!EmptyUtils.isEmpty(man.name)){
			nameTv.setText(man.name);
			nameTv.setVisibility(View.VISIBLE);
		}else {
			nameTv.setText("");
		}
		ImageView photoIv = (ImageView)ViewFindUtils.hold(R.id.iv_photo, convertView);
		// With no avatar the default portrait is shown, so a recycled row does not show the
		// previous person's picture.
		if(!EmptyUtils.isEmpty(man.avatar)){
			// avatar holds a path that is appended to the image base URL.
			String imgUrl = Constant.URL.ImageBaseUrl + man.avatar;
			ImgLoader.load(imgUrl, photoIv);
		}else {
			photoIv.setImageResource(R.drawable.icon_jw_portrait);
		}
		String userType = man.mb_usertype;
		if(EmptyUtils.isEmpty(userType)){
			//默认是求职者
			userType = "jobseeker";
		}
		TextView  posTv = (TextView) ViewFindUtils.hold(R.id.tv_pos1, convertView);
		// Hidden up front because the HR branch never sets it, so a recycled row cannot keep the
		// previous person's skills.
		posTv.setVisibility(View.GONE);
		//如果是jobseeker  hr根据自己的情况来
		if(userType.toLowerCase().equals("jobseeker")){
			iv_hricon.setVisibility(View.GONE);
			//当前用户是求职者
			String companyName = man.company_name;
			String jobTitle = man.job_title;
			if(EmptyUtils.isEmpty(man.company_name))
				companyName = "";
			if(EmptyUtils.isEmpty(man.job_title))
				jobTitle = "";
			String text = "";
			// Company "X" and title "Y" give "X-Y". When both are empty the code falls back in
			// turn to school and major, then to degree with experience, then to location.
			if(!EmptyUtils.isEmpty(companyName))
				text += companyName+"-";
			if(!EmptyUtils.isEmpty(jobTitle))
				text += jobTitle;
			if(EmptyUtils.isEmpty(text)){
				//如果公司和职位都没有 那么显示学校
				String school_name = man.school_name;
				String major_name = man.major_name;
				if(!EmptyUtils.isEmpty(man.school_name))
					text += school_name+"-";
				if(!EmptyUtils.isEmpty(man.major_name))
					text += major_name;
				if(EmptyUtils.isEmpty(text)){
					if(EmptyUtils.isEmpty(man.degree_level)){
						String state = man.state;
						String city = man.city;
						if(EmptyUtils.isEmpty(man.state))
							state = "";
						if(EmptyUtils.isEmpty(man.city))
							city = "";
						// The value 不限 is cleared just like an empty one, so it never appears as a
						// location.
						if(state.equals("不限"))
							state = "";
						if(city.equals("不限"))
							city = "";
						// State "A" and city "B" give "A B". When both are empty they are equal,
						// so text becomes "" and the line is hidden.
						text = state+" "+city;
						if(state.equals(city))
							text = city;
						if(EmptyUtils.isEmpty(text)){
							companyTv.setVisibility(View.GONE);
						}else {
							companyTv.setText(text);
							companyTv.setVisibility(View.VISIBLE);
						}
					}else {
						String str = man.degree_level;
						if(!EmptyUtils.isEmpty(man.workexp))
							str += Expection(man.workexp);
						companyTv.setText(str);
						companyTv.setVisibility(View.VISIBLE);
					}
				}else {
					if(EmptyUtils.isEmpty(text)||"-".equals(text)){
						companyTv.setVisibility(View.GONE);
					}else {
						companyTv.setText(text);
						companyTv.setVisibility(View.VISIBLE);
					}
				}
			}else {
				if(EmptyUtils.isEmpty(text)||"-".equals(text)){
					companyTv.setVisibility(View.GONE);
				}else {
					companyTv.setText(text);
					companyTv.setVisibility(View.VISIBLE);
				}
			}
			if(!EmptyUtils.isEmpty(man.skills)){
				posTv.setText(man.skills);
				posTv.setVisibility(View.VISIBLE);
			}else {
				posTv.setVisibility(View.GONE);
			}
		//如果是hr
		}else {
			
			iv_hricon.setVisibility(View.VISIBLE);
			String companyName = man.hr_company_name;
			String jobTitle = man.hr_job_title;
			String text = "";
			if(!EmptyUtils.isEmpty(companyName))
				text += companyName+"-";
			if(!EmptyUtils.isEmpty(jobTitle))
				text += jobTitle;
			if(EmptyUtils.isEmpty(text)){
				String state = man.state;
				String city = man.city;
				if(EmptyUtils.isEmpty(man.state))
					state = "";
				if(EmptyUtils.isEmpty(man.city))
					city = "";
				if(state.equals("不限"))
					state = "";
				if(city.equals("不限"))
					city = "";
				text = state+" "+city;
				if(state.equals(city))
					text = city;
				if(!EmptyUtils.isEmpty(text)&&!"-".equals(text)){
					companyTv.setText(text);
					companyTv.setVisibility(View.VISIBLE);
				}else {
					companyTv.setVisibility(View.GONE);
				}
			}else {
				if(!EmptyUtils.isEmpty(text)&&!"-".equals(text)){
					companyTv.setText(text);
					companyTv.setVisibility(View.VISIBLE);
				}else {
					companyTv.setVisibility(View.GONE);
				}
			}
			}
		nameTv.requestLayout();
	}
	/**
	 * Splits months into years and remainder. "14" gives " | 1年2月 工作经验", "12" gives " | 1年 工作经验",
	 * "5" gives " | 5月 工作经验", and "-1" gives the fresh-graduate text. Any other non-numeric string
	 * throws NumberFormatException.
	 */
	private String Expection(String str) {
		StringBuffer name_exp = new StringBuffer();
		if(str.equals("-1")){
			name_exp.append(" | 应届毕业生");
		}else {
			int month = Integer.parseInt(str);
			
			if(month/12>0){
				name_exp.append(" | "+month/12+"年");
			}else {
				name_exp.append(" | ");
			}
			if(month%12>0){
				name_exp.append(month%12+"月 ");
			}else {
				name_exp.append(" ");
			}
			if(month != 0){
				name_exp.append("工作经验");
			}else {
				// Zero months drops the partial text, so "0" returns an empty string.
				name_exp = new StringBuffer();
			}
		}
		return name_exp.toString();
	}
}
