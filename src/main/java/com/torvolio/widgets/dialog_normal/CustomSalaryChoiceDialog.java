/*
 * Presents a centered dialog, 80% of the screen wide, with four wheels that build a salary figure.
 * Three digit wheels give the hundred-thousands, ten-thousands and thousands, and a fourth wheel's
 * entries are whole hundreds with a currency suffix. The constructor applies the window theme,
 * then lazyInit inflates the layout, fills the wheels and wires the buttons. On confirm the four
 * current values are parsed and summed into one integer, which goes to the SelectionListener after
 * the dialog is dismissed; cancel just dismisses.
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
import com.torvolio.utils.ViewFindUtils;
import com.torvolio.widgets.view.CustomWheel;

import java.util.ArrayList;

/**
 * 自定义薪酬预期选择对话框
 */
public class CustomSalaryChoiceDialog extends Dialog{
	
	private static final String Tag=CustomSalaryChoiceDialog.class.getSimpleName();
	
	private Context context;
	
	
	private Button btnYes;
	private Button btnNo;
	private TextView tvTitle;
	private CustomWheel wheelShiwan;
	private CustomWheel wheelWan;
	private CustomWheel wheelQian;
	private CustomWheel wheelBai;
	
	private ArrayList<String> normalStrs;
	private ArrayList<String> baiStrs;
	
	
	private SelectionListener listener;
	
	public CustomSalaryChoiceDialog(Context context) {
		super(context);
		this.context=context;
		
		themeInit();
		lazyInit();
	}
	

	private void themeInit(){
		getWindow().setGravity(Gravity.CENTER);
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);  
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);  
		getWindow().setBackgroundDrawable(new ColorDrawable(0));  
	}
	
	private void lazyInit(){
		View rootView=LayoutInflater.from(context).inflate(R.layout.dialog_salarychoice, null);
		setContentView(rootView);
		WindowManager.LayoutParams params=getWindow().getAttributes();
		int screenWidth=context.getResources().getDisplayMetrics().widthPixels;
		// Width is 80% of the screen, e.g. 1080 px gives 864 px; the cast truncates any fraction.
		params.width=(int) (screenWidth*0.8f);
		params.height=WindowManager.LayoutParams.WRAP_CONTENT;
		getWindow().setAttributes(params);
		
		tvTitle=(TextView) ViewFindUtils.findViewById(R.id.tv_title, rootView);
		
		wheelShiwan=(CustomWheel) ViewFindUtils.findViewById(R.id.np_shiwan, rootView);
		wheelWan=(CustomWheel) ViewFindUtils.findViewById(R.id.np_wan, rootView);
		wheelQian=(CustomWheel) ViewFindUtils.findViewById(R.id.np_qian, rootView);
		wheelBai=(CustomWheel) ViewFindUtils.findViewById(R.id.np_bai, rootView);

		btnYes=(Button) ViewFindUtils.findViewById(R.id.btn_yes, rootView);
		btnNo=(Button) ViewFindUtils.findViewById(R.id.btn_no, rootView);
		
		// One shared list of "0" to "9" feeds the three digit wheels.
		normalStrs=new ArrayList<String>();
		for(int i=0;i<10;i++){
			normalStrs.add(String.valueOf(i));
		}
		wheelShiwan.setData(normalStrs);
		wheelWan.setData(normalStrs);
		wheelQian.setData(normalStrs);
		
		// The hundreds wheel shows "000元" to "900元", so once the suffix is cut its value parses
		// straight to 0 to 900 and needs no multiplier.
		baiStrs=new ArrayList<String>();
		for(int i=0;i<10;i++){
			baiStrs.add(String.valueOf(i)+"00元");
		}
		wheelBai.setData(baiStrs);
		
		actionInit();
	}
	
	private void actionInit(){
		
		btnYes.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String shiWanStr=wheelShiwan.getCurrentValue();
				String wanStr=wheelWan.getCurrentValue();
				String qianStr=wheelQian.getCurrentValue();
				String baiStr=wheelBai.getCurrentValue();
				// Drops the one-character suffix, turning e.g. "300元" into "300" for parseInt.
				baiStr=baiStr.substring(0, baiStr.length()-1);
				
				int shiWan=Integer.parseInt(shiWanStr);
				int wan=Integer.parseInt(wanStr);
				int qian=Integer.parseInt(qianStr);
				int bai=Integer.parseInt(baiStr);
				
				// E.g. wheels 0, 1, 5 and "300元" give 0 + 10000 + 5000 + 300 = 15300; the largest
				// possible result is 999900.
				int salary=100000*shiWan+10000*wan+1000*qian+bai;
				
				// Dismisses before notifying, and still dismisses when no listener is set.
				dismiss();
				if(listener!=null){
					listener.onSelected(salary);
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
	 * Overloads rather than overrides Dialog.setTitle(CharSequence): a String argument picks this
	 * method and fills the layout's own title view, since the window title feature is turned off.
	 */
	public void setTitle(String title){
		tvTitle.setText(title);
	}
	
	
	
	public void setListener(SelectionListener listener) {
		this.listener = listener;
	}



	/**
	 * Receives the summed salary computed in the confirm handler.
	 */
	public interface SelectionListener{
		void onSelected(int salary);
	}
	
}
