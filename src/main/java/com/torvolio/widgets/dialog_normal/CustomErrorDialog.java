/*
 * Shows a centered dialog built in code: a title row that starts hidden, a centered message, a 1dp
 * divider, and a 45dp row with two buttons split by a 1dp line. Both constructors request window
 * features in themeInit before lazyInit builds the views and calls setContentView. Tapping btnLeft
 * reports CONFIRM and btnRight reports CANCEL to the single OnClickListener, with no text, then
 * the dialog dismisses itself. Setters called after construction change the title, message, button
 * labels, which buttons show, gravity, text size and padding of the views lazyInit created.
 */
package com.torvolio.widgets.dialog_normal;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvolio.utils.EmptyUtils;

public class CustomErrorDialog extends Dialog {

	private static final String Tag = CustomErrorDialog.class.getSimpleName();

	/**
	 * Codes passed to OnClickListener.onClick: CONFIRM from btnLeft, CANCEL from btnRight.
	 */
	public static final int CONFIRM = 1;
	public static final int CANCEL = 2;

	private Context context;
	// 0.参数声明部分
	private String titleStr = "提示";
	/**
	 * Shown in tvMsg when the dialog is built; setErrorMsg replaces both this field and the
	 * displayed text.
	 */
	private String msgStr = "这是一个消息框";
	private String btnLeftStr = "确 认";
	private String btnRightStr = "取 消";

	/**
	 * Given in dp and turned into pixels at the start of lazyInit, e.g. 5 at density 3.0 becomes
	 * 15, before any corner radii read it.
	 */
	private float childRadius = 5;

	private String COLOR_TITLE = "#ffffff";
	private String COLOR_MSG = "#FFFFFF";
	private String COLOR_NORMAL = "#FFFFFF";
	private String COLOR_PRESSED = "#C0C0C0";
	private String COLOR_DARK_LINE = "#C0C0C0";

	/**
	 * Sizes in sp, since setTextSize without a unit uses sp; TITLE_SIZE and MSG_SIZE are read when
	 * the title and message are built, and BTN_SIZE for both buttons.
	 */
	private int BTN_SIZE = 16;
	private int TITLE_SIZE = 16;
	private int MSG_SIZE = 16;

	/**
	 * Content view; its children, top to bottom, are layer_1, layer_2, hor_line and layer_3.
	 */
	private LinearLayout parentLayer;
	private LinearLayout layer_1;
	private TextView tvTitle;

	private View hor_line;

	private LinearLayout layer_2;
	private TextView tvMsg;

	private LinearLayout layer_3;
	private Button btnLeft;
	private Button btnRight;
	private View line;

	// 颜色
	private GradientDrawable bgTitle;
	private GradientDrawable bgLayer3;

	// 按钮点击效果
	private GradientDrawable bgNormal;
	private GradientDrawable bgPressed;
	private StateListDrawable right_sld;
	private StateListDrawable left_sld;

	// 响应事件
	private OnClickListener clickListener;

	// /构造参数设置
	public CustomErrorDialog(Context context) {
		super(context);
		this.context = context;
		// themeInit must come first because requestFeature is rejected once lazyInit has called
		// setContentView.
		themeInit();
		lazyInit();
	}

	public CustomErrorDialog(Context context, String... text) {
		super(context);

		this.context = context;
		// The first extra string replaces the left label and a second the right label; more are
		// ignored, and null or none keeps the defaults.
		if (text != null && text.length > 0) {
			btnLeftStr = text[0];
			if (text.length > 1) {
				btnRightStr = text[1];
			}
		}

		themeInit();
		lazyInit();
	}

	public Context getContentContext() {
		return this.context;
	}

	private void lazyInit() {
		childRadius = dp2px(childRadius);

		// 创建父容器
		parentLayer = new LinearLayout(context);
		parentLayer.setOrientation(LinearLayout.VERTICAL);
		LayoutParams parent_params = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		parentLayer.setLayoutParams(parent_params);
		// Transparent, so the visible card comes from the rounded message or title background on
		// top and the button row's background at the bottom.
		parentLayer.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		
		
		// 标题布局
		layer_1 = new LinearLayout(context);
		layer_1.setOrientation(LinearLayout.HORIZONTAL);
		layer_1.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		LinearLayout.LayoutParams layer_1_params = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		layer_1.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		parentLayer.addView(layer_1,layer_1_params);
		// Hidden at first, so the message is the top of the card until setTitle shows this row.
		layer_1.setVisibility(View.GONE);
		
		
		// 标题
		tvTitle = new TextView(context);
		tvTitle.setText(titleStr);
		tvTitle.setTextSize(TITLE_SIZE);
		tvTitle.setTextColor(Color.BLACK);
		tvTitle.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		bgTitle = new GradientDrawable();
		bgTitle.setShape(GradientDrawable.RECTANGLE);
		bgTitle.setColor(Color.parseColor(COLOR_TITLE));
		// Radius pairs run top-left, top-right, bottom-right, bottom-left, so only the top two
		// corners are rounded.
		bgTitle.setCornerRadii(new float[] { childRadius, childRadius, childRadius,
				childRadius, 0, 0, 0, 0 });
		tvTitle.setBackgroundDrawable(bgTitle);
		tvTitle.setPadding(dp2px(5), dp2px(5), dp2px(5), dp2px(5));
		tvTitle.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams title_params = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		layer_1.addView(tvTitle, title_params);
		
		
		View divider = new View(context);
		divider.setBackgroundColor(Color.parseColor(COLOR_DARK_LINE));
		LinearLayout.LayoutParams divider_params = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, dp2px(1));

