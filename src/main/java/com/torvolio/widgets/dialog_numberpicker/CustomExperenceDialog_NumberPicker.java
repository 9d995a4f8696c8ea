/*
 * Lets the user pick a work-experience length with two wheels, one for years 0–79 and one for
 * months 0–11, both labelled with a unit suffix. Confirming strips the suffixes and reports the
 * total in months. When a `CompleteInfoQuestion` is attached, the total is also written as a
 * string under `local_show` in its `hidden_value`. The third button records `-1` there and reports
 * 0. `setData` reads that stored value back and splits it into year and month to preset the
 * wheels.
 */
package com.torvolio.widgets.dialog_numberpicker;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import com.torvolio.android.jobseeker.R;
import com.torvolio.bean.completeinfobean.CompleteInfoQuestion;
import com.torvolio.utils.EmptyUtils;
import com.torvolio.utils.ViewFindUtils;
import com.torvolio.widgets.kankan.wheel.WheelAdapter;

import java.util.ArrayList;

import net.simonvt.numberpicker.NumberPicker;

public class CustomExperenceDialog_NumberPicker extends Dialog {
	private Context context;
	private NumberPicker wheelYears;
	private ArrayList<String> years;
	private WheelAdapter yearAdapter;

	private NumberPicker wheelMonths;
	private ArrayList<String> months;
	private WheelAdapter monthAdapter;

	private Button btnNo;
	private Button btnYes;
	private Button btnEdu;
	private CompleteInfoQuestion question;
	private OnCompeteListener listener;

	public CustomExperenceDialog_NumberPicker(Context context) {
		super(context);
		this.context = context;
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
		initViews();
	}

	public void initViews() {
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_experence_numberpicker, null);

		wheelYears = (NumberPicker) view.findViewById(R.id.np_year);

		years = new ArrayList<String>();
		// Builds 80 labels where each index equals its year count, so a picker value maps directly
		// to `years.get(value)`.
		for (int i = 0; i <= 79; i++) {
			years.add(String.valueOf(i) + "年");
		}
		wheelYears.setDisplayedValues(years.toArray(new String[0]));
		wheelYears.setMinValue(0);
		wheelYears.setMaxValue(years.size() - 1);

		// 该方法的作用是：使滚轮“停止”获取焦点
		wheelYears.getChildAt(0).setFocusable(false);

		wheelMonths = (NumberPicker) view.findViewById(R.id.np_month);
		months = new ArrayList<String>();
		// Same scheme for months: 12 labels, index equals month count.
		for (int i = 0; i <= 11; i++) {
			months.add(String.valueOf(i) + "月");
		}

		wheelMonths.setDisplayedValues(months.toArray(new String[0]));
		wheelMonths.setMinValue(0);
		wheelMonths.setMaxValue(months.size() - 1);

		// 该方法的作用是：使滚轮“停止”获取焦点
		wheelMonths.getChildAt(0).setFocusable(false);

		btnNo = (Button) ViewFindUtils.findViewById(R.id.btn_no, view);
		btnYes = (Button) ViewFindUtils.findViewById(R.id.btn_yes, view);
		btnEdu = (Button) ViewFindUtils.findViewById(R.id.btn_edu, view);

		btnNo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();

			}
		});

		btnYes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String yearStr = years.get(wheelYears.getValue());
				// Drops the one-character unit suffix, e.g. "5年" becomes "5", so the number can be
				// parsed.
				yearStr = yearStr.substring(0, yearStr.length() - 1);

				String monthStr = months.get(wheelMonths.getValue());
				monthStr = monthStr.substring(0, monthStr.length() - 1);

				int year = Integer.parseInt(yearStr);
				int month = Integer.parseInt(monthStr);

				// Zero years and zero months is rejected with a toast, and the dialog stays open.
				if (year == 0 && month == 0) {
					Toast.makeText(context, "请设置您的工作经验", Toast.LENGTH_SHORT).show();
				} else {
					// Converts to total months, e.g. 2 years and 3 months gives 3 + 24 = 27.
					month += year * 12;
					if (question != null) {

						if (month == 0) {
							/*
							 * 默认没有经验
							 */
							if (question != null) {
								question.hidden_value.put("local_show", "-1");
							}
							if (listener != null) {
								listener.onCompete(0);
							}
							dismiss();
							return;
						}

						// The stored value is the total in months as text, the same form `setData`
						// parses back.
						question.hidden_value.put("local_show", month + "");
					}

					if (listener != null) {
						listener.onCompete(month);
					}
					dismiss();
				}
			}
		});

		btnEdu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (question != null) {
					// Stores `-1` instead of a month count and reports 0 to the listener.
					question.hidden_value.put("local_show", "-1");
				}
				if (listener != null) {
					listener.onCompete(0);
				}
				dismiss();
			}
		});

		setContentView(view);

		WindowManager.LayoutParams params = getWindow().getAttributes();
		int screedWidth = context.getResources().getDisplayMetrics().widthPixels;
		// The window is made as wide as the screen, with its height following the content.
		params.width = screedWidth;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		getWindow().setAttributes(params);
	}

	/**
	 * Worked case: "27" gives year 2 and month 3. "-1" gives year 0 and month -1, so the year
	 * wheel moves to 0 while the month wheel keeps its position. A non-numeric value makes
	 * `parseInt` throw, and an empty one is skipped.
	 */
	public void setData(CompleteInfoQuestion question) {
		/*
		 * 1、依据传递进来的工作经验，更新滚轮的选项
		 */
		this.question = question;

		String months = question.hidden_value.get("local_show");
		if (!EmptyUtils.isEmpty(months)) {
			int month = Integer.parseInt(months);
			int year = month / 12;
			month = month % 12;

			setDefault(year, month);
		}

	}

	public void setDefault(int years, int months) {
		String yearStr = years + "年";
		String monthsStr = months + "月";

		// A year count outside 0–79 has no label, so that wheel keeps its current value.
		int pos_year = this.years.indexOf(yearStr);
		if (pos_year >= 0) {
			wheelYears.setValue(this.years.indexOf(yearStr));
		}

		int pos_month = this.months.indexOf(monthsStr);

		if (pos_month >= 0) {
			wheelMonths.setValue(this.months.indexOf(monthsStr));
		}
	}

	public void setListener(OnCompeteListener listener) {
		this.listener = listener;
	}

	public interface OnCompeteListener {
		/**
		 * 完成工作经验选择的回调
		 */
		public void onCompete(int months);
	}
}
