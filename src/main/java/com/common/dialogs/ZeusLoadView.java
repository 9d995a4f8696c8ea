package com.common.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Centred blocking dialog: a spinner with loadingText while loading, then the success image with
 * successText, dismissing itself successDismissDelay milliseconds later. Built in code like
 * ZeusToastView.
 */
public class ZeusLoadView extends Dialog {

	LinearLayout windowView;
	ProgressBar progressBar;
	ImageView successImageView;
	TextView textView;

	Handler handler = new Handler();

	String loadingText;
	String successText;
	long successDismissDelay = 1000;
	int successImageResource;

	public ZeusLoadView(Context context) {
		super(context);
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		getWindow().setGravity(Gravity.CENTER);
		initWidgets(context);
	}

	void initWidgets(Context context) {
		int padding = dp2px(18);
		GradientDrawable background = new GradientDrawable();
		background.setColor(Color.parseColor("#dd000000"));
		background.setCornerRadius(dp2px(8));

		windowView = new LinearLayout(context);
		windowView.setOrientation(LinearLayout.VERTICAL);
		windowView.setGravity(Gravity.CENTER);
		windowView.setPadding(padding, padding, padding, padding);
		windowView.setBackground(background);

		progressBar = new ProgressBar(context);
		windowView.addView(progressBar, new LinearLayout.LayoutParams(dp2px(40), dp2px(40)));

		successImageView = new ImageView(context);
		successImageView.setVisibility(View.GONE);
		windowView.addView(successImageView, new LinearLayout.LayoutParams(dp2px(40), dp2px(40)));

		textView = new TextView(context);
		textView.setTextSize(14);
		textView.setTextColor(Color.WHITE);
		textView.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.topMargin = dp2px(10);
		windowView.addView(textView, params);

		setContentView(windowView);
	}

	public ZeusLoadView loadingText(String text) {
		loadingText = text;
		return this;
	}

	public ZeusLoadView successText(String text) {
		successText = text;
		return this;
	}

	public ZeusLoadView successDismissDelay(long delay) {
		successDismissDelay = delay;
		return this;
	}

	public ZeusLoadView successImageResource(int resId) {
		successImageResource = resId;
		return this;
	}

	public void setLoading() {
		handler.removeCallbacksAndMessages(null);
		progressBar.setVisibility(View.VISIBLE);
		successImageView.setVisibility(View.GONE);
		showText(loadingText);
		if (!isShowing()) {
			show();
		}
	}

	public void setSuccessful() {
		handler.removeCallbacksAndMessages(null);
		progressBar.setVisibility(View.GONE);
		if (successImageResource != 0) {
			successImageView.setImageResource(successImageResource);
			successImageView.setVisibility(View.VISIBLE);
		}
		showText(successText);
		if (!isShowing()) {
			show();
		}
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				dismiss();
			}
		}, successDismissDelay);
	}

	private void showText(String text) {
		textView.setText(text);
		textView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
	}

	@Override
	public void dismiss() {
		handler.removeCallbacksAndMessages(null);
		super.dismiss();
	}

	protected final int dp2px(int value) {
		float density = getContext().getResources().getDisplayMetrics().density;
		return (int) (value * density);
	}
}
