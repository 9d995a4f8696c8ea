/*
 * Shows a centered, full-width dialog with wheels for hours, minutes and seconds, and reports the
 * picked time to a CompleteListener as a zero-padded "HH:mm" or "HH:mm:ss" string. The constructor
 * requests window features first, then builds the content, the label lists and the button
 * handlers. Each wheel's value is an index into its label list. Because the labels run upward from
 * 0 in order, that index equals the numeric hour, minute or second. Callers may preset the wheels
 * with setDefault or setCurrentDate before showing, but dismiss puts them back to zero, so a
 * preset must be applied again for each showing.
 */
package com.torvolio.widgets.dialog_numberpicker;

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
import android.widget.TextView;

import com.torvolio.android.jobseeker.R;
import com.torvolio.utils.ViewFindUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import net.simonvt.numberpicker.NumberPicker;

public class SetTimeDialog_NumberPicker extends Dialog{

	private static final String Tag = SetTimeDialog_NumberPicker.class.getSimpleName();
	
	private Context context = null;
	private TextView tv_title;
	private View rootView;
	private NumberPicker wheelHours,wheelMinutes,wheelSecond;
	private Button btnCancle,btnComplete;
	
	private ArrayList<String> hours;
	private ArrayList<String> minutes;
	private ArrayList<String> seconds;
	
	public SetTimeDialog_NumberPicker(Context context) {
		super(context);
		this.context = context;
		// Window features are requested before lazyInit calls setContentView, because Android
		// rejects requestFeature once content has been added.
		themeInit();
		lazyInit();
	}
	
	private void themeInit(){
		this.getWindow().setGravity(Gravity.CENTER);
		this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}
	