		// 消息布局
		layer_2 = new LinearLayout(context);
		layer_2.setOrientation(LinearLayout.HORIZONTAL);
		layer_2.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		LinearLayout.LayoutParams layer_2_params = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		parentLayer.addView(layer_2, layer_2_params);

		tvMsg = new TextView(context);
		tvMsg.setText(msgStr);
		tvMsg.setTextSize(MSG_SIZE);
		tvMsg.setTextColor(Color.BLACK);
		tvMsg.setGravity(Gravity.CENTER);
		// Shares the bgTitle instance, so while the title row is hidden the message carries the
		// rounded top corners.
		tvMsg.setBackgroundDrawable(bgTitle);
		// Top and bottom padding of 15dp and 20dp give the message vertical room; setMsgPadding
		// can replace all four values.
		tvMsg.setPadding(dp2px(5), dp2px(15), dp2px(5), dp2px(20));
		LinearLayout.LayoutParams msg_params = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		layer_2.addView(tvMsg, msg_params);
		
		hor_line = new View(context);
		hor_line.setBackgroundColor(Color.parseColor(COLOR_DARK_LINE));
		LinearLayout.LayoutParams hor_line_params = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, dp2px(1));
		parentLayer.addView(hor_line, hor_line_params);
		// 按钮布局
		layer_3 = new LinearLayout(context);
		layer_3.setOrientation(LinearLayout.HORIZONTAL);
		bgLayer3 = new GradientDrawable();
		bgLayer3.setColor(Color.WHITE);
		bgLayer3.setCornerRadii(new float[] { 0, 0, 0, 0, childRadius,
				childRadius, childRadius, childRadius });
		layer_3.setBackgroundDrawable(bgLayer3);
		LinearLayout.LayoutParams layer_3_params = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, dp2px(45));
		parentLayer.addView(layer_3, layer_3_params);

		// 按钮右
		btnRight = new Button(context);
		// 设置内边距
		btnRight.setPadding(dp2px(5), dp2px(5), dp2px(5), dp2px(5));
		btnRight.setGravity(Gravity.CENTER);
		btnRight.setTextSize(BTN_SIZE);
		
		btnRight.setText(btnRightStr);
		btnRight.setTextColor(Color.parseColor("#049ff1"));
		Log.e("ssss", "right text " +btnRight.getText().toString() );
		// Equal weight with MATCH_PARENT width splits the row: in a 401px row with a 1px line each
		// button first measures 401, the 402px overflow is shared, and each ends at 200. Once
		// btnLeft is GONE, btnRight fills the row.
		LinearLayout.LayoutParams right_params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		right_params.weight = 1;
		// Added before btnLeft, so btnRight appears at the left edge of the row.
		layer_3.addView(btnRight, right_params);

		// 按钮中线
		line = new View(context);
		line.setBackgroundColor(Color.parseColor(COLOR_DARK_LINE));
		LinearLayout.LayoutParams line_params = new LinearLayout.LayoutParams(
				dp2px(1), LayoutParams.MATCH_PARENT);
		layer_3.addView(line, line_params);

		// 按钮左
		btnLeft = new Button(context);
		btnLeft.setText(btnLeftStr);
		btnLeft.setTextSize(BTN_SIZE);
		btnLeft.setPadding(dp2px(5), dp2px(5), dp2px(5), dp2px(5));
		btnLeft.setGravity(Gravity.CENTER);
		btnLeft.setTextColor(Color.parseColor("#049ff1"));
		Log.e("ssss", "right text " +btnLeft.getText().toString() );	
		LinearLayout.LayoutParams left_params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		left_params.weight = 1;
		layer_3.addView(btnLeft, left_params);

		// Both need the buttons built; btnColorInit also relies on childRadius being in pixels.
		btnColorInit();
		actionInit();

		setContentView(parentLayer);
		setWidthScale();
	}

	/**
	 * A non-empty title shows the row and gives the message a flat white background; null or empty
	 * hides the row and returns the message to the top-rounded bgTitle.
	 */
	public void setTitle(String title) {
		tvTitle.setText(title);
		
		if(!EmptyUtils.isEmpty(title)){
			layer_1.setVisibility(View.VISIBLE);
			tvMsg.setBackgroundColor(Color.WHITE);
		}else{
			layer_1.setVisibility(View.GONE);
			tvMsg.setBackgroundDrawable(bgTitle);
		}
	}

	/**
	 * Makes both buttons and the separating line visible again after setOnceSelector.
	 */
	public void setTwiceSelector() {
		btnRight.setVisibility(View.VISIBLE);
		btnLeft.setVisibility(View.VISIBLE);
		line.setVisibility(View.VISIBLE);
	}

	/**
	 * Keeps only btnRight, which still reports CANCEL; null text becomes a default label, while an
	 * empty string is shown as is.
	 */
	public void setOnceSelector(String text) {

		Log.e("ssss", "setOnceSelector " +text );	
		line.setVisibility(View.GONE);
		btnRight.setVisibility(View.VISIBLE);
		btnLeft.setVisibility(View.GONE);
		if (text == null) {
			text = "确定";
		}
		btnRight.setText(text);
	}

	public void setLeftStr(String text) {
		Log.e("ssss", "setLeftStr " +text );
		if (text == null) {
			text = "确定";
		}
		btnLeft.setText(text);
	}

	/**
	 * false applies LEFT alone, which also drops vertical centering.
	 */
	public void setMsgCenter(boolean isMsgCenter) {
		if (isMsgCenter) {
			tvMsg.setGravity(Gravity.CENTER);
		} else {
			tvMsg.setGravity(Gravity.LEFT);
		}
	}

	public void setRightStr(String text) {
		if (text == null) {
			text = "取消";
		}
		btnRight.setText(text);
	}

	private void btnColorInit() {
		bgNormal = new GradientDrawable();
		bgNormal.setCornerRadii(new float[] { childRadius, childRadius,
				childRadius, childRadius, childRadius, childRadius,
				childRadius, childRadius });
		bgNormal.setColor(Color.parseColor(COLOR_NORMAL));

		bgPressed = new GradientDrawable();
		bgPressed.setCornerRadii(new float[] { childRadius, childRadius,
				childRadius, childRadius, childRadius, childRadius,
				childRadius, childRadius });
		bgPressed.setColor(Color.parseColor(COLOR_PRESSED));

		right_sld = new StateListDrawable();
		// StateListDrawable picks the first matching entry, so the pressed state must come before
		// the not-pressed one.
		right_sld.addState(new int[] { android.R.attr.state_pressed },
				bgPressed);
		right_sld
				.addState(new int[] { -android.R.attr.state_pressed }, bgNormal);

		left_sld = new StateListDrawable();
		left_sld.addState(new int[] { android.R.attr.state_pressed }, bgPressed);
		left_sld.addState(new int[] { -android.R.attr.state_pressed }, bgNormal);

		btnLeft.setBackgroundDrawable(left_sld);
		btnRight.setBackgroundDrawable(right_sld);
	}

	private void setWidthScale() {
		float width = context.getResources().getDisplayMetrics().widthPixels;
		Log.d(Tag, "window width " + width);
		WindowManager.LayoutParams p = getWindow().getAttributes();
		// Three quarters of the screen width, truncated to whole pixels, e.g. 720px gives 540px;
		// the height wraps the content.
		p.width = (int) (width * 3 / 4f);
		p.height = WindowManager.LayoutParams.WRAP_CONTENT;
		Log.d(Tag, "window width is " + p.width);

		getWindow().setGravity(Gravity.CENTER);
		getWindow().setAttributes(p);
	}

	private void actionInit() {
		btnLeft.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (clickListener != null) {
					// Only the selector code reaches the listener; dismiss follows even when no
					// listener is set.
					clickListener.onClick(CONFIRM); 
				}
				CustomErrorDialog.this.dismiss();
			}
		});

		btnRight.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (clickListener != null) {
					clickListener.onClick(CANCEL);
				}
				CustomErrorDialog.this.dismiss();
			}
		});
	}

	private void themeInit() {
		// Must run before any content is set; dims the activity behind and clears the window
		// background.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	public void setErrorMsg(String msg) {
		msgStr = msg;
		tvMsg.setText(msg);
	}

	/**
	 * Replaces any earlier listener; null leaves the buttons only dismissing.
	 */
	public void setOnClickListener(OnClickListener clickListener) {
		this.clickListener = clickListener;

	}

	public interface OnClickListener {
		/**
		 * selector is CONFIRM or CANCEL, the only information a tap delivers.
		 */
		void onClick(int selector);
	}

	/**
	 * Scales by display density and truncates, e.g. 15dp at density 2.75 gives 41.25 and returns
	 * 41.
	 */
	private int dp2px(float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale);
	}

	public Context getContextInfo() {

		return this.context;
	}

	/**
	 * The value is in sp and replaces the TITLE_SIZE applied at build time.
	 */
	public void setTitleSize(int title_size) {
		this.tvTitle.setTextSize(title_size);
	}

	/**
	 * Arguments are dp converted with dp2px, e.g. 10 at density 2.0 becomes 20px; they replace the
	 * 5/15/5/20 dp set in lazyInit.
	 */
	public void setMsgPadding(int left, int top, int right, int bottom) {
		tvMsg.setPadding(dp2px(left), dp2px(top), dp2px(right), dp2px(bottom));
	}

	/**
	 * Replaces the 5dp padding on each side set in lazyInit, with the same dp-to-pixel conversion.
	 */
	public void setTitlePadding(int left, int top, int right, int bottom) {
		tvTitle.setPadding(dp2px(left), dp2px(top), dp2px(right), dp2px(bottom));
	}
	
}
