/*
 * Shows a centered birth-date picker with year, month and day wheels, and returns the choice as a
 * year-month-day string. Years run from 1949 to fifteen years before the current year. The day
 * list is rebuilt from the selected year and month whenever either of those wheels changes, so the
 * day count fits that month. The confirm button reads each wheel's shown text, strips the unit
 * character and zero-pads month and day before calling the listener. setDistYearsToNow and
 * setDefault change the wheels after construction.
 */
package com.torvolio.widgets.dialog_normal;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.torvolio.android.jobseeker.R;
import com.torvolio.utils.ViewFindUtils;
import com.torvolio.widgets.view.CustomWheel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * 选择生日
 */
public class SetDateDialog extends Dialog{
	private static final String Tag = SetDateDialog.class.getSimpleName();
	/**
	 * Each wheel holds strings ending in a unit character (年, 月 or 日), which every parse here
	 * removes before Integer.parseInt.
	 */
	private CustomWheel wheelYears, wheelMonths, wheelDays;
    private Button btnCancle, btnComplete;
    private CompleteListener listener;
    private ArrayList<String> years;
    private ArrayList<String> months;
    private ArrayList<String> days;
    private View rootView;
    private Context context;
    public SetDateDialog(Context context){
    	super(context);
    	this.context = context;
    	// themeInit requests no title, and that must happen before lazyInit calls setContentView.
    	themeInit();
    	lazyInit();
    }
    
    private void themeInit(){
    	getWindow().setGravity(Gravity.CENTER);
    	getWindow().requestFeature(Window.FEATURE_NO_TITLE);
    	getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    	getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
    }
    
	private void lazyInit(){
		rootView = LayoutInflater.from(context).inflate(R.layout.dialog_set_birthday, null);
    	setContentView(rootView);
    	
    	WindowManager.LayoutParams  params = getWindow().getAttributes();
    	DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
    	int width = displayMetrics.widthPixels;
    	// Width is 80% of the display width, e.g. 1080 px gives 864 px; the height wraps the
    	// content.
    	params.width = (int) (width * 0.8f);
    	params.height = WindowManager.LayoutParams.WRAP_CONTENT;
    
    	getWindow().setAttributes(params);
    	
    	// 年份选择器
        wheelYears = (CustomWheel) ViewFindUtils.findViewById(R.id.np_year, rootView);
        wheelMonths = (CustomWheel) ViewFindUtils.findViewById(R.id.np_month, rootView);
        wheelDays = (CustomWheel) ViewFindUtils.findViewById(R.id.np_day, rootView);
        btnCancle = (Button) ViewFindUtils.findViewById(io.rong.imkit.R.id.btn_cancel, rootView);
        btnComplete = (Button) ViewFindUtils.findViewById(R.id.btn_complete, rootView);
        
    	long currentMillions = System.currentTimeMillis();
    	SimpleDateFormat format = new SimpleDateFormat("yyyy");
    	String date = format.format(currentMillions);
    	int year = Integer.parseInt(date);
		// The latest selectable birth year is the current year minus 15.
		year -= 15;
    	
    	// 年初始化
        years = new ArrayList<String>();
        for(int i = 1949; i <= year; i++){
        	years.add(String.valueOf(i) + "年");
        }
        wheelYears.setData(years);
        // 月初始化
        months = new ArrayList<String>();
        for(int i = 1; i < 13; i++){
        	// Month entries are not zero-padded ("1月" to "12月"), unlike the year-month dialogs;
        	// setDefault builds its text in the same form.
        	months.add(String.valueOf(i) + "月");
        }
        wheelMonths.setData(months);
        // 日初始化
      	dayWheelInit();
      	// 监听
      	wheelYears.setOnChangeListener(new CustomWheel.OnChangeListener() {
			@Override
			public void onChanged(String currentValue) {
				dayWheelInit();
			}
		});
      	wheelMonths.setOnChangeListener(new CustomWheel.OnChangeListener() {
			@Override
			public void onChanged(String currentValue) {
				dayWheelInit();
			}
		});
        actionInit();
	}
	
