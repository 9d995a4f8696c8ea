/*
 * Binds each recommended-contact row from a RecHumanIntro list: avatar, name with an age badge,
 * relationship badges chosen from the contact's source, area text, and a work or school line. Rows
 * are recycled, so each branch either sets or hides its view to avoid showing the previous
 * person's data. setData must supply a list before the list view draws rows.
 */
package com.torvolio.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvolio.android.jobseeker.R;
import com.torvolio.bean.connbean.RecHumanIntro;
import com.torvolio.constants.Constant;
import com.torvolio.imageloader.ImgLoader;
import com.torvolio.utils.DateTransUtils;
import com.torvolio.utils.EmptyUtils;
import com.torvolio.utils.ViewFindUtils;
import com.torvolio.utils.XL;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 推荐人脉的adapter
 */
public class AdapterRecmans extends BaseAdapter{
	private static final String tag = AdapterRecmans.class.getSimpleName();
	private Context context;
	/**
	 * The list is held by reference as passed to setData.
	 */
	private ArrayList<RecHumanIntro> mans;
	public AdapterRecmans(Context context){
		this.context = context;
	}
	
	public void setData(ArrayList<RecHumanIntro> data){
		mans = data;
	}
	
	@Override
	public int getCount() {
		// Zero rows until a non-null list is set.
		return mans != null? mans.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the RecHumanIntro at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_recmans, null);
		}
		ImageView ivHead = (ImageView) ViewFindUtils.hold(R.id.recmans_iv_photo, convertView);
		LinearLayout ll_name_layout = (LinearLayout) ViewFindUtils.hold(R.id.ll_name_layout, convertView);
		TextView tvName = (TextView) ViewFindUtils.hold(R.id.recmans_tv_name, convertView);

		TextView tv_gender_man = (TextView) ViewFindUtils.hold(R.id.tv_gender_man, convertView);
		TextView tv_gender_woman = (TextView) ViewFindUtils.hold(R.id.tv_gender_woman, convertView);

		TextView tv_peer = (TextView) ViewFindUtils.hold(R.id.tv_peer, convertView);
		TextView tv_colleague = (TextView) ViewFindUtils.hold(R.id.tv_colleague, convertView);
		TextView tv_classmate = (TextView) ViewFindUtils.hold(R.id.tv_classmate, convertView);
		TextView tv_contact = (TextView) ViewFindUtils.hold(R.id.tv_contact, convertView);
		TextView tv_like = (TextView) ViewFindUtils.hold(R.id.tv_like, convertView);
		
		TextView tvCompany = (TextView) ViewFindUtils.hold(R.id.recmans_tv_company, convertView);
		TextView tvArea = (TextView) ViewFindUtils.hold(R.id.recmans_tv_area, convertView);
		ImageView ivIsNew = (ImageView) ViewFindUtils.hold(R.id.iv_isnew, convertView);
        
        RecHumanIntro man = mans.get(position);
        // An is_new of 0 hides the new badge, and any other value shows it.
        if(man.is_new == 0){
        	ivIsNew.setVisibility(View.GONE);
        	
        }else{
        	ivIsNew.setVisibility(View.VISIBLE);
        }
        
        //人物头像
        XL.i(tag,man.name + " url " + man.avatar);
    	// An empty avatar sets the placeholder portrait, so a recycled row does not keep the
    	// previous person's image.
    	if(!EmptyUtils.isEmpty(man.avatar)){
    		String imgUrl = Constant.URL.ImageBaseUrl + man.avatar;
    		ImgLoader.load(imgUrl,ivHead);
    	}
    	else{
    		ivHead.setImageResource(R.drawable.icon_jw_portrait);
    	}
    	
    	//人名
    	if(!EmptyUtils.isEmpty(man.name)){
    		ll_name_layout.setVisibility(View.VISIBLE);
    		tvName.setText(man.name);
    		tvName.setVisibility(View.VISIBLE);
    		Calendar.getInstance();
            
            // sex is compared case-insensitively. "f" writes the age into tv_gender_man and hides
            // tv_gender_woman, "m" does the reverse, and any other value hides both. tempAge stays
            // -1 when dateofbirth is null, which leaves the shown badge with empty text.
            if(!EmptyUtils.isEmpty(man.sex)){
            	if(man.sex.toLowerCase().equals("f")){
            		int tempAge = -1;
            		if(man.dateofbirth !=null){
            			tempAge = DateTransUtils.getAge(man.dateofbirth);
            		}
            		if(tempAge != -1){
            			String age = String.valueOf(tempAge);
            			tv_gender_man.setText(age);
            		}else{
            			tv_gender_man.setText("");
            		}
            		
            	    tv_gender_man.setVisibility(View.VISIBLE);
            	    tv_gender_woman.setVisibility(View.GONE);
            	}
            	else if (man.sex.toLowerCase().equals("m")){
            		int tempAge = -1;
            		if(man.dateofbirth != null){
            			tempAge = DateTransUtils.getAge(man.dateofbirth);
            		}
            		if(tempAge != -1){
            			String age = String.valueOf(tempAge);
            			tv_gender_woman.setText(age);
            		}else{
            			tv_gender_woman.setText("");
            		}
            		tv_gender_woman.setVisibility(View.VISIBLE);
            		tv_gender_man.setVisibility(View.GONE);
            	}
            	else{
            		tv_gender_woman.setVisibility(View.GONE);
            	    tv_gender_man.setVisibility(View.GONE);
            	}
            }
            // All five relationship badges are reset to GONE first, so only those chosen below
            // become visible.
            tv_peer.setVisibility(View.GONE);
            tv_colleague.setVisibility(View.GONE);
            tv_classmate.setVisibility(View.GONE);
            tv_contact.setVisibility(View.GONE);
            tv_like.setVisibility(View.GONE);
            if(!EmptyUtils.isEmpty(man.source)){
            	// For these sources the peer, colleague and classmate badges stay hidden.
            	if(man.source.equals("location") || man.source.equals("industry" )
            			|| man.source.equals("job") || man.source.equals("melnofen") ){
            		tv_peer.setVisibility(View.GONE);
            		tv_colleague.setVisibility(View.GONE);
            		tv_classmate.setVisibility(View.GONE);
            	}
            	else if(man.source.equals("same_job")){
            		tv_peer.setVisibility(View.VISIBLE);
            		tv_colleague.setVisibility(View.GONE);
            		tv_classmate.setVisibility(View.GONE);
            	}
            	else if(man.source.equals("work")){
            		tv_peer.setVisibility(View.GONE);
            		tv_colleague.setVisibility(View.VISIBLE);
            		tv_classmate.setVisibility(View.GONE);
            	}
            	else if(man.source.equals("school")){
            		tv_peer.setVisibility(View.GONE);
            		tv_colleague.setVisibility(View.GONE);
            		tv_classmate.setVisibility(View.VISIBLE);
            	}
            	
            	// Worked cases: "contact" shows only tv_contact; "school" shows classmate but not
            	// like; "location" or an unrecognised source shows only tv_like.
            	if(man.source.equals("contact")){
            		tv_contact.setVisibility(View.VISIBLE);
            	}
            	else{
            		tv_contact.setVisibility(View.GONE);
            		if(man.source.equals("school")|| man.source.equals("work")|| man.source.equals("same_job")){
                		tv_like.setVisibility(View.GONE);
                	}
                	else{
                		tv_like.setVisibility(View.VISIBLE);
                	}
            	}
            }
        }else{
        	ll_name_layout.setVisibility(View.GONE);
        }
        
        //地区
        String state = man.state;
        String city = man.city;
        if(EmptyUtils.isEmpty(man.state)){
        	state = "";
        }
        if(EmptyUtils.isEmpty(man.city)){
        	city = "";
        }
        if(state.equals("不限")){
        	state = "";
        }
        if(city.equals("不限")){
        	city = "";
        }
        String text_area = state+" "+ city;
        if(state.equals(city)){
        	text_area = city;
        }
        if(!EmptyUtils.isEmpty(text_area)){
        	tvArea.setText(text_area);
        	tvArea.setVisibility(View.VISIBLE);
        }else{
        	tvArea.setVisibility(View.GONE);
        }
        
        //学校公司
        String companyName = man.company_name;
        String jobTitle = man.job_title;
        if(EmptyUtils.isEmpty(man.company_name)){
        	companyName = "";
        }
        if(EmptyUtils.isEmpty(man.job_title)){
        	jobTitle = "";
        }
        // Company and title are joined with "-": "C" and "T" give "C-T", a company alone gives
        // "C-", and a title alone gives "T".
        String text = "";
        if(!EmptyUtils.isEmpty(companyName)){
        	text+=companyName+"-";
        }
        
        if(!EmptyUtils.isEmpty(jobTitle)){	
        	text+=jobTitle;
        }
        
        // Only when company and title are both empty does the line fall back to school and major,
        // built the same way. The view is hidden if all four are empty.
        if(EmptyUtils.isEmpty(text)){
        	String school_name = man.school_name;
            String major_name = man.major_name;
            if(!EmptyUtils.isEmpty(man.school_name)){
            	text+=school_name+"-";
            }
            if(!EmptyUtils.isEmpty(man.major_name)){
            	text+=major_name;
            }
            if(!EmptyUtils.isEmpty(text)){
            	tvCompany.setText(text);
            	tvCompany.setVisibility(View.VISIBLE);
            }else{
            	tvCompany.setVisibility(View.GONE);
            }
        }else{
        	tvCompany.setText(text);
        	tvCompany.setVisibility(View.VISIBLE);
        }
        // Asks for a fresh layout of the name view after its text and neighbouring badges changed.
        tvName.requestLayout();
        tvName.requestLayout();
        return convertView;
	}

}
