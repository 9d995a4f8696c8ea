/*
 * Single-field entry page whose behaviour is picked by the Input_Type extra. getData reads the
 * type, default, hint and title extras. inputViewControl then shows one of three input views and
 * points currInput at it; the job-seeker job-name type also fills an autocomplete list from cached
 * job words. Complete runs type-specific checks (salary range, email format, barred punctuation
 * for the hr types) and returns the text under Result_Value with RESULT_OK, while back finishes
 * with no result. Page start and end are reported to analytics in onResume and onPause.
 */
package com.torvolio.ui.activity.infoedit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;

import com.torvolio.android.jobseeker.R;
import com.torvolio.application.PipaApp;
import com.torvolio.bean.constdatabean.ConstDataUtils;
import com.torvolio.bean.constdatabean.StaticDataBean;
import com.torvolio.dao.modeldao.ConstDataCache;
import com.torvolio.ui.adapter.PosAutoCompleteAdapter;
import com.torvolio.utils.EmptyUtils;
import com.torvolio.utils.StringMatchUtils;
import com.torvolio.utils.ViewFindUtils;
import com.torvolio.utils.XT;
import com.torvolio.widgets.dialog_normal.CustomLoadingDialog;
import com.torvolio.widgets.view.CustomAutoCompleteTextView;
import com.torvolio.widgets.view.CustomEditText;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ShortInputPage extends Activity implements View.OnClickListener{
	
	public final static String tag = ShortInputPage.class.getSimpleName();
	
	/**
	 * Allowed values for the Input_Type extra; each selects which input view is shown and which
	 * checks run on completion.
	 */
	public static class PageInputType{
		
		public static final String Default = "default";
		public static final String Email = "email";
		public static final String Js_Jobname="js_jobname";
		public static final String Hr_Jobname="hr_jobname";
		public static final String Mobile = "mobile";
		public static final String Hr_companyname="hr_companyname";
		public static final String Salary = "salary" ;  //期望月薪
	}
	
	/**
	 * Intent extra keys for launching this page; Result_Value is the key the entered text comes
	 * back under.
	 */
	public final static String Input_Type ="input_type";
	public final static String Default_Value ="default_value";
	public final static String Hint_Value ="hint_value";
	public final static String Title_Value="title_value";
	public final static String Result_Value="Result_Value";
	
	private StaticDataBean data;
	
	private String inputType;
	private String defaultStr;
	private String hintStr;
	private String titleStr;
	
	private CustomLoadingDialog loadingDialog;
	/**
	 * Points at whichever input view inputViewControl made visible; getData and onClick both read
	 * it.
	 */
	private EditText currInput;
	private CustomEditText defaultInput;
	private CustomAutoCompleteTextView emailInput;
	private AutoCompleteTextView acInput;
	
	private PosAutoCompleteAdapter jobsAdapter;
	
	private TextView title;
	private View backView;
	private View completeView;
	
	private Context context;
	/**
	 * Created with the activity on the main thread, so the runnable posted in loadJobkeys runs on
	 * the UI thread.
	 */
	private Handler handler=new Handler();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shortinput);
		context = this;
		init();
		getData(this.getIntent());
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		getData(intent);
	}
	
	private void getData(Intent intent){
		inputType=getIntent().getStringExtra(Input_Type);
		defaultStr=getIntent().getStringExtra(Default_Value);
		hintStr=getIntent().getStringExtra(Hint_Value);
		titleStr=getIntent().getStringExtra(Title_Value);
		
		// Must run before the lines below, because it is what assigns currInput.
		inputViewControl();
		
		title.setText(titleStr);
		currInput.setText(defaultStr);
		if(!TextUtils.isEmpty(defaultStr)){
			// Puts the caret after the default text, e.g. "abc" gives selection 3.
			currInput.setSelection(defaultStr.length());
		}
		currInput.setHint(hintStr);
		
		PipaApp.registerActivity(this);
	}
	
	protected void init(){
		defaultInput=(CustomEditText) ViewFindUtils.findViewById(R.id.shortinput_default_edittext, context);
		emailInput=(CustomAutoCompleteTextView) ViewFindUtils.findViewById(R.id.shortinput_email_edittext, context);
		acInput =(AutoCompleteTextView)ViewFindUtils.findViewById(R.id.shortinput_ac_edittext, context);
		title = (TextView) ViewFindUtils.findViewById(R.id.title, context);
		backView = ViewFindUtils.findViewById(R.id.tv_back, context);
		completeView = ViewFindUtils.findViewById(R.id.tv_complete, context);
		loadingDialog = new CustomLoadingDialog(context);
		
		backView.setOnClickListener(this);
		completeView.setOnClickListener(this);
	}
	
	protected void inputViewControl(){
		// A missing or empty type falls back to Default.
		if(TextUtils.isEmpty(inputType)){
			inputType=PageInputType.Default;
		}
		if(inputType.equals(PageInputType.Default)||inputType.equals(PageInputType.Hr_companyname)){
			defaultInput.setVisibility(View.VISIBLE);
			emailInput.setVisibility(View.GONE);
			acInput.setVisibility(View.GONE);
			// Default and company name use a plain text keyboard, while Mobile and Salary below
			// use a number keyboard.
			defaultInput.setInputType(InputType.TYPE_CLASS_TEXT);
			currInput=defaultInput;
		}else if(inputType.equals(PageInputType.Mobile)||inputType.equals(PageInputType.Salary)){
			defaultInput.setVisibility(View.VISIBLE);
			emailInput.setVisibility(View.GONE);
			acInput.setVisibility(View.GONE);
			defaultInput.setInputType(InputType.TYPE_CLASS_NUMBER);
			currInput=defaultInput;
		}else if(inputType.equals(PageInputType.Email)){
			defaultInput.setVisibility(View.GONE);
			emailInput.setVisibility(View.VISIBLE);
			acInput.setVisibility(View.GONE);
			currInput=emailInput;
		}else if(inputType.equals(PageInputType.Js_Jobname)){
			defaultInput.setVisibility(View.GONE);
			emailInput.setVisibility(View.GONE);
			acInput.setVisibility(View.VISIBLE);
			// AutoCompleteTextView applies 1 for any threshold of 0 or less, so suggestions start
			// from the first character.
			acInput.setThreshold(0);
			currInput=acInput;
			// Only this branch loads suggestions; Hr_Jobname shows the same view without setting
			// an adapter here.
			loadJobkeys();
		}else if(inputType.equals(PageInputType.Hr_Jobname)){
			defaultInput.setVisibility(View.GONE);
			emailInput.setVisibility(View.GONE);
			acInput.setVisibility(View.VISIBLE);
			acInput.setThreshold(0);
			currInput=acInput;
		}
	}
	
	protected void loadJobkeys(){
		// The 50 ms delay moves the cache read and adapter setup out of the current
		// onCreate/onNewIntent call, on the main thread.
		handler.postDelayed(new Runnable() {
			public void run() {
				data = ConstDataCache.get(ConstDataCache.Column.Job_Ass);
				ArrayList<String> jobKeys = ConstDataUtils.getJobwords(data);
				PosAutoCompleteAdapter adapter= new PosAutoCompleteAdapter(context,
						android.R.layout.simple_list_item_1, jobKeys);
				acInput.setAdapter(adapter);
			}
		}, 50);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.tv_back:
			onBackPressed();
			break;
		case R.id.tv_complete:
			String value = currInput.getText().toString();
			// Accepts whole numbers from 100 to 999999. For example, "99" is rejected as too low
			// and "1000000" as too high. "12345678901" overflows int, so parseInt throws, and it
			// gets the same over-limit message.
			if(inputType.equals(PageInputType.Salary)){
				if(EmptyUtils.isEmpty(value)){
					XT.show("月薪不能为空！");
					return;
				}else{
					int i_value;
					try{
						 i_value = Integer.parseInt(value);
					}catch(Exception e){
						XT.show("月薪范围已超上限（百万以下）");
						return;
					}
					if(i_value > 999999){
						XT.show("月薪范围已超上限（百万以下）");
						return;
					}
					if(i_value < 100){
						XT.show("月薪必须大于或等于100");
						return ;
					}
				}
			}
			// An empty email is accepted; only non-empty text must pass isEmail.
			if (inputType.equals(PageInputType.Email)) {
				if (!EmptyUtils.isEmpty(currInput.getText().toString())
						&& !StringMatchUtils.isEmail(currInput.getText().toString()) ) {
					XT.show("邮箱格式不正确，请重新输入");
					return;
				}
			}
			if (inputType.equals(PageInputType.Hr_Jobname)|| inputType.equals(PageInputType.Hr_companyname)) {
				// The whole value must consist of characters outside the listed punctuation set.
				// "A&B" fails because of '&', and an empty value matches.
				Pattern p = Pattern.compile("[^~!@#$%^&*()\\+={}\\,\\.:;<>\\?/]*");
				Matcher matcher = p.matcher(value);
				if (!matcher.matches()) {
					XT.show("含有非法字符，请重新输入");
					return;
				}
			}
			// The text is returned exactly as typed, untrimmed.
			Intent data = new Intent();
			data.putExtra(Result_Value, value);
			setResult(RESULT_OK, data);
			finish();
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onBackPressed() {
		finish();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The page is reported to analytics under a string-resource name, paired with onPageEnd in
		// onPause.
		MobclickAgent.onPageStart(getResources().getString(R.string.name_short_input_page));
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getResources().getString(R.string.name_short_input_page));
		MobclickAgent.onPause(this);
	}
}
