/*
 * Shows a centered work-experience picker with two number pickers, years 0 to 50 and months 0 to
 * 11, and passes both integers to a listener on confirm. The ranges and starting values are set
 * once during construction; cancel only closes the dialog.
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
import android.widget.TextView;

import com.torvolio.android.jobseeker.R;
import com.torvolio.utils.ViewFindUtils;

import net.simonvt.numberpicker.NumberPicker;

/**
 * 选择工作经验
 */
public class SetWorkExpDialog extends Dialog {

	private static final String Tag = SetWorkExpDialog.class.getSimpleName();
	private NumberPicker npYear, npMonth;
	private View rootView;
	private TextView tvCancel, tvYes;
	private CompleteListener listener;
	private Context context;

	public SetWorkExpDialog(Context context) {
		super(context);
		this.context = context;
		themeInit();
		lazyInit();
	}

	private void themeInit() {
		getWindow().setGravity(Gravity.CENTER);
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
	}

	private void lazyInit() {
		rootView = LayoutInflater.from(context).inflate(
				R.layout.dialog_set_workexp, null);
		setContentView(rootView);
		tvCancel = (TextView) ViewFindUtils.findViewById(R.id.tv_cancel,
				rootView);
		tvYes = (TextView) ViewFindUtils.findViewById(R.id.tv_yes, rootView);
		npYear = (NumberPicker) ViewFindUtils.findViewById(R.id.np_year,
				rootView);
		npMonth = (NumberPicker) ViewFindUtils.findViewById(R.id.np_month,
				rootView);
		// 设置范围以及初始值
		npYear.setMaxValue(50);
		npYear.setMinValue(0);
		// The pickers start at 2 years and 6 months until the user scrolls.
		npYear.setValue(2);
		// Months stop at 11, so a full twelve months has to be entered as one more year.
		npMonth.setMaxValue(11);
		npMonth.setMinValue(0);
		npMonth.setValue(6);
		actionInit();
	}

	private void actionInit() {
		tvCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dismiss();
			}
		});

		tvYes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Values are read before dismiss. The listener then gets the raw numbers after the
				// dialog closes, e.g. 2 and 6 if the defaults are left.
				int year = npYear.getValue();
				int month = npMonth.getValue();
				dismiss();
				if (listener != null) {
					listener.onComplete(year, month);
				}
			}
		});
	}

	public interface CompleteListener {
		public void onComplete(int year, int month);
	}

	/**
	 * The listener may stay null, in which case confirm only closes the dialog.
	 */
	public void setCompleteListener(CompleteListener listener) {
		this.listener = listener;
	}

}
