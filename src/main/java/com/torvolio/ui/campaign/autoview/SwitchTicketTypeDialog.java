/*
 * Shows a bottom-anchored dialog with two radio-style rows, free and paid, and reports which one
 * is chosen. The constructor stores the starting choice in isFree; themeInit then sets up the
 * window before lazyInit inflates the layout, wires the rows and buttons, and sets the content.
 * Tapping a row flips isFree and swaps the checked and unchecked icons. Submit hands the current
 * isFree to the listener given through setOnChoiceListener, while cancel dismisses the dialog.
 */
package com.torvolio.ui.campaign.autoview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvolio.android.jobseeker.R;
import com.torvolio.utils.DensityUtils;

/**
 * @包名: com.torvolio.ui.campaign.autoview
 * @描述: 切换门票类型
 */
public class SwitchTicketTypeDialog extends Dialog {

	private Context context;
	private ISwitchListener listener;
	/**
	 * Current selection; the default true is overwritten by the constructor before lazyInit reads
	 * it, and each row tap updates it.
	 */
	private boolean isFree = true;
	private View rootView;

    private TextView tv_cancel;
	private TextView tv_submit;
	private RelativeLayout rb_not_free_type;
	private RelativeLayout rb_free_type;
	private ImageView iv_free_type;
	private ImageView iv_not_free_type;

	public SwitchTicketTypeDialog(Context context,boolean isFree) {
		super(context);
		this.context = context;
		this.isFree=isFree;
		// themeInit has to come first: requestFeature must run before setContentView, which
		// lazyInit calls, or Android throws.
		themeInit();
		lazyInit();
	}

	private void lazyInit() {
		rootView = LayoutInflater.from(context).inflate(R.layout.layout_dialog_switch_ticket_type, null);

		tv_submit = (TextView) rootView.findViewById(R.id.tv_submit);
        tv_cancel=(TextView) rootView.findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		rb_not_free_type = (RelativeLayout) rootView.findViewById(R.id.rb_not_free_type);
		rb_free_type = (RelativeLayout) rootView.findViewById(R.id.rb_free_type);

		iv_not_free_type = (ImageView) rootView.findViewById(R.id.iv_not_free_type);
		iv_free_type = (ImageView) rootView.findViewById(R.id.iv_free_type);

        // Draws the starting state from the constructor flag, so a dialog opened with isFree false
        // shows the paid row checked.
        if(isFree){
			iv_not_free_type.setImageResource(R.drawable.ic_radiobutton);
			iv_free_type.setImageResource(R.drawable.icon_man_label_checked);
		}else{
			iv_not_free_type.setImageResource(R.drawable.icon_man_label_checked);
			iv_free_type.setImageResource(R.drawable.ic_radiobutton);
		}

		rb_not_free_type.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isFree = false;
				iv_not_free_type.setImageResource(R.drawable.icon_man_label_checked);
				iv_free_type.setImageResource(R.drawable.ic_radiobutton);

			}
		});
		rb_free_type.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isFree = true;
				iv_free_type.setImageResource(R.drawable.icon_man_label_checked);
				iv_not_free_type.setImageResource(R.drawable.ic_radiobutton);

			}
		});
		// Reports the choice as it stands at tap time and does nothing when no listener is set;
		// this handler does not dismiss the dialog.
		tv_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.choice(isFree);
				}
			}
		});

		setContentView(rootView);
		setDialogSize();
	}

	private void themeInit() {
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);// 背景变暗
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	/**
	 * Spans the full screen width, fixes the height at 220 dp converted to pixels by DensityUtils,
	 * and pins the window to the bottom edge.
	 */
	private void setDialogSize() {
		float width = context.getResources().getDisplayMetrics().widthPixels;
		WindowManager.LayoutParams p = getWindow().getAttributes();
		p.width = WindowManager.LayoutParams.MATCH_PARENT;
		p.height=DensityUtils.dp2px(220);
		getWindow().setGravity(Gravity.BOTTOM);
		getWindow().setAttributes(p);
	}

	/**
	 * The submit handler reads this field on each tap, so the listener may be set before or after
	 * the dialog is shown.
	 */
	public void setOnChoiceListener(ISwitchListener listener) {
		this.listener = listener;
	}

	public interface ISwitchListener {
		void choice(boolean isFree);
	}

}
