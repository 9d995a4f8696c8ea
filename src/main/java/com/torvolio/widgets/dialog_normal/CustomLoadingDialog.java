/*
 * Small message box, optionally with a spinning progress bar, shown while work is in progress. The
 * constructor builds everything at once. themeInit makes the window untitled, transparent and not
 * cancelable, and viewsInit lays out a horizontal row of spinner and message text on a rounded,
 * translucent black background. Because the views are built in the constructor, the style passed
 * there is the only one that takes effect; setMessage changes the text afterwards.
 */
package com.torvolio.widgets.dialog_normal;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torvolio.android.jobseeker.R;
import com.torvolio.utils.DensityUtils;

/**
 * 进度条提示窗口
 */
public class CustomLoadingDialog extends Dialog {
	
	public static final int DEFAULT = 0;//使用旋转动画
	public static final int NO_PROGRESSBAR = 1;//不用progressbar
	/**
	 * Read only while viewsInit runs; setting it after construction changes nothing.
	 */
	public int style = DEFAULT;
	private LinearLayout parentLayer;
	private ProgressBar pbBar;
	private TextView tvMsg;
	private GradientDrawable parentLayerBg;
	private Context context;
	private float density;
	
	public CustomLoadingDialog(Context context) {
		super(context);
		this.context = context;
		createDialog();
	}

	public CustomLoadingDialog(Context context, int style) {
		super(context);
		this.style = style;
		this.context = context;
		createDialog();
	}

	private void createDialog() {

		themeInit();

		viewsInit();
	}
	
	private void themeInit() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
		// Neither the back key nor an outside touch closes it, so the caller must call dismiss.
		setCancelable(false);
		setCanceledOnTouchOutside(false);
	}
	
	public Context getContentContext(){
		return context;
	}

	@SuppressWarnings("deprecation")
	private void viewsInit() {
		parentLayer = new LinearLayout(context);
		parentLayer.setOrientation(LinearLayout.HORIZONTAL);
		ViewGroup.LayoutParams parentLayerParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		parentLayer.setLayoutParams(parentLayerParams);
		parentLayer.setPadding(DensityUtils.dp2px( 30),DensityUtils.dp2px(15),DensityUtils.dp2px( 30),DensityUtils.dp2px(15));
		parentLayer.setGravity(Gravity.CENTER);
		parentLayerBg = new GradientDrawable();
		parentLayerBg.setShape(GradientDrawable.RECTANGLE);
		int corner_degree = DensityUtils.dp2px( 2);
		// Eight values, an x and a y radius for each of the four corners, all set to 2dp.
		parentLayerBg.setCornerRadii(new float[]{corner_degree,corner_degree,corner_degree,corner_degree,corner_degree,corner_degree,corner_degree,corner_degree});//左上 右上 右下 左下
		// ARGB with alpha 0xa0 (160 of 255), so roughly 63% opaque black.
		parentLayerBg.setColor(Color.parseColor("#a0000000"));
		parentLayer.setBackgroundDrawable(parentLayerBg);

		// Only the DEFAULT style adds the 22dp spinner; NO_PROGRESSBAR leaves just the text.
		if (style == DEFAULT) {
			pbBar = new ProgressBar(context);
			LayerDrawable pbAnim = (LayerDrawable) context.getResources().getDrawable(R.drawable.rotate_loading_ring_holo);
			pbBar.setIndeterminateDrawable(pbAnim);
			LinearLayout.LayoutParams pbBarParams = new LinearLayout.LayoutParams(DensityUtils.dp2px(22),DensityUtils.dp2px(22));
			pbBarParams.rightMargin = DensityUtils.dp2px(5);
			pbBar.setLayoutParams(pbBarParams);
			parentLayer.addView(pbBar);
		}

		tvMsg = new TextView(context);
		tvMsg.setText("正在加载...");
		tvMsg.setTextColor(Color.WHITE);
		tvMsg.setTextSize(16.0f);
		LinearLayout.LayoutParams tvMsgParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		tvMsg.setLayoutParams(tvMsgParams);
		parentLayer.addView(tvMsg);

		setContentView(parentLayer);
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.width = LayoutParams.WRAP_CONTENT;
		params.height = LayoutParams.WRAP_CONTENT;
		// No dimming, so the screen behind stays fully visible.
		params.dimAmount=0.0f;
		getWindow().setGravity(Gravity.CENTER);
		getWindow().setAttributes(params);
	}

	public Context getContextInfo() {
		return context;
	}

	public void setMessage(String msg) {
		// Replaces the default loading text; CustomHeadView uses this to show its failure message.
		tvMsg.setText(msg);
	}
	
}
