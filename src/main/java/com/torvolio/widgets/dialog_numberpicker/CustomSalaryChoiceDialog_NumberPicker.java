/*
 * Lets the user build a salary from four digit wheels: hundred-thousands, ten-thousands,
 * thousands, and hundreds with labels "0" … "9" followed by "00元". Confirming combines them into
 * one integer and passes it to the listener. A zero total is refused with a toast. `setDefault`
 * runs the other way, splitting a salary into the same four digits to preset the wheels.
 */
package com.torvolio.widgets.dialog_numberpicker;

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
import android.widget.Toast;

import com.torvolio.android.jobseeker.R;
import com.torvolio.utils.ViewFindUtils;
import com.torvolio.widgets.kankan.wheel.WheelAdapter;

import java.util.ArrayList;

import net.simonvt.numberpicker.NumberPicker;

public class CustomSalaryChoiceDialog_NumberPicker extends Dialog {

	private static final String Tag = CustomSalaryChoiceDialog_NumberPicker.class.getSimpleName();
	private TextView tvTitle;
	private NumberPicker wheelShiwan;
	private NumberPicker wheelWan;
	private NumberPicker wheelQian;
	private NumberPicker wheelBai;

	private ArrayList<String> normalStrs;
	private ArrayList<String> baiStrs;

	private WheelAdapter normalAdapter;
	private WheelAdapter baiAdapter;

	private Button btnYes;
	private Button btnNo;

	private SelectionListener listener;
	private Context context;

	public CustomSalaryChoiceDialog_NumberPicker(Context context) {
		super(context);
		this.context = context;

		// `themeInit` must run first because `requestFeature` has to come before `lazyInit` calls
		// `setContentView`.
		themeInit();
		lazyInit();
	}

	private void themeInit() {
		getWindow().setGravity(Gravity.CENTER);
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
	}

	private void lazyInit() {
		View rootView = LayoutInflater.from(context).inflate(R.layout.dialog_salarychoice_numberpicker, null);

		setContentView(rootView);

		WindowManager.LayoutParams params = getWindow().getAttributes();
		int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
		params.width = screenWidth;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		getWindow().setAttributes(params);

		tvTitle = (TextView) ViewFindUtils.findViewById(R.id.tv_title, rootView);

		wheelShiwan = (NumberPicker) ViewFindUtils.findViewById(R.id.np_shiwan, rootView);
		wheelWan = (NumberPicker) ViewFindUtils.findViewById(R.id.np_wan, rootView);
		wheelQian = (NumberPicker) ViewFindUtils.findViewById(R.id.np_qian, rootView);
		wheelBai = (NumberPicker) ViewFindUtils.findViewById(R.id.np_bai, rootView);

		btnYes = (Button) ViewFindUtils.findViewById(R.id.btn_yes, rootView);
		btnNo = (Button) ViewFindUtils.findViewById(R.id.btn_no, rootView);

		/*
		 * 滚轮的初始化
		 */
		normalStrs = new ArrayList<String>();
		baiStrs = new ArrayList<String>();

		// Labels "0"–"9" sit at matching indexes, so each wheel's value is its digit.
		for (int i = 0; i < 10; i++) {
			normalStrs.add(String.valueOf(i));
		}

		wheelShiwan.setDisplayedValues(normalStrs.toArray(new String[0]));
		wheelShiwan.setMinValue(0);
		wheelShiwan.setMaxValue(normalStrs.size() - 1);

		wheelWan.setDisplayedValues(normalStrs.toArray(new String[0]));
		wheelWan.setMinValue(0);
		wheelWan.setMaxValue(normalStrs.size() - 1);

		wheelQian.setDisplayedValues(normalStrs.toArray(new String[0]));
		wheelQian.setMinValue(0);
		wheelQian.setMaxValue(normalStrs.size() - 1);

		for (int i = 0; i < 10; i++) {
			// Hundreds labels read like "300元"; the index is still the digit.
			baiStrs.add(String.valueOf(i) + "00元");
		}

		wheelBai.setDisplayedValues(baiStrs.toArray(new String[0]));
		wheelBai.setMinValue(0);
		wheelBai.setMaxValue(baiStrs.size() - 1);

		actionInit();
	}

	private void actionInit() {

		btnYes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				  String shiWanStr = normalStrs.get(wheelShiwan.getValue());
				String wanStr = normalStrs.get(wheelWan.getValue());
				String qianStr = normalStrs.get(wheelQian.getValue());
				String baiStr = baiStrs.get(wheelBai.getValue());
				// Removing the trailing unit leaves e.g. "300", so the parsed value is already in
				// hundreds.
				baiStr = baiStr.substring(0, baiStr.length() - 1);

				int shiWan = Integer.parseInt(shiWanStr);
				int wan = Integer.parseInt(wanStr);
				int qian = Integer.parseInt(qianStr);
				int bai = Integer.parseInt(baiStr);

				// Wheels 1, 2, 3, 3 give 100000 + 20000 + 3000 + 300 = 123300; tens and units are
				// always 0.
				int salary = shiWan * 100000 + wan * 10000 + qian * 1000 + bai;

				if (salary <= 0) {
					Toast.makeText(context, "请选择金额...", Toast.LENGTH_SHORT).show();
				} else {
					// The dialog closes before the listener is told the salary.
					dismiss();
					if (listener != null) {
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
	 * `tvTitle` exists from construction on, so this can be called before `show`.
	 */
	public void setTitle(String title) {
		tvTitle.setText(title);
	}

	public void setListener(SelectionListener listener) {
		this.listener = listener;
	}

	/**
	 * E.g. 123456 gives digits 1, 2, 3, 4, and the last 56 is dropped. A salary of 1,000,000 or
	 * more gives a leading digit above 9 with no label, so that wheel is left unchanged.
	 */
	public void setDefault(int salary) {
		/*
		 * 十万
		 */
		int shi_wan = salary / 100000;
		String shi_wan_str = shi_wan + "";

		int shi_wan_index = normalStrs.indexOf(shi_wan_str);
		if (shi_wan_index >= 0) {
			wheelShiwan.setValue(shi_wan_index);
		}

		/*
		 * 万
		 */
		int lower = salary % 100000;
		int wan = lower / 10000;
		String wan_str = wan + "";
		int wan_index = normalStrs.indexOf(wan_str);
		if (wan_index >= 0) {
			wheelWan.setValue(wan_index);
		}

		/*
		 * 千
		 */
		int lower_wan = lower % 10000;
		int qian = lower_wan / 1000;
		String qian_str = qian + "";
		int qian_index = normalStrs.indexOf(qian_str);
		if (qian_index >= 0) {
			wheelQian.setValue(qian_index);
		}

		/*
		 * 百
		 */
		int lower_qian = lower_wan % 1000;
		int bai = lower_qian / 100;
		// The label is rebuilt with the same "00元" suffix so `indexOf` can match the hundreds
		// list.
		String bai_str = bai + "00元";
		int bai_index = baiStrs.indexOf(bai_str);
		if (bai_index >= 0) {
			wheelBai.setValue(bai_index);
		}

	}

	public interface SelectionListener {
		public void onSelected(int salary);
	}

}
