/*
 * Centered dialog for entering a longer piece of text, with cancel and confirm buttons. The
 * constructor runs themeInit, lazyInit and sizeInit in that order: window features are requested
 * before lazyInit sets the content, and the size is applied once content exists. lazyInit builds
 * the whole view tree in code and ends by wiring the buttons in actionInit. Confirm hands the
 * current text to the OnCompleteListener, if one is set, then closes; cancel only closes. show
 * opens the soft keyboard shortly after the dialog appears, and setHintText or setDefault prepare
 * the field beforehand.
 */
package com.torvolio.widgets.dialog_normal;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.torvolio.android.jobseeker.R;
import com.torvolio.utils.AppInfoUtil;
import com.torvolio.utils.DensityUtils;
import com.torvolio.widgets.view.CustomEditText;

public class CustomLongTextEditDialog extends Dialog {
    private static final String Tag = CustomShortTextEditDialog.class.getSimpleName();
    private LinearLayout rootView,editLayer,operationLayer;
    private CustomEditText edtName;
    private Button btnCancel,btnConfirm;
    private View divider;
    
    private OnCompleteListener listener;
    private Context context;
	
	public CustomLongTextEditDialog(Context context){
		super(context);
		this.context=context;
		themeInit();
		lazyInit();
		sizeInit();
	}
    
	
	private void themeInit(){
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
		// Must come before setContentView in lazyInit, or the window rejects the feature request.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		getWindow().setGravity(Gravity.CENTER);
	}
	
	private void lazyInit(){
		rootView=new LinearLayout(context);
		rootView.setOrientation(LinearLayout.VERTICAL);
		
		//编辑层
		editLayer=new LinearLayout(context);
		editLayer.setOrientation(LinearLayout.VERTICAL);
		editLayer.setBackgroundColor(Color.WHITE);
		int editPadding=DensityUtils.dp2px(15);
		// Horizontal padding is 15dp with no top padding; the edit field's 33dp top margin
		// provides the space above it.
		editLayer.setPadding(editPadding, 0, editPadding, DensityUtils.dp2px(20));
		LinearLayout.LayoutParams editlayer_params=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		rootView.addView(editLayer, editlayer_params);
		//修改内容
		edtName=new CustomEditText(context);
		edtName.setHint("请输入");
		edtName.setHintTextColor(Color.parseColor("#959595"));
		edtName.setTextColor(Color.parseColor("#454545"));
		edtName.setPadding(editPadding, 0, editPadding, 0);
		edtName.setBackgroundColor(0);
		// Top-left gravity makes text start at the top of the fixed 150dp field instead of being
		// centred vertically.
		edtName.setGravity(Gravity.TOP|Gravity.LEFT);
		edtName.setClearable(false);
		LinearLayout.LayoutParams editname_params=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DensityUtils.dp2px(150));
		editname_params.topMargin=DensityUtils.dp2px(33);
		editLayer.addView(edtName, editname_params);
		
		divider=new View(context);
		divider.setBackgroundColor(Color.parseColor("#cccccc"));
		LinearLayout.LayoutParams divider_params=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DensityUtils.dp2px(1));
		divider_params.topMargin=DensityUtils.dp2px(20);
		editLayer.addView(divider, divider_params);
		
		//操作层
		operationLayer=new LinearLayout(context);
		operationLayer.setOrientation(LinearLayout.HORIZONTAL);
		operationLayer.setBackgroundColor(0);
		operationLayer.setPadding(DensityUtils.dp2px(30), 0, DensityUtils.dp2px(30), 0);
		LinearLayout.LayoutParams operationlayer_params=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		operationlayer_params.topMargin=DensityUtils.dp2px(20);
		rootView.addView(operationLayer, operationlayer_params);
		//取消
		btnCancel=new Button(context);
		btnCancel.setTextColor(Color.parseColor("#049ff1"));
		btnCancel.setBackgroundResource(R.drawable.radius_blue_stroke_rect);
		btnCancel.setGravity(Gravity.CENTER);
		btnCancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		btnCancel.setText("取消");
		LinearLayout.LayoutParams btncancel_params=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		btncancel_params.rightMargin=DensityUtils.dp2px(5);
		// Both buttons have weight 1 in a horizontal row, so they split the width equally, with a
		// 5dp margin on each side of the gap.
		btncancel_params.weight=1;
		operationLayer.addView(btnCancel, btncancel_params);
		//确认
		btnConfirm=new Button(context);
		btnConfirm.setTextColor(Color.WHITE);
		btnConfirm.setBackgroundResource(R.drawable.radius_blue_solid_rect);
		btnConfirm.setGravity(Gravity.CENTER);
		btnConfirm.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		btnConfirm.setText("确认");
		LinearLayout.LayoutParams btnconfirm_params=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		btnconfirm_params.leftMargin=DensityUtils.dp2px(5);
		btnconfirm_params.weight=1;
		operationLayer.addView(btnConfirm, btnconfirm_params);
		
		setContentView(rootView);
		actionInit();
	}
	
	private void sizeInit(){
		WindowManager.LayoutParams params=getWindow().getAttributes();
		int screenWidth=AppInfoUtil.getScreenWidth();
		// Takes 90% of the screen width; the height wraps the content.
		params.width=(int)(screenWidth*0.9f);
		params.height=LayoutParams.WRAP_CONTENT;
		getWindow().setAttributes(params);
	}
	
	private void actionInit(){
		
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		btnConfirm.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// The listener gets the raw text, which may be empty; dismiss follows either way.
				if(listener!=null) listener.onCompleteEdit(edtName.getText().toString());
				dismiss();
			}
		});

	}
	
	@Override
	public void show() {
		super.show();
		// The 100ms delay gives the window time to attach and focus the field, since a keyboard
		// request made straight after show can be ignored.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				showInputManager();
			}
		}, 100);
	}
	
	@Override
	public void dismiss(){
		super.dismiss();
	}
	
	public void setHintText(String str){
		edtName.setHint(str);
		// Clearing the text makes the new hint visible.
		edtName.setText(null);
	}
	
	public void setDefault(String str){
		edtName.setText(str);
		// Places the cursor after the last character, so typing appends to the default text.
		edtName.setSelection(edtName.getText().toString().length());
	}
	
	public void setListener(OnCompleteListener listener){
		this.listener=listener;
	}
	
	public void showInputManager(){
		try {
			// Any failure is only printed, so a missing input service never crashes the dialog.
			InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(edtName, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public interface OnCompleteListener{
		public void onCompleteEdit(String editText);
	}
}