	private void actionInit(){
		btnCancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dismiss();
			}
		});
		
		btnComplete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				String yearStr = wheelYears.getCurrentValue();
				yearStr = yearStr.substring(0, yearStr.length() - 1);
				String monthStr = wheelMonths.getCurrentValue();
				monthStr = monthStr.substring(0, monthStr.length() - 1);
				String dayStr = wheelDays.getCurrentValue();
				dayStr = dayStr.substring(0, dayStr.length() - 1);
				
				int year = Integer.parseInt(yearStr);
				int month = Integer.parseInt(monthStr);
				int day = Integer.parseInt(dayStr);
				
				String birth;
				// Pads to two digits, e.g. month 3 and day 7 give "-03-07".
				if(month < 10){
					birth = year + "-0" + month; 
				}else{
					birth = year + "-" + month;
				}
				if(day < 10){
					birth += ("-0" + day);
				}else{
					birth += ("-" + day);
				}
				
				// Dismisses before notifying, so the listener runs with the dialog already closed.
				dismiss();
				if(listener != null)
					listener.onComplete(birth);
			}
		});
	}
	
	private void dayWheelInit(){
		boolean isLun = false;
    	// 每次都需要根据当前的年月来重新生成日的数据
      	String yearStr = wheelYears.getCurrentValue();
      	// Leap-year rule: a year divisible by 100 counts only if it also divides by 400; other
      	// years need only divide by 4.
      	int year = Integer.parseInt(yearStr.substring(0, yearStr.length() - 1));
      	int yu = year % 100;
      	if(yu == 0){// 整百的年份应该同时能被400整除
      		if(year % 400 == 0){
      			isLun = true;
      		}
      	}else{
      		if(year % 4 == 0){
      			isLun = true;
      		}
      	}
      	
      	String monthStr = wheelMonths.getCurrentValue();
      	int month = Integer.parseInt(monthStr.substring(0, monthStr.length() - 1));
      	// 30 is only a fallback; months 1 to 12 each have their own case.
      	int days = 30;
      	switch (month) {
		case 1: days = 31; break;
		case 2: 
			if(isLun){
				days = 29;
			}else{
				days = 28;
			}
			break;
		case 3: days = 31; break;
		case 4: days = 30; break;
		case 5: days = 31; break;
		case 6: days = 30; break;
		case 7: days = 31; break;
		case 8: days = 31; break;
		case 9: days = 30; break;
		case 10: days = 31;break;
		case 11: days = 30;break;
		case 12:days = 31; break;
		}
        // A fresh list on each call. The day wheel gets the new data and is redrawn; the confirm
        // handler reads the wheel, not this field.
        this.days = new ArrayList<String>();
        for(int i = 1; i <= days; i++){
        	this.days.add(String.valueOf(i + "日"));
        }
        wheelDays.setData(this.days);
        wheelDays.invalidate();
	}
	
	/**
	 * 从当前年份开始显示多少年前的年份信息
	 * @param back
	 */
	public void setDistYearsToNow(int back){
    	long currentMillions = System.currentTimeMillis();
    	SimpleDateFormat format = new SimpleDateFormat("yyyy");
    	String date = format.format(currentMillions);
    	int max = Integer.parseInt(date);
    	int min = max - back;
    	
    	// 年初始化
    	years = new ArrayList<String>();
        for(int i = min; i <= max; i++){
        	years.add(String.valueOf(i) + "年");
        }
        // 月初始化
        months = new ArrayList<String>();
        for(int i = 1; i < 13; i++){
        	months.add(String.valueOf(i) + "月");
        }
        
        wheelYears.setData(years);
        wheelMonths.setData(months);
        wheelYears.setData(years);
        wheelMonths.setData(months);
	}
	
	/**
	 * 通过给定的默认值为 wheel 设定初始值
	 * @param year 默认年
	 * @param month 默认月
	 * @param day 默认日
	 */
	public void setDefault(int year, int month, int day){
		String yearStr = year + "年";
		String monthStr = month + "月";
		String dayStr = day + "日";
		
		wheelYears.setCurrentValue(yearStr);
		wheelMonths.setCurrentValue(monthStr);
		wheelDays.setCurrentValue(dayStr);
	}
	
	public interface CompleteListener{
		public void onComplete(String birth);
	}
	public void setCompleteListener(CompleteListener listener){
		this.listener = listener;
	}
	
}