	private void lazyInit(){
		rootView = LayoutInflater.from(context).inflate(R.layout.dialog_set_time_numberpicker, null);
		this.setContentView(rootView);
		WindowManager.LayoutParams WMlp = this.getWindow().getAttributes();
		int screenWidth = this.context.getResources().getDisplayMetrics().widthPixels;
		// The dialog spans the full screen width and wraps its height to the layout.
		WMlp.width = screenWidth;
		WMlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		this.getWindow().setAttributes(WMlp);
		
		//获取控件
		wheelHours = (NumberPicker) ViewFindUtils.findViewById(R.id.np_hours, rootView);
		wheelHours.getChildAt(0).setFocusable(false);
		tv_title = (TextView) ViewFindUtils.findViewById(R.id.tv_title, rootView);
		wheelMinutes = (NumberPicker) ViewFindUtils.findViewById(R.id.np_minutes, rootView);
		wheelMinutes.getChildAt(0).setFocusable(false);
		wheelSecond = (NumberPicker) ViewFindUtils.findViewById(R.id.np_seconds, rootView);
		wheelSecond.setValue(5);
		wheelSecond.getChildAt(0).setFocusable(false);
		btnCancle = (Button) ViewFindUtils.findViewById(io.rong.imkit.R.id.btn_cancel, rootView);
		btnComplete = (Button) ViewFindUtils.findViewById(R.id.btn_complete, rootView);
		
		//获取当前时间
		long currentMillions = System.currentTimeMillis();
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
		String dateStr = sdf.format(currentMillions);
		String hourStr = dateStr.split(":")[0];
		String minutStr = dateStr.split(":")[1];
		String seconddStr = dateStr.split(":")[2];
		
		//时数据
		hours = new ArrayList<String>();
		// Each label is a two-digit value followed by a one-character unit, so 7 becomes "07时" and
		// 15 becomes "15时". A label's position in the list equals its value.
		for(int i = 0 ; i <= 23 ; i++){
			if(i > 9){
				hours.add(String.valueOf(i)+"时");
			}else{
				hours.add(String.valueOf("0"+i) + "时");
			}
		}
		int hourItem = hours.indexOf("00"+"时");
		// The labels are paired with the 0..23 range, so wheel value n displays hours.get(n).
		wheelHours.setDisplayedValues(hours.toArray(new String[0]));
		wheelHours.setMinValue(0);
		wheelHours.setMaxValue(23);
		wheelHours.setValue(0);
		
		//分数据
		minutes = new ArrayList<String>();
		for(int i = 0 ; i <= 59 ; i++){
			if(i > 9){
				minutes.add(String.valueOf(i)+"分");
			}else{
				minutes.add(String.valueOf("0"+i) + "分");
			}
		}
		wheelMinutes.setDisplayedValues(minutes.toArray(new String[0]));
		wheelMinutes.setMinValue(0);
		wheelMinutes.setMaxValue(59);
		wheelMinutes.setValue(0);
		
		//秒数据
		seconds = new ArrayList<String>();
		for(int i = 0 ; i <= 59 ; i++){
			if(i > 9){
				seconds.add(String.valueOf(i)+"秒");
			}else{
				seconds.add(String.valueOf("0"+i) + "秒");
			}
		}
		wheelSecond.setDisplayedValues(seconds.toArray(new String[0]));
		wheelSecond.setMinValue(0);
		wheelSecond.setMaxValue(59);
		wheelSecond.setValue(0);
		
		wheelHours.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
			}
		});
		wheelMinutes.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
			}
		});
		
		actionInit();
	}
	
	/**
	 * 定位到设备当前时间
	 */
	public void setCurrentDate(){
		// Rebuilds the same padded labels from the current clock and looks up their positions. At
		// 09:41:03 the lookups give 9, 41 and 3, which become the wheel values.
		long currentMillions = System.currentTimeMillis();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String DateString=sdf.format(currentMillions);
		//时分秒
		String dateStr = DateString.split(" ")[1];
		//小时
		int cHour = Integer.parseInt(dateStr.split(":")[0]);
		String strH = ""+cHour;
		if(cHour < 10){
			strH = "0"+cHour;
		}
		int hourItem = this.hours.indexOf(strH+"时");
		wheelHours.setValue(hourItem);
		//分钟
		int cMinuts = Integer.parseInt(dateStr.split(":")[1]);
		String strM = ""+cMinuts;
		if(cMinuts < 10){
			strM = "0"+cMinuts;
		}
		int minutsItem = this.minutes.indexOf(strM+"分");
		wheelMinutes.setValue(minutsItem);
		//秒
		int cSecond = Integer.parseInt(dateStr.split(":")[2]);
		String strS = ""+cSecond;
		if(cSecond < 10){
			strS = "0"+cSecond;
		}
		int secondItem = this.seconds.indexOf(strS+"秒");
		wheelSecond.setValue(secondItem);
	}
	
	private void actionInit(){
		//取消
		btnCancle.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		//保存选中数据
		btnComplete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The values are read before dismiss runs, because this class's dismiss resets
				// every wheel to zero. Each label loses its one-character unit before parsing, so
				// "07时" yields 7.
				String hourStr = hours.get(wheelHours.getValue());
				hourStr = hourStr.substring(0, hourStr.length()-1);
				String mintStr = minutes.get(wheelMinutes.getValue());
				mintStr = mintStr.substring(0, mintStr.length()-1);
				String secdStr = seconds.get(wheelSecond.getValue());
				secdStr = secdStr.substring(0, secdStr.length()-1);
				
				int hour = Integer.parseInt(hourStr);
				int mint = Integer.parseInt(mintStr);
				int secd = Integer.parseInt(secdStr);
				
				
				// Rebuilds a padded result: hour 7, minute 5 and second 30 give "07:05:30".
				// Seconds are appended only while that wheel is visible, so after setThirdGone the
				// same picks give "07:05".
				String time = "";
				if(hour < 10){
					time = "0"+hour;
				}else{
					time = ""+hour;
				}
				if(mint < 10){
					time = time + ":0"+mint;
				}else{
					time = time + ":"+mint;
				}
				if(SetTimeDialog_NumberPicker.this.wheelSecond.getVisibility() == View.VISIBLE){
					if(secd < 10){
						time = time + ":0"+secd;
					}else{
						time = time + ":"+secd;
					}
				}
				// The listener runs after the dialog has closed and the wheels have been reset;
				// the string is already built by then.
				dismiss();
				if(listener != null){
					listener.onComplete(time);
				}
			}
		});
	}
	
	/**
	 * Optional. When null, Complete still closes the dialog but reports nothing.
	 */
	private CompleteListener listener;
	
	public interface CompleteListener{
		public void onComplete(String time);
	}
	
	/**
	 * Cancel and Complete both close through here, so each showing starts at 00:00:00 unless a
	 * preset is applied again before show.
	 */
	public void dismiss(){
		int hourItem = hours.indexOf("00"+"时");
		wheelHours.setValue(hourItem);
		wheelMinutes.setValue(0);
		wheelSecond.setValue(0);
		super.dismiss();
	}
	
	/**
	 * Presets the wheels from numbers by building the matching labels and finding their positions.
	 * A value with no label, such as hour 24 or minute -1, finds no match and leaves that wheel
	 * where it was; the other wheels are still set.
	 */
	public void setDefault(int hour,int mint,int secd){
		//时
		String hourstr = "";
		if(hour < 10){
			hourstr = "0"+ hour+"时";
		}else{
			hourstr = "" + hour+"时";
		}
		//分
		String minutestr = "";
		if(mint < 10){
			minutestr = "0"+ mint+"分";
		}else{
			minutestr = "" + mint+"分";
		}
		//秒
		String secondstr = "";
		if(secd < 10){
			secondstr = "0"+ secd+"秒";
		}else{
			secondstr = "" + secd+"秒";
		}
		//index
		int indexH = hours.indexOf(hourstr);
		int indexM = minutes.indexOf(minutestr);
		int indexS = seconds.indexOf(secondstr);
		
		if(indexH >= 0){
			wheelHours.setValue(indexH);
		}
		
		if(indexM >= 0){
			wheelMinutes.setValue(indexM);
		}
		
		if(indexS >= 0){
			wheelSecond.setValue(indexS);
		}
	}
	
	/**
	 * Hides the seconds wheel. This also drops the seconds part from the completed string.
	 */
	public void setThirdGone(){
		wheelSecond.setVisibility(View.GONE);
	}
	
	/**
	 * Writes to the layout's own title view, since the window has no title bar.
	 */
	public void setText(String str){
		tv_title.setText(str);
	}
	
	public void setCompleteListener(CompleteListener listener){
		this.listener = listener;
	}
}
