/*
 * Shows a single-choice wheel of strings in a full-width, centered dialog with a dimmed
 * background, and hands the picked string to a SelectionListener. The constructor sets the window
 * features and loads the layout. setData must then supply the list before setDefault or the
 * confirm button is used, since both read it. Confirm dismisses the dialog and then reports the
 * choice; the other button only dismisses.
 */
package com.torvolio.widgets.dialog_wheel;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.torvolio.android.jobseeker.R;
import com.torvolio.utils.EmptyUtils;
import com.torvolio.widgets.kankan.wheel.ArrayWheelAdapter;
import com.torvolio.widgets.kankan.wheel.WheelView;

import java.util.ArrayList;

public class CustomWheelChoiceDialog_Wheel extends Dialog {
	private static final String Tag = CustomWheelChoiceDialog_Wheel.class.getSimpleName();
	private Context context;
	private WheelView wheels;
	private Button btnYes;
	private Button btnNo;
	private TextView tvTitle;
	private SelectionListener listener;
	private ArrayList<String> datas;

	public CustomWheelChoiceDialog_Wheel(Context context) {
		super(context );
		this.context = context;
		themeInit();
		lazyInit();
	}

	private void themeInit() {
		this.getWindow().setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER);
		// Requested before setContentView in lazyInit, as a window requires.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
	}

	private void lazyInit() {
		setContentView(R.layout.dialog_wheelchoice_wheel);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		int width = context.getResources().getDisplayMetrics().widthPixels;
		lp.width = width;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		getWindow().setAttributes(lp);
		
		btnYes = (Button) findViewById(R.id.btn_yes);
		btnNo = (Button) findViewById(R.id.btn_no);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		wheels = (WheelView) findViewById(R.id.wheel_choices);
		btnYes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The index is valid for datas because the adapter was built from that same list
				// in setData.
				int index = wheels.getCurrentItem();
				String answer = datas.get(index);
				// Dismiss is requested before the listener is called, so the callback runs after
				// the dialog has been asked to close.
				dismiss();
				if (listener != null) {
					listener.onSelected(answer);
				}
			}
		});
		btnNo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dismiss();
			}
		});
	}
	
	public void setTitle(String title){
		tvTitle.setText(title);
	}
	
	public void setDefault(String defaultStr){
		// Moves the wheel to the first entry equal to defaultStr; an empty or unknown value leaves
		// the current position unchanged.
		if(!EmptyUtils.isEmpty(defaultStr)){
			if(datas.indexOf(defaultStr)>=0){
				wheels.setCurrentItem(datas.indexOf(defaultStr));
			}
		}
	}

	public void setListener(SelectionListener listener) {
		this.listener = listener;
	}

	public void setData(ArrayList<String> data) {
		// Copies the list so later changes to the caller's list can't shift the indexes that
		// confirm uses; the wheel then restarts at the first entry.
		this.datas = new ArrayList<String>(data);
		wheels.setAdapter(new ArrayWheelAdapter<String>(datas.toArray(new String[]{})));
		wheels.setCurrentItem(0);
		wheels.invalidate();
		if(datas.size()>=5){
			wheels.setCyclic(true);
		} else {
			wheels.setCyclic(true);
		}
	}

	public static interface SelectionListener {
		public void onSelected(String answer);
	}
}
