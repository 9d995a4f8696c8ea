/*
 * Shows a centered dialog, built entirely in code, where the user types a desired job title with
 * drop-down suggestions and then confirms or cancels. Instances come from create(). init sets the
 * window theme, assembles the input area and a row of two equal buttons, then wires the handlers
 * in otherAction. Callers supply suggestions through setKeywords, may prefill the input with
 * setDefault, and receive the entered text through the CompeteAction set with setAction. show()
 * opens the soft keyboard shortly after the window appears, and dismiss() clears the input.
 */
package com.torvolio.widgets.dialog_normal;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;

import com.torvolio.android.jobseeker.R;
import com.torvolio.application.PipaApp;
import com.torvolio.ui.adapter.PosAutoCompleteAdapter;
import com.torvolio.utils.AppInfoUtil;
import com.torvolio.utils.DensityUtils;
import com.torvolio.utils.EmptyUtils;
import com.torvolio.utils.XT;

import java.util.ArrayList;

/**
 * 设置期望职位的自定义dialog
 *
 */
public class CustomSetExpectPos extends Dialog{

    private static final String tag=CustomSetExpectPos.class.getSimpleName();

    private LinearLayout rootView;
    private LinearLayout editLayer;
    private AutoCompleteTextView edtPos;
    private View divider;
    private LinearLayout operationLayer;
    private Button btnCancel;
    private Button btnConfirm;
    private CompeteAction action;

    private Context context;
    
    private PosAutoCompleteAdapter arrayAdapter;
    ArrayList<String> arr;

    /**
     * Private so that callers go through create().
     */
    private CustomSetExpectPos(Context context) {
        super(context);
        this.context=context;
        init(context);
    }

    public static CustomSetExpectPos create(Context context){
        return new CustomSetExpectPos(context);
    }

