/*
 * Shows a centered, dimmed, title-less dialog with a year wheel and a month wheel, and reports the
 * chosen pair as a "year-month" string. The constructor sets up the window, then inflates the
 * layout, fills the wheels and wires the buttons, and finally sizes the window. The year and month
 * lists kept in fields are the same data given to the wheel adapters, so a wheel's current index
 * maps straight back into them. setDefault and setTitle rely on those fields, so they work only
 * after construction.
 */
package com.torvolio.widgets.dialog_normal;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.torvolio.android.jobseeker.R;
import com.torvolio.utils.AppInfoUtil;
import com.torvolio.utils.ViewFindUtils;
import com.torvolio.utils.XL;
import com.torvolio.widgets.kankan.wheel.ArrayWheelAdapter;
import com.torvolio.widgets.kankan.wheel.WheelView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * 选择工作开始时间dialog
 */
public class SetBeginDateDialog extends Dialog {
	/**
	 * Entries are "<year>年" from 1984 through the current year, kept so a wheel index can be
	 * turned back into its text.
	 */
	private ArrayList<String> years;
    /**
     * Twelve zero-padded entries "01月" to "12月", in wheel order.
     */
    private ArrayList<String> months;
    private View rootView;
    private WheelView yearWheel;
    private WheelView monthWheel;
    private TextView tvTitle;
    private Button btnCancel;
    private Button btnConfirm;
    private OnCompleteListener listener;
    
    private ArrayWheelAdapter<String> yearAdapter;
    private ArrayWheelAdapter<String> monthAdapter;

    
    private Context context;
	
	public SetBeginDateDialog(Context context){
		super(context);
		this.context = context;
		// Window features must be requested before setContentView, so themeInit has to run before
		// contentInit.
		themeInit();
		contentInit();
		sizeInit();
	}
	
	private void themeInit(){
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		// A fully transparent background, so only the inflated layout's own drawing shows.
		getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
		getWindow().setGravity(Gravity.CENTER);
	}
	
	private void contentInit(){
		rootView = LayoutInflater.from(context).inflate(R.layout.dialog_set_workebegin_date, null);
		yearWheel =(WheelView)ViewFindUtils.findViewById(R.id.wheel_year, rootView);
		monthWheel = (WheelView) ViewFindUtils.findViewById(R.id.wheel_month, rootView);
        tvTitle = (TextView)ViewFindUtils.findViewById(R.id.tv_title, rootView); 
        btnCancel = (Button) ViewFindUtils.findViewById(io.rong.imkit.R.id.btn_cancel, rootView);
        btnConfirm = (Button) ViewFindUtils.findViewById(R.id.btn_confirm, rootView);
        
        setContentView(rootView);
        dataInit();
        actionInit();
	}
	
	private void dataInit(){
		// 年份
        years = new ArrayList<String>();
        long currentMillions = System.currentTimeMillis();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy");
        // The current year comes from the system clock in the default time zone and is read once,
        // when the dialog is built.
        int currentYear = Integer.parseInt(dateFormat.format(currentMillions));
        for(int i = 1984; i <= currentYear; i++){
        	years.add(i + "年");
        }
        
        String[] yearDatas = new String[years.size()];
        years.toArray(yearDatas);
        yearAdapter = new ArrayWheelAdapter<String>(yearDatas);
        yearWheel.setAdapter(yearAdapter);
        
        // 月
        months = new ArrayList<String>();
        for(int i = 1; i <= 12; i++){
        	StringBuilder monthTemp = new StringBuilder();
        	// Pads one-digit months, e.g. i = 3 gives "03月", so the confirmed month always has two
        	// digits.
        	if(i < 10){
        		monthTemp.append("0");
        	}
        	monthTemp.append(i);
        	monthTemp.append("月");
        	months.add(monthTemp.toString());
        }
        
        String[] monthDatas = new String[months.size()];
        months.toArray(monthDatas);
        monthAdapter = new ArrayWheelAdapter<String>(monthDatas);
        monthWheel.setAdapter(monthAdapter);
	}
	
	private void actionInit(){
		// 关闭按钮点击事件
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dismiss();
			}
		});
		
		// 确定按钮
		btnConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The wheel index is used directly on the list behind that wheel's adapter, so
				// both must stay in the same order.
				String year = years.get(yearWheel.getCurrentItem());
				String month = months.get(monthWheel.getCurrentItem());
				
				// Drops the trailing unit character, e.g. "03月" becomes "03", which gives a result
				// like "<year>-03".
				year = year.substring(0, year.length() - 1);
				month = month.substring(0, month.length() - 1);
				
				XL.d("setBeginDate", "year --> " + year + " month --> " + month);
				String date = year + "-" + month;
				if (listener != null)
					listener.onComplete(date);
				dismiss();
			}
		});
	}
	
	private void sizeInit(){
		WindowManager.LayoutParams params = getWindow().getAttributes();
		int width = AppInfoUtil.getScreenWidth();
		// The dialog is 90% of the screen width, e.g. 1080 px gives 972 px; the height is left as
		// the window had it.
		params.width = (int)(width * 0.9);
		getWindow().setAttributes(params);
	}
	
	public void setTitle(String title){
		tvTitle.setText(title);
	}
	
	public 	interface OnCompleteListener{
		public void onComplete(String date);
	}
	public void setListener(OnCompleteListener listener){
		this.listener = listener;
	}
	
	/**
	 * Inputs are matched against the list text after the unit is appended, so the month must
	 * already be zero-padded. For example, "3" finds no "3月" and leaves the month wheel where it
	 * was, while "03" matches. Any value not in a list is ignored.
	 */
	public void setDefault(String defaultYear, String defaultMonth){
		defaultYear += "年";
		defaultMonth += "月";
		
		if(years.indexOf(defaultYear) >= 0)
			yearWheel.setCurrentItem(years.indexOf(defaultYear));
		
		if(months.indexOf(defaultMonth) >= 0)
			monthWheel.setCurrentItem(months.indexOf(defaultMonth));
	}
	
}
