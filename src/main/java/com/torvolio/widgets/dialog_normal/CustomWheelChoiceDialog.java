/*
 * Shows a centred dialog with a title and one wheel of string options, and reports the option on
 * the wheel when the user confirms. The constructor applies window styling, then inflates the
 * layout and wires both buttons; setTitle, setData and setListener fill it in afterwards.
 */
package com.torvolio.widgets.dialog_normal;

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
import com.torvolio.widgets.view.CustomWheel;

import java.util.ArrayList;

/**
 * 选项轮盘弹窗
 * */
public class CustomWheelChoiceDialog extends Dialog {
	private static final String Tag = CustomWheelChoiceDialog.class.getSimpleName();
	private Button btnYes, btnNo;
	private Context context;
	private SelectionListener listener;
	private ArrayList<String> datas; // 数据源
	private CustomWheel wheels;
	private TextView tvTitle;

	public CustomWheelChoiceDialog(Context context) {
		super(context);
		this.context = context;
		// themeInit must come first because the no-title feature has to be requested before
		// lazyInit calls setContentView.
		themeInit();
		lazyInit();
	}

	/*
	 * 弹窗整体样式
	 */
	private void themeInit() {
		getWindow().setGravity(Gravity.CENTER);
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
	}

	private void lazyInit() {
		setContentView(R.layout.dialog_wheelchoice);
		WindowManager.LayoutParams params = getWindow().getAttributes();
		int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
		params.width = (int) (screenWidth * 0.8F);
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		getWindow().setAttributes(params);
		btnYes = (Button) findViewById(R.id.btn_yes);
		btnNo = (Button) findViewById(R.id.btn_no);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		wheels = (CustomWheel) findViewById(R.id.wheel_choices);
		btnYes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The wheel's value is read before dismiss and passed on after it, so the listener
				// runs while the dialog is already closing; with no listener the choice is
				// dropped.
				String answer = wheels.getCurrentValue();
				dismiss();
				if (listener != null) {
					listener.onSelected(answer);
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

	// 设置弹窗标题
	public void setTitle(String titleStr) {
		// This takes a String, so it overloads rather than overrides Dialog.setTitle; a call with
		// any other CharSequence goes to Dialog's own title instead of tvTitle.
		tvTitle.setText(titleStr);
	}

	/*
	 * 选择监听事件
	 */
	public void setListener(SelectionListener listener) {
		this.listener = listener;
	}

	/*
	 * 设置数据源
	 */
	public void setData(ArrayList<String> data) {
		// The list is copied before it reaches the wheel, so later changes to the caller's list do
		// not reach datas.
		datas = new ArrayList<String>(data);
		wheels.setData(datas);
	}

	/**
	 * 子弹窗当中选中项事件回调
	 * 
	 */
	public interface SelectionListener {
		void onSelected(String answer);
	}
}