    private void init(Context context){

        getWindow().setGravity(Gravity.CENTER);
        getWindow().setBackgroundDrawable(new ColorDrawable(0));    //设置dialog背景色
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);     //没有标题
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);  //背景变暗
        setCancelable(true);
        setCanceledOnTouchOutside(true);

        //0.主view：线性布局
        rootView=new LinearLayout(context);
        rootView.setOrientation(LinearLayout.VERTICAL);

        //1.编辑页面
        {
            editLayer=new LinearLayout(context);
            editLayer.setOrientation(LinearLayout.VERTICAL);
            editLayer.setBackgroundColor(Color.WHITE);
            int editPadding=DensityUtils.dp2px(15);
            // Horizontal 15 dp padding and a 20 dp bottom gap; there is no top padding because the
            // input carries its own 33 dp top margin.
            editLayer.setPadding(editPadding,0,editPadding,DensityUtils.dp2px(20));
            LinearLayout.LayoutParams editlayer_params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
            rootView.addView(editLayer,editlayer_params);

            //1.1期望职位
            edtPos =new AutoCompleteTextView(context);
            // The suggestion list is capped at 200 dp tall and scrolls beyond that.
            edtPos.setDropDownHeight(DensityUtils.dp2px(200));
            edtPos.setHint("请输入期望从事的工作");
            edtPos.setHintTextColor(Color.parseColor("#959595"));
            edtPos.setTextColor(Color.parseColor("#454545"));
            edtPos.setPadding(editPadding,0,editPadding,0);
            edtPos.setBackgroundColor(Color.TRANSPARENT);
            edtPos.setSingleLine(true);
            edtPos.setMaxLines(20);
            // Suggestions appear after a single typed character.
            edtPos.setThreshold(1);
            LinearLayout.LayoutParams editname_params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
            editname_params.topMargin=DensityUtils.dp2px(33);
            editLayer.addView(edtPos,editname_params);

            //1.2divider
            divider=new View(context);
            divider.setBackgroundColor(Color.parseColor("#cccccc"));
            LinearLayout.LayoutParams divider_params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,DensityUtils.dp2px(1));
            divider_params.topMargin=DensityUtils.dp2px(20);
            editLayer.addView(divider,divider_params);
        }


        //2.操作区域
        {
            operationLayer=new LinearLayout(context);
            operationLayer.setOrientation(LinearLayout.HORIZONTAL);
            operationLayer.setBackgroundColor(Color.TRANSPARENT);
            operationLayer.setPadding(DensityUtils.dp2px(30),0,DensityUtils.dp2px(30),0);
            LinearLayout.LayoutParams operationlayer_params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
            operationlayer_params.topMargin=DensityUtils.dp2px(20);
            rootView.addView(operationLayer,operationlayer_params);

            //2.1取消按钮
            btnCancel =new Button(context);
            btnCancel.setTextColor(Color.parseColor("#049ff1"));
            btnCancel.setBackgroundResource(R.drawable.radius_blue_stroke_rect);
            btnCancel.setGravity(Gravity.CENTER);
            btnCancel.setTextSize(TypedValue.COMPLEX_UNIT_SP,14f);
            btnCancel.setText("取消");
            LinearLayout.LayoutParams btncancel_params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
            btncancel_params.rightMargin=DensityUtils.dp2px(5);
            // Both buttons have weight 1, so they split the row equally, with 5 dp margins on
            // either side of the gap between them.
            btncancel_params.weight=1;
            operationLayer.addView(btnCancel,btncancel_params);

            //2.2确认按钮
            btnConfirm =new Button(context);
            btnConfirm.setTextColor(Color.WHITE);
            btnConfirm.setBackgroundResource(R.drawable.radius_blue_solid_rect);
            btnConfirm.setGravity(Gravity.CENTER);
            btnConfirm.setTextSize(TypedValue.COMPLEX_UNIT_SP,14f);
            btnConfirm.setText("确认");
            LinearLayout.LayoutParams btnconfirm_params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
            btnconfirm_params.leftMargin=DensityUtils.dp2px(5);
            btnconfirm_params.weight=1;
            operationLayer.addView(btnConfirm,btnconfirm_params);
        }

        setContentView(rootView);

        otherAction();

        //设置宽度是屏幕宽度的9/10
        WindowManager.LayoutParams params=getWindow().getAttributes();
        int screenWidth= AppInfoUtil.getScreenWidth();
        params.width=(int) (screenWidth*0.9f);
        params.height=WindowManager.LayoutParams.WRAP_CONTENT;
    }

    private void otherAction(){
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no action set, confirm just dismisses without checking the text.
                if(action!=null){

                    String position=edtPos.getText().toString();
                    // Empty input shows a toast and returns before dismiss, so the dialog stays
                    // open for another try.
                    if(EmptyUtils.isEmpty(position)){
                        XT.show("输入为空");
                        return;
                    }
                    // The text is passed on as typed; no trimming is applied here.
                    action.onCompete(position);
                }
                dismiss();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        
        edtPos.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
    }

    /**
     * Each call builds a new adapter over the given list and replaces the previous one.
     */
    public void setKeywords(ArrayList<String> words){
        arr=words;
        arrayAdapter=new PosAutoCompleteAdapter(context, android.R.layout.simple_list_item_1, arr);
        edtPos.setAdapter(arrayAdapter);
    }

    public void setDefault(String pos){
        // A null or empty value leaves the current text untouched.
        if(!EmptyUtils.isEmpty(pos)){
            edtPos.setText(pos);
            // Puts the cursor after the last character so further typing appends.
            edtPos.setSelection(pos.length());
        }
    }

    public void setHint(String hint){
        edtPos.setHint(hint);
    }

    @Override
    public void show() {
        super.show();

        // Waits 100 ms before requesting the keyboard, so the request runs after super.show() has
        // returned; the Handler posts to the looper of the thread that called show().
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showInputManager();
            }
        },100);

    }

    public void setAction(CompeteAction action){
        this.action=action;
    }

    public static interface CompeteAction{
        public void onCompete(String position);
    }

    public void showInputManager(){
    	try {
			// Gets the system service through the application-wide instance; any exception is
			// printed and swallowed, so a failed request just leaves the keyboard closed.
			InputMethodManager imm=(InputMethodManager) PipaApp.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(edtPos, 0);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

    @Override
    public void dismiss() {
        // Clearing before super.dismiss means a later show() starts blank, so prefill with
        // setDefault before each show.
        edtPos.setText(null);
        super.dismiss();
    }
}
