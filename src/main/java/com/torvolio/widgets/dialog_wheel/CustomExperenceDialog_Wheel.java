/*
 * Lets the user pick a length of experience as whole years (0 to 20) and months (0 to 11) on two
 * wheels, and reports it as a total count of months. When a CompleteInfoQuestion is attached
 * through setData, its hidden_value entry "local_show" both presets the wheels and receives the
 * chosen total as a string. A third button stores "-1" in that entry and reports 0 instead of a
 * picked duration.
 */
package com.torvolio.widgets.dialog_wheel;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import com.torvolio.android.jobseeker.R;
import com.torvolio.bean.completeinfobean.CompleteInfoQuestion;
import com.torvolio.utils.EmptyUtils;
import com.torvolio.utils.ViewFindUtils;
import com.torvolio.widgets.kankan.wheel.ArrayWheelAdapter;
import com.torvolio.widgets.kankan.wheel.WheelAdapter;
import com.torvolio.widgets.kankan.wheel.WheelView;

import java.util.ArrayList;

public class CustomExperenceDialog_Wheel extends Dialog{
	
	private WheelView wheelYears;
	private WheelAdapter yearAdapter;
	private ArrayList<String> years;
	private WheelView wheelMonths;
	private WheelAdapter monthAdapter;
	private ArrayList<String> months;
	private Button btnNo;
	private Button btnYes;
	private Button btnEdu;
	
	private Context context;
	private CompleteInfoQuestion question;
	
	public CustomExperenceDialog_Wheel(Context context) {
		super(context);
		this.context = context;
		// The title feature and transparent background are set before initViews adds the content
		// view, since requestFeature must precede setContentView.
		this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		initViews();
		
	}
	
	public void initViews(){
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_experence_wheel, null);
		wheelYears = (WheelView) view.findViewById(R.id.np_year);
		years = new ArrayList<String>();
		// Each label ends in a one-character unit that the confirm handler strips before parsing,
		// so a label's list position equals its number of years.
		for(int i = 0 ; i <= 20 ; i++){
			years.add(String.valueOf(i) + "年");
		}
		yearAdapter = new ArrayWheelAdapter<String>(years.toArray(new String[0]));
		wheelYears.setAdapter(yearAdapter);
		wheelYears.setCurrentItem(0);
		
		wheelMonths = (WheelView) view.findViewById(R.id.np_month);
		months = new ArrayList<String>();
		for(int i = 0 ; i <= 11 ; i++){
			months.add(String.valueOf(i)+"月");
		}
		monthAdapter = new ArrayWheelAdapter<String>(months.toArray(new String[0]));
		wheelMonths.setAdapter(monthAdapter);
		wheelMonths.setCurrentItem(0);
		
		btnNo = (Button) ViewFindUtils.findViewById(R.id.btn_no, view);
		btnYes = (Button) ViewFindUtils.findViewById(R.id.btn_yes, view);
		btnEdu = (Button) ViewFindUtils.findViewById(R.id.btn_edu, view);
		
		btnNo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		btnYes.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String yearStr = years.get(wheelYears.getCurrentItem());
				yearStr = yearStr.substring(0,yearStr.length()-1);
				String monthStr = months.get(wheelMonths.getCurrentItem());
				monthStr = monthStr.substring(0,monthStr.length()-1);
				
				int year = Integer.parseInt(yearStr);
				int month = Integer.parseInt(monthStr);
				
				// For example, 3年 and 5月 give 3*12+5 = 41 months.
				int total = year*12+month;
				
				// With a question attached, a zero total shows a prompt and keeps the dialog open.
				// Without one, zero is passed to the listener like any other total.
				if(question != null){
					if(total == 0){
						Toast.makeText(context, "请设置时间", Toast.LENGTH_SHORT).show();
						return;
					}else{
						question.hidden_value.put("local_show", total+"");
					}
				}
				
				if(listener != null){
					listener.onCompete(total);
				}
				dismiss();
			}
		});
		
		btnEdu.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(question != null){
					// Stores -1 as a marker distinct from any picked total, while the listener
					// receives 0.
					question.hidden_value.put("local_show", "-1");
				}
				if(listener != null){
					listener.onCompete(0);
				}
				dismiss();
			}
		});
		
		// The content is attached only after every view is wired, and then the window is widened
		// to the screen width.
		this.setContentView(view);
		WindowManager.LayoutParams WMlp = this.getWindow().getAttributes();
		int screenWidth = this.context.getResources().getDisplayMetrics().widthPixels;
		WMlp.width = screenWidth;
		WMlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		this.getWindow().setAttributes(WMlp);
	}
	
	/**
	 * The question must not be null, since its map is read at once. A stored total splits back
	 * into years and months: "41" gives 3 and 5. The "-1" marker gives 0 and -1, so only the year
	 * wheel moves, to 0. A non-numeric value makes parseInt throw.
	 */
	public void setData(CompleteInfoQuestion question){
		this.question = question;
		String monthStrs = question.hidden_value.get("local_show");
		if(!EmptyUtils.isEmpty(monthStrs)){
			int total = Integer.parseInt(monthStrs);
			int yearS = total/12;
			int monthS = total%12;
			this.setDefault(yearS, monthS);
		}
	}
	
	/**
	 * A value with no matching label, such as 25 years, leaves that wheel unchanged.
	 */
	public void setDefault(int period,int duration){
		String state = period+"年";
		String result = duration+"月";
		if(years.indexOf(state) >= 0){
			wheelYears.setCurrentItem(years.indexOf(state));
		}
		if(months.indexOf(result) >= 0){
			wheelMonths.setCurrentItem(months.indexOf(result));
		}
	}
	
	private OnCompeteListener listener;
	
	public interface OnCompeteListener{
		public void onCompete(int value);
	}

	public void setListener(OnCompeteListener listener) {
		this.listener = listener;
	}
	
}
