/*
 * Builds a centered dialog in code: a title row that starts hidden, a text entry inflated from a
 * layout resource, a 1dp divider, and a 45dp row holding two buttons split by a 1dp line. Both
 * constructors run themeInit before lazyInit, because window features must be requested before
 * lazyInit calls setContentView. The left button reports CONFIRM with the entry's current text and
 * the right button reports CANCEL with an empty string to the single OnClickListener, and each
 * then dismisses the dialog. The public setters change text, visibility and gravity of the views
 * lazyInit created.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvolio.android.jobseeker.R;
import com.torvolio.utils.EmptyUtils;

public class CustomEditDialog extends Dialog {

	private static final String Tag = CustomEditDialog.class.getSimpleName();

	/**
	 * Selector codes handed to OnClickListener.onClick: btnLeft sends CONFIRM and btnRight sends
	 * CANCEL.
	 */
	public static final int CONFIRM = 1;
	public static final int CANCEL = 2;

	private Context context;
	// 0.参数声明部分
	private String titleStr = "提示";
	private String msgStr = "这是一个消息框";
	/**
	 * Default labels that the varargs constructor can replace; lazyInit reads them once when it
	 * creates the buttons.
	 */
	private String btnLeftStr = "确 认";
	private String btnRightStr = "取 消";

	/**
	 * Starts in dp and lazyInit overwrites it with pixels, e.g. 5 at density 2.0 becomes 10; every
	 * corner array built afterwards reads the pixel value.
	 */
	private float childRadius = 5;

	private String COLOR_TITLE = "#ffffff";
	private String COLOR_MSG = "#FFFFFF";
	private String COLOR_NORMAL = "#FFFFFF";
	private String COLOR_PRESSED = "#C0C0C0";
	private String COLOR_DARK_LINE = "#C0C0C0";

	private int BTN_SIZE = 16;
	private int TITLE_SIZE = 16;
	private int MSG_SIZE = 16;

	/**
	 * Content view of the dialog; its children, top to bottom, are layer_1, the inflated entry
	 * view, hor_line and layer_3.
	 */
	private LinearLayout parentLayer;
	private LinearLayout layer_1;
	private TextView tvTitle;

	private View hor_line;

	private LinearLayout layer_2;
	private EditText edtMsg;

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
	public CustomEditDialog(Context context) {
		super(context);
		this.context = context;
		themeInit();
		lazyInit();
	}

	public CustomEditDialog(Context context, String... text) {
		super(context);

		this.context = context;
		// A first extra string becomes the left label and a second the right label; later strings
		// are ignored, and null or none keeps the defaults. They must be stored here, before
		// lazyInit reads them.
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
		// Converted in place, so this must run before any corner radii are built and only once per
		// instance.
		childRadius = dp2px(childRadius);

		// 创建父容器
		parentLayer = new LinearLayout(context);
		parentLayer.setOrientation(LinearLayout.VERTICAL);
		LayoutParams parent_params = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		parentLayer.setLayoutParams(parent_params);
		parentLayer.setBackgroundResource(R.drawable.addcompany_dialog2);

		// 标题布局
		layer_1 = new LinearLayout(context);
		layer_1.setOrientation(LinearLayout.HORIZONTAL);
		layer_1.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		LinearLayout.LayoutParams layer_1_params = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		layer_1.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		parentLayer.addView(layer_1,layer_1_params);
		// Starts GONE, so the entry sits at the top until setTitle shows this row.
		layer_1.setVisibility(View.GONE);
		
		
		// 标题
		tvTitle = new TextView(context);
		tvTitle.setText(titleStr);
		tvTitle.setTextSize(18);
		tvTitle.setTextColor(Color.BLACK);
		tvTitle.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		bgTitle = new GradientDrawable();
		bgTitle.setShape(GradientDrawable.RECTANGLE);
		bgTitle.setColor(Color.parseColor(COLOR_TITLE));
		// The eight values are x/y radius pairs for top-left, top-right, bottom-right and
		// bottom-left, so only the top corners are rounded.
		bgTitle.setCornerRadii(new float[] { childRadius, childRadius, childRadius,
				childRadius, 0, 0, 0, 0 });
		tvTitle.setBackgroundDrawable(bgTitle);
		tvTitle.setPadding(dp2px(5), dp2px(5), dp2px(5), dp2px(5));
		// Replaces the gravity set above, so the title text ends up centered both ways.
		tvTitle.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams title_params = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		layer_1.addView(tvTitle, title_params);
		
		
		View divider = new View(context);
		divider.setBackgroundColor(Color.parseColor(COLOR_DARK_LINE));
		LinearLayout.LayoutParams divider_params = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, dp2px(1));

		// 消息布局
		View view =LayoutInflater.from(context).inflate(R.layout.view_edittext, null);
		// The inflated layout must contain an EditText with id tv_name, or this cast fails.
		edtMsg = (EditText) view.findViewById(R.id.tv_name);
		parentLayer.addView(view);
		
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
		// Rounds only the bottom corners, mirroring bgTitle, which rounds only the top.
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
		// MATCH_PARENT width plus weight 1 on both buttons splits the row evenly: in a 601px row
		// with a 1px line each button first measures 601, the 602px overflow is shared, and each
		// ends at 300. With btnLeft GONE, btnRight takes the whole row.
		LinearLayout.LayoutParams right_params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		right_params.weight = 1;
		// Added first, so btnRight appears at the left edge and btnLeft to the right of the line.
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
		LinearLayout.LayoutParams left_params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		left_params.weight = 1;
		layer_3.addView(btnLeft, left_params);

		// Both calls need the buttons to exist, and btnColorInit also needs childRadius already in
		// pixels.
		btnColorInit();
		actionInit();

		setContentView(parentLayer);
		setWidthScale();
	}

	/**
	 * A non-empty title shows the title row and gives the entry a plain white background. An empty
	 * or null title hides the row again and reuses bgTitle, which has only its top corners
	 * rounded.
	 */
	public void setTitle(String title) {
		tvTitle.setText(title);
		
		if(!EmptyUtils.isEmpty(title)){
			layer_1.setVisibility(View.VISIBLE);
			edtMsg.setBackgroundColor(Color.WHITE);
		}else{
			layer_1.setVisibility(View.GONE);
			edtMsg.setBackgroundDrawable(bgTitle);
		}
	}

	public void setTwiceSelector() {
		btnRight.setVisibility(View.VISIBLE);
		btnLeft.setVisibility(View.VISIBLE);
		line.setVisibility(View.VISIBLE);
	}

	/**
	 * Leaves only btnRight, which still reports CANCEL with an empty string; null text falls back
	 * to a default label.
	 */
	public void setOnceSelector(String text) {

		
		line.setVisibility(View.GONE);
		btnRight.setVisibility(View.VISIBLE);
		btnLeft.setVisibility(View.GONE);
		if (text == null) {
			text = "确定";
		}
		btnRight.setText(text);
	}

	public void setLeftStr(String text) {
		if (text == null) {
			text = "确定";
		}
		btnLeft.setText(text);
	}

	/**
	 * false uses LEFT alone, which also drops vertical centering.
	 */
	public void setMsgCenter(boolean isMsgCenter) {
		if (isMsgCenter) {
			edtMsg.setGravity(Gravity.CENTER);
		} else {
			edtMsg.setGravity(Gravity.LEFT);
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
		// Pressed is listed first because StateListDrawable uses the first entry whose states
		// match; the not-pressed entry covers the rest.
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
		// Three quarters of the screen width with the fraction truncated, e.g. 1080px gives 810px;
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
					// Passes whatever the entry holds at tap time; dismiss runs whether or not a
					// listener is set.
					clickListener.onClick(CONFIRM,edtMsg.getText().toString()); 
				}
				CustomEditDialog.this.dismiss();
			}
		});

		btnRight.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (clickListener != null) {
					clickListener.onClick(CANCEL,"");
				}
				CustomEditDialog.this.dismiss();
			}
		});
	}

	private void themeInit() {
		// requestFeature is only accepted before content is set; the transparent window background
		// lets only the views' own backgrounds show.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	public void setErrorMsg(String msg) {
		msgStr = msg;
		edtMsg.setText(msg);
	}

	/**
	 * Replaces any earlier listener; with null, the buttons only dismiss.
	 */
	public void setOnClickListener(OnClickListener clickListener) {
		this.clickListener = clickListener;

	}

	/**
	 * selector is CONFIRM or CANCEL; str holds the entry text on CONFIRM and is empty on CANCEL.
	 */
	public interface OnClickListener {
		void onClick(int selector,String str);
	}

	/**
	 * Multiplies by display density and truncates, e.g. 5dp at density 1.5 gives 7.5 and returns
	 * 7.
	 */
	private int dp2px(float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale);
	}

	public Context getContextInfo() {

		return this.context;
	}
}
