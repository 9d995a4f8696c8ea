/*
 * Lets the user choose a salary on four wheels. Three digit wheels cover hundred-thousands,
 * ten-thousands and thousands, and a fourth hundreds wheel is labelled "000元" to "900元".
 * Confirming combines the wheels into one integer from 100 to 999900 in steps of 100 and hands it
 * to a SelectionListener; a zero total is refused with a prompt. setDefault works the other way,
 * splitting a stored amount back into wheel positions.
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
import android.widget.TextView;
import android.widget.Toast;

import com.torvolio.android.jobseeker.R;
import com.torvolio.utils.ViewFindUtils;
import com.torvolio.widgets.kankan.wheel.ArrayWheelAdapter;
import com.torvolio.widgets.kankan.wheel.WheelAdapter;
import com.torvolio.widgets.kankan.wheel.WheelView;

import java.util.ArrayList;

public class CustomSalaryChoiceDialog_Wheel extends Dialog{
	
	private static final String Tag = CustomSalaryChoiceDialog_Wheel.class.getSimpleName();
	
	private Context context;
	private TextView tvTitle;
	private WheelView wheelShiwan;
	private WheelView wheelWan;
	private WheelView wheelQian;
	private WheelView wheelBai;
	private ArrayList<String> normalStrs;
	private ArrayList<String> baiStrs;
	private WheelAdapter normalAdapter;
	private WheelAdapter baiAdapter;
	private Button btnYes;
	private Button btnNo;
	
	public CustomSalaryChoiceDialog_Wheel(Context context) {
		super(context);
		this.context = context;
		// themeInit must run first, because requestFeature is allowed only before lazyInit sets
		// the content view.
		this.themeInit();
		this.lazyInit();
	}
	
	/**
	 * 框架初始化设置
	 */
	private void themeInit(){
		this.getWindow().setGravity(Gravity.CENTER);
		this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}
	
	/**
	 * 加载
	 */
	private void lazyInit(){
		View rootView = LayoutInflater.from(context).inflate(R.layout.dialog_salarychoice_wheel, null);
		this.setContentView(rootView);
		WindowManager.LayoutParams WMlp = this.getWindow().getAttributes();
		int screenWidth = this.context.getResources().getDisplayMetrics().widthPixels;
		WMlp.width = screenWidth;
		WMlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		this.getWindow().setAttributes(WMlp);
		
		tvTitle = (TextView) ViewFindUtils.findViewById(R.id.tv_title, rootView);
		wheelShiwan = (WheelView) ViewFindUtils.findViewById(R.id.np_shiwan, rootView);
		wheelWan = (WheelView) ViewFindUtils.findViewById(R.id.np_wan, rootView);
		wheelQian = (WheelView) ViewFindUtils.findViewById(R.id.np_qian, rootView);
		wheelBai = (WheelView) ViewFindUtils.findViewById(R.id.np_bai, rootView);
		btnYes = (Button) ViewFindUtils.findViewById(R.id.btn_yes, rootView);
		btnNo = (Button) ViewFindUtils.findViewById(R.id.btn_no, rootView);
		
		normalStrs = new ArrayList<String>();
		for(int i = 0 ; i < 10 ; i++){
			normalStrs.add(String.valueOf(i));
		}
		// One adapter over the labels "0" to "9" is shared by all three digit wheels, so each
		// wheel's position is its digit.
		normalAdapter = new ArrayWheelAdapter<String>(normalStrs.toArray(new String[0]));
		wheelShiwan.setAdapter(normalAdapter);
		wheelShiwan.setCurrentItem(0);
		wheelWan.setAdapter(normalAdapter);
		wheelWan.setCurrentItem(0);
		wheelQian.setAdapter(normalAdapter);
		wheelQian.setCurrentItem(0);
		
		baiStrs = new ArrayList<String>();
		for(int i = 0 ; i<10 ; i++){
			// Each hundreds label ends in a single "元" character, which the confirm handler
			// strips: "300元" becomes 300, already scaled to hundreds.
			baiStrs.add(String.valueOf(i)+"00元");
		}
		baiAdapter = new ArrayWheelAdapter<String>(baiStrs.toArray(new String[0]));
		wheelBai.setAdapter(baiAdapter);
		wheelBai.setCurrentItem(0);
		
		actionInit();
	}
	
	/**
	 * 事件监听
	 */
	private void actionInit(){
		btnYes.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String shiWanStr = normalStrs.get(wheelShiwan.getCurrentItem());
				String wanStr = normalStrs.get(wheelWan.getCurrentItem());
				String qianStr = normalStrs.get(wheelQian.getCurrentItem());
				String baiStr = baiStrs.get(wheelBai.getCurrentItem());
				baiStr = baiStr.substring(0, baiStr.length()-1);
				
				int shiWan = Integer.parseInt(shiWanStr);
				int wan = Integer.parseInt(wanStr);
				int qian = Integer.parseInt(qianStr);
				int bai = Integer.parseInt(baiStr);
				
				// For example, wheels at 1, 2, 5 and "300元" give 100000+20000+5000+300 = 125300.
				int salary = shiWan*100000+wan*10000+qian*1000+bai;
				// A zero total keeps the dialog open with a prompt. Only a positive amount closes
				// the dialog and reaches the listener.
				if(salary <= 0){
					Toast.makeText(context, "请选择金额...", Toast.LENGTH_SHORT).show();
				}else{
					dismiss();
					if(listener != null){
						listener.onSelected(salary);
					}
				}
			}
		});
		
		btnNo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
	
	/**
	 * title设置
	 * @param title
	 */
	public void setTitle(String title){
		// Because it takes a String, this is an overload beside Dialog's setTitle(CharSequence).
		// It writes to the layout's title view, since the window has no title bar.
		tvTitle.setText(title);
	}
	
	/**
	 * 结果选中监听
	 *
	 */
	public interface SelectionListener{
		public void onSelected(int salary);
	}
	
	/**
	 * Optional. When null, a positive pick still closes the dialog without reporting.
	 */
	private SelectionListener listener;

	public void setListener(SelectionListener listener) {
		this.listener = listener;
	}
	
	/**
	 * Splits the amount digit by digit: 125380 gives 1, then 25380 gives 2, 5380 gives 5, and 380
	 * gives 3, which selects "300元". The last two digits are dropped. A leading part of 10 or
	 * more, as in 1200000, matches no label and leaves the top wheel as it was, while the lower
	 * wheels are still set from the remainder.
	 */
	public void setDefault(int salary){
		int shi_wan = salary/100000;
		String shi_wan_str = shi_wan+"";
		int shi_wan_index = normalStrs.indexOf(shi_wan_str);
		if(shi_wan_index >= 0){
			wheelShiwan.setCurrentItem(shi_wan_index);
		}
		
		int fisrt = salary%100000;
		int wan = fisrt/10000;
		String wan_str = wan+"";
		int wan_index = normalStrs.indexOf(wan_str);
		if(wan_index >= 0){
			wheelWan.setCurrentItem(wan_index);
		}
		
		int second = fisrt%10000;
		int qian = second/1000;
		String qian_str = qian+"";
		int qian_index = normalStrs.indexOf(qian_str);
		if(qian_index >= 0){
			wheelQian.setCurrentItem(qian_index);
		}
		
		int third = second%1000;
		int bai = third/100;
		String bai_str = bai+"00元";
		int bai_index = baiStrs.indexOf(bai_str);
		if(bai_index >= 0){
			wheelBai.setCurrentItem(bai_index);
		}
	}
}
