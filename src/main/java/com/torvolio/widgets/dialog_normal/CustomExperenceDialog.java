/*
 * Lets the user pick a length of experience as whole years (0–49) and months (0–11) on two wheels,
 * and writes the choice into the attached question. Confirm turns the two wheel labels into a
 * total month count and stores it as a string under "local_show" in question.hidden_value. The
 * third button stores "-1" instead, and the first button just closes. setData supplies the
 * question and must be called before a button is pressed for anything to be written.
 */
package com.torvolio.widgets.dialog_normal;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.torvolio.android.jobseeker.R;
import com.torvolio.bean.completeinfobean.CompleteInfoQuestion;
import com.torvolio.utils.ViewFindUtils;
import com.torvolio.widgets.view.CustomWheel;

import java.util.ArrayList;

public class CustomExperenceDialog extends Dialog{
	private CustomWheel wheelYears;
	private CustomWheel wheelMonths;
	private Button btnNo;
	private Button btnYes;
	private Button btnEdu;
	private CompleteInfoQuestion  question;
	private ArrayList<String> months; 
	private ArrayList<String> years; 
	private Context context;

	public CustomExperenceDialog(Context context) {
		super(context);
		this.context=context;
		// Window features must be requested before any content is set, so this comes before
		// initViews and its setContentView call.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);	
		initViews();
	}
	
	public void initViews(){
		View view=LayoutInflater.from(context).inflate(R.layout.dialog_experence, null);
		wheelYears=(CustomWheel) view.findViewById(R.id.np_year);
		years=new ArrayList<String>();
		// Each label is the number followed by one unit character; the confirm handler relies on
		// that single trailing character when it strips it off.
		for (int i=0;i<50;i++) {
			years.add(String.valueOf(i)+"年");
		}
		wheelYears.setData(years);
		wheelMonths=(CustomWheel) view.findViewById(R.id.np_month);
		months=new ArrayList<String>();
		for (int i=0;i<=11;i++) {
			months.add(String.valueOf(i)+"月");
		}
		wheelMonths.setData(months);
		
		btnNo=(Button) ViewFindUtils.findViewById(R.id.btn_no, view);
		btnYes=(Button) ViewFindUtils.findViewById(R.id.btn_yes, view);
		btnEdu=(Button) ViewFindUtils.findViewById(R.id.btn_edu, view);
		
		btnNo.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		btnYes.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// strip the trailing unit character before parsing
				String yearStr=wheelYears.getCurrentValue();
				// Dropping the last character leaves only digits, e.g. "3年" becomes "3", so
				// Integer.parseInt below succeeds.
				yearStr=yearStr.substring(0, yearStr.length()-1);
				String monthStr=wheelMonths.getCurrentValue();
				monthStr=monthStr.substring(0, monthStr.length()-1);
				int year=Integer.parseInt(yearStr);
				int month=Integer.parseInt(monthStr);
				// Folds years into months: picking 3 years and 5 months gives 5 + 3*12 = 41,
				// stored as "41".
				month+=year*12;
				if (question!=null) {
					// Zero occurs only for 0 years and 0 months; the toast keeps the dialog open
					// so the user can pick again. Without a question, a zero pick just dismisses.
					if(month==0){
						Toast.makeText(context, "请设置时间", Toast.LENGTH_SHORT).show();
						return;
					}
					question.hidden_value.put("local_show", month+"");
				}
				dismiss();
			}
		});
		
		btnEdu.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (question!=null) {
					question.hidden_value.put("local_show", "-1");
				}
				dismiss();
			}
		});
		
		setContentView(view);
		// Applied after setContentView so the window takes 80% of the screen width and wraps its
		// height.
		WindowManager.LayoutParams params=getWindow().getAttributes();
		int screenWidth=context.getResources().getDisplayMetrics().widthPixels;
		params.width=(int) (screenWidth*0.8f);
		params.height=LinearLayout.LayoutParams.WRAP_CONTENT;
		getWindow().setAttributes(params);
	}
	
	public void setData(CompleteInfoQuestion question){
		this.question=question;
	}
}
