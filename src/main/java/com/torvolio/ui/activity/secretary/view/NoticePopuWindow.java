/*
 * Builds a full-width popup for choosing a notice category. The constructor runs initView, which
 * inflates notice_popup, wires its five buttons to one listener from the caller, and relabels the
 * recruitment button with the text passed in. A touch that ends above the ll_notice_popup panel
 * dismisses the popup. It also tells the host NoticeSecretaryActivity to turn its arrow up, so the
 * Context must be that activity.
 */
package com.torvolio.ui.activity.secretary.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;

import com.torvolio.android.jobseeker.R;
import com.torvolio.ui.activity.secretary.activity.NoticeSecretaryActivity;
import com.torvolio.ui.activity.secretary.data.NoticeData;

public class NoticePopuWindow extends PopupWindow {
	private Context context;
	private Button btn_notice_system_informs;
	private Button btn_notice_activities;
	private Button btn_notice_recruitment_dynamic;
	private Button btn_notice_all;
	private Button btn_notice_cancel;
	private View mView;
	private String recruitment;
	/**
	 * One listener serves all five buttons, so it has to tell them apart by the clicked view.
	 */
	private View.OnClickListener popuWindowOnClick;
	private LayoutInflater inflater;

	public NoticePopuWindow(Context context,
			View.OnClickListener popuWindowOnClick, String recruitment) {
		this.context = context;
		this.popuWindowOnClick = popuWindowOnClick;
		this.recruitment = recruitment;
		initView();
	}

	private void initView() {
		inflater = LayoutInflater.from(context);
		mView = inflater.inflate(R.layout.notice_popup, null);

		// 实例化各个view控件
		btn_notice_system_informs = (Button) mView
				.findViewById(R.id.btn_notice_system_informs);
		btn_notice_activities = (Button) mView
				.findViewById(R.id.btn_notice_activities);
		btn_notice_recruitment_dynamic = (Button) mView
				.findViewById(R.id.btn_notice_recruitment_dynamic);
		btn_notice_all = (Button) mView.findViewById(R.id.btn_notice_all);
		btn_notice_cancel = (Button) mView.findViewById(R.id.btn_notice_cancel);

		// The label comes from the constructor argument rather than the layout, and it must be set
		// before the window is shown.
		btn_notice_recruitment_dynamic.setText(recruitment);
		// 设置按钮监听
		setOnClickListener();
		// 设置弹出窗体的View
		this.setContentView(mView);
		// 设置弹出窗体的宽
		this.setWidth(LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// Focusable lets the popup take key input, such as back, while it is open.
		this.setAnimationStyle(R.style.AnimBottom);
		// The alpha byte 0xb0 makes this black background translucent, which dims whatever lies
		// behind the content.
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// mView添加OnTouchListener监听判断获取触屏位置，如果在选择框外面则销毁弹出框
		setOnTouchListener(mView);
	}

	private void setOnClickListener() {
		btn_notice_system_informs.setOnClickListener(popuWindowOnClick);
		btn_notice_activities.setOnClickListener(popuWindowOnClick);
		btn_notice_recruitment_dynamic.setOnClickListener(popuWindowOnClick);
		btn_notice_all.setOnClickListener(popuWindowOnClick);
		btn_notice_cancel.setOnClickListener(popuWindowOnClick);
	}

	private void setOnTouchListener(View mView) {
		mView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// getTop and event.getY are both relative to mView. A y value smaller than the
				// panel's top means the touch landed in the empty strip above the panel.
				int height = mView.findViewById(R.id.ll_notice_popup).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						// 切换箭头方向
						((NoticeSecretaryActivity) context)
								.changeArrowDirection(NoticeData.ARROW_UP);
						dismiss();
					}
				}
				// Returning true claims the gesture from ACTION_DOWN onward, which is what lets
				// the later ACTION_UP reach this listener.
				return true;
			}
		});
	}
}
