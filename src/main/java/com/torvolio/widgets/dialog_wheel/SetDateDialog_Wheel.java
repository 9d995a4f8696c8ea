/*
 * A centered, full-width dialog lets the user pick a date on three linked wheels and reports it as
 * a zero-padded year-month-day string. The constructor sets window features, inflates the layout,
 * fills the year and month wheels, and then builds the day wheel from the selected year and month.
 * The years, months and days lists hold the labels each wheel shows. Every read of a selection
 * turns a label back into a number by dropping its one-character suffix. Confirming reads all
 * three values before dismissing, and dismissing resets the wheels.
 */
package com.torvolio.widgets.dialog_wheel;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.torvolio.android.jobseeker.R;
import com.torvolio.utils.ViewFindUtils;
import com.torvolio.widgets.kankan.wheel.ArrayWheelAdapter;
import com.torvolio.widgets.kankan.wheel.OnWheelChangedListener;
import com.torvolio.widgets.kankan.wheel.WheelView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class SetDateDialog_Wheel extends Dialog{

	private static final String Tag = SetDateDialog_Wheel.class.getSimpleName();
	
	private Context                           context;
	private WheelView                         wheelYears;
	private WheelView                         wheelMonths;
	private WheelView                         wheelDays;
	private View                              rootView;
	private ArrayList<String>                 years;
	private ArrayList<String>                 months;
	private ArrayList<String>                 days;
	private CompleteListener                  listener;
	private Button                            btnCancle;
	private Button                            btnComplete;
	
	public SetDateDialog_Wheel(Context context) {
		super(context);
		this.context = context;
		// themeInit must run first because Window.requestFeature is only allowed before
		// setContentView, which lazyInit calls; reversing the order makes Android throw.
		themeInit();
		lazyInit();
	}
	
	private void themeInit() {
		getWindow().setGravity(Gravity.CENTER);
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}
	
	@SuppressWarnings("deprecation")
	private void lazyInit() {
		rootView = LayoutInflater.from(context).inflate(
				R.layout.dialog_set_birthday_wheel, null);
		setContentView(rootView);
		// Once the content is set, the window is widened to the full screen width in pixels, and
		// its height follows the content.
		android.view.WindowManager.LayoutParams params = getWindow().getAttributes();
		int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
		params.width    = screenWidth;
		params.height   = android.view.WindowManager.LayoutParams.WRAP_CONTENT;
		getWindow().setAttributes(params);
		wheelYears = (WheelView) ViewFindUtils.findViewById(R.id.np_year,
				rootView);
		wheelYears.setVisibleItems(5);
		wheelMonths = (WheelView)ViewFindUtils.findViewById(R.id.np_month, 
				rootView);
		wheelMonths.setVisibleItems(5);
		wheelDays = (WheelView)ViewFindUtils.findViewById(R.id.np_day,
				rootView);
		// This selection does not last, because dayWheelInit later sets the day wheel back to its
		// first item.
		wheelDays.setCurrentItem(5);
		wheelDays.setVisibleItems(5);
		btnCancle           = (Button) ViewFindUtils.findViewById(
				io.rong.imkit.R.id.btn_cancel, rootView);
		btnComplete         = (Button) ViewFindUtils.findViewById(
				R.id.btn_complete, rootView);
		// Years range from 1949 up to 15 years before the current year
		long currentMillions = System.currentTimeMillis();
		// The year comes from the system clock, formatted in the default time zone. If the clock
		// reads year N, the wheel lists 1949 through N-15, which is N-1963 labels.
		SimpleDateFormat format = new SimpleDateFormat("yyyy");
		String date = format.format(currentMillions);
		int year_now = Integer.parseInt(date);
		year_now -= 15;
		years = new ArrayList<String>();
		for(int i = 1949; i <= year_now; i++) {
			years.add(String.valueOf(i) + "\u5e74");
		}
		ArrayWheelAdapter<String> adapter_years = new ArrayWheelAdapter<String>( 
				years.toArray(new String[]{}));
		wheelYears.setAdapter(adapter_years);
		// 1985 is preselected by finding its label in the list just built.
		int year_item = years.indexOf("1985\u5e74");
		wheelYears.setCurrentItem(year_item);
		months = new ArrayList<String>();
		for(int i = 1; i <= 12; i++) {
			months.add(String.valueOf(i) + "\u6708");
		}
		ArrayWheelAdapter<String> adapter_months = new ArrayWheelAdapter<String>(
				months.toArray(new String[]{}));
		wheelMonths.setAdapter(adapter_months);
		wheelMonths.setCurrentItem(0);
		// dayWheelInit reads the current year and month items, so it has to run after both
		// adapters and selections are in place.
		dayWheelInit();
		// Rebuild the day wheel whenever year or month changes
		wheelYears.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				dayWheelInit();
			}
		});
		wheelMonths.addChangingListener(new OnWheelChangedListener(){
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				dayWheelInit();
			}
		});
		actionInit();
	}
	
	private void actionInit() {
		btnCancle.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}  
		});
		btnComplete.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each label has its last character dropped before parsing, so a year label for
				// 1985 yields 1985.
				String year_data = years.get(wheelYears.getCurrentItem());
				year_data = year_data.substring(0, year_data.length() - 1);
				String month_data = months.get(wheelMonths.getCurrentItem());
				month_data = month_data.substring(0, month_data.length() - 1);
				String day_data = days.get(wheelDays.getCurrentItem());
				day_data = day_data.substring(0, day_data.length() - 1);
				int year = Integer.parseInt(year_data);
				int month = Integer.parseInt(month_data);
				int day = Integer.parseInt(day_data);
				String birth;
				// Month and day are padded to two digits; for example, 1985, 3 and 7 give
				// "1985-03-07".
				if(month < 10) {
					birth = year + "-0" + month;
				} else {
					birth = year + "-" + month;
				}
				if(day < 10) {
					birth = birth + "-0" + day;
				} else {
					birth = birth + "-" + day;
				}
				// The values are already captured in birth, so resetting the wheels in dismiss
				// does not change what the listener receives.
				dismiss();
				if(listener != null) {
					listener.onComplete(birth);
				}
			}
		});
	}
	
	/**
	 * Rebuilds the day labels for the selected year and month and selects the first day, so any
	 * change of year or month discards the chosen day. Leap years follow the Gregorian rule: a
	 * century year is a leap year only when it is divisible by 400, so 2000 is a leap year and
	 * 1900 is not; any other year is a leap year when it is divisible by 4.
	 */
	private void dayWheelInit() {
		boolean isLun = false;
		String year_data = years.get(wheelYears.getCurrentItem());
		int year = Integer.parseInt(year_data.substring(0, year_data.length() - 1));
		int yu   = year % 100;
		if(yu == 0) {
			if(year % 400 == 0) {
				isLun = true;
			}
		} else {
			if(year % 4 == 0) {
				isLun = true;
			}
		}
		String month_data = months.get(wheelMonths.getCurrentItem());
		int month = Integer.parseInt(month_data.substring(0, month_data.length() - 1));
		int days  = 30;
		switch (month) {
		// Month values come from the 1 to 12 labels, so each one matches a case and February gets
		// 28 or 29 days.
		case 1:case 3:case 5:case 7:case 8:case 10:case 12:
			days = 31;
			break;
		case 2:
			if(isLun) {
				days = 29;
			} else {
				days = 28;
			}
			break;
		case 4:case 6:case 9:case 11:
			days = 30;
			break;
		}
		// The field is replaced, not cleared, so the confirm handler and setDefault read the list
		// that matches the wheel's current adapter.
		this.days = new ArrayList<String>();
		for(int i = 1; i <= days; i++) {
			this.days.add(String.valueOf(i + "\u65e5"));
		}
		ArrayWheelAdapter<String> adapter_day = new ArrayWheelAdapter<String>(
				this.days.toArray(new String[]{}));
		wheelDays.setAdapter(adapter_day);
		wheelDays.setCurrentItem(0);
		wheelDays.invalidate();
	}
	
	/**
	 * Replaces the year labels with the current year and the distYears years before it; for
	 * example, 5 gives six labels ending at the current year. The month labels and adapter are
	 * rebuilt as well.
	 */
	public void setDistYearsToNow(int distYears) {
		long currentMillions = System.currentTimeMillis();
		SimpleDateFormat format = new SimpleDateFormat("yyyy");
		String date = format.format(currentMillions);
		int maxYear = Integer.parseInt(date);
		int minYear = maxYear - distYears;
		years = new ArrayList<String>();
		for(int i = minYear; i <= maxYear; i++) {
			years.add(String.valueOf(i) + "\u5e74");
		}
		ArrayWheelAdapter<String> adapter_years = new ArrayWheelAdapter<String>( 
				years.toArray(new String[]{}));
		wheelYears.setAdapter(adapter_years);
		months = new ArrayList<String>();
		for(int i = 1; i <= 12; i++) {
			months.add(String.valueOf(i) + "\u6708");
		}
		ArrayWheelAdapter<String> adapter_months = new ArrayWheelAdapter<String>(
				months.toArray(new String[]{}));
		wheelMonths.setAdapter(adapter_months);
	}

	@Override
	public void dismiss() {
		// Before closing, the wheels go back to 1985, the first month and the first day, so the
		// next showing starts from these defaults.
		int year_item = years.indexOf("1985\u5e74");
		wheelYears.setCurrentItem(year_item);
		wheelMonths.setCurrentItem(0);
		wheelDays.setCurrentItem(0);
		super.dismiss();
	}
	
	/**
	 * Labels are built with the same suffixes the wheels use. Any value that is not found leaves
	 * that wheel as it is, and the day is looked up in the current day list.
	 */
	public void setDefault(int year, int month, int day) {
		String yearStr = String.valueOf(year) + "\u5e74";
		String monthStr = String.valueOf(month) + "\u6708";
		String dayStr = String.valueOf(day) + "\u65e5";
		int yerIndex = years.indexOf(yearStr);
		int monthIndex = months.indexOf(monthStr);
		int dayIndex = days.indexOf(dayStr);
		if(yerIndex >= 0) {
			wheelYears.setCurrentItem(yerIndex);
		}
		if(monthIndex >= 0) {
			wheelMonths.setCurrentItem(monthIndex);
		}
		if(dayIndex >= 0) {
			wheelDays.setCurrentItem(dayIndex);
		}
	}
	
	public void setCompleteListener(CompleteListener listener) {
		this.listener = listener;
	}
	
	/**
	 * Receives the picked date in the form year-month-day with two-digit month and day.
	 */
	public interface CompleteListener {
		public void onComplete(String date);
	}
	
}
