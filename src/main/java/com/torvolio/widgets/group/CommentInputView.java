/*
 * A frame with a text field and a send label works as a comment input that brings up the soft
 * keyboard when it becomes visible and hides itself after the keyboard closes. Pressing send hands
 * the text to the listener, hides the keyboard and clears the field. Inside an Activity, a global
 * layout listener compares the visible window frame with the decor view height and keeps the
 * result in isImmVisible; when it goes from shown to hidden, the view is set GONE after 100 ms.
 * setVisibility then runs the matching keyboard action and calls onShow or onDismiss with the
 * current text.
 */
package com.torvolio.widgets.group;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.torvolio.android.jobseeker.R;
import com.torvolio.utils.EmptyUtils;

/**
 * 评论输入框
 */
public class CommentInputView extends FrameLayout {

	private boolean isImmVisible = false;

	private EditText edt_input;
	private TextView tv_send;

	private ActionListener listener;

	public CommentInputView(final Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate(context, R.layout.layout_comment_input, this);

		tv_send = (TextView) findViewById(R.id.tv_send);
		edt_input = (EditText) findViewById(R.id.edt_input);

		tv_send.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					// The listener gets the text before setInpuText clears it.
					listener.onSendPressed(getInputText());
				}
				hideInputMethodManager();
				setInpuText("");
			}
		});

		// Only an Activity gives access to the decor view, so views in any other context never
		// hide themselves automatically.
		if (context instanceof Activity) {

			getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

				@Override
				public void onGlobalLayout() {

					Activity activity = (Activity) context;
					View decoderView = activity.getWindow().getDecorView();
					int totalHeight = decoderView.getHeight();
					Rect rect = new Rect();
					decoderView.getWindowVisibleDisplayFrame(rect);
					float nowHeight = rect.bottom - rect.top;
					// The keyboard counts as shown when the visible frame is under 80% of the
					// decor height. For example, with a height of 2000 px, 1200 px visible gives
					// 0.6, which counts as shown, while 1900 px gives 0.95, which counts as
					// hidden. nowHeight is a float, so the division is not integer division.
					boolean isShow = (nowHeight / totalHeight) < 0.8f;

					// Only a change of state does anything, so layout passes that leave the
					// keyboard state unchanged are ignored.
					if (isShow != isImmVisible) {
						isImmVisible = isShow;
						if (!isImmVisible) {
							postDelayed(new Runnable() {
								@Override
								public void run() {
									setVisibility(GONE);
								}
							}, 100);
						}
					}
				}
			});
		}

	}

	public CommentInputView(Context context) {
		this(context, null);
	}

	/** 设置输入框文本内容 */
	public void setInpuText(String text) {
		edt_input.setText(text);
		// The caret moves to the end of any non-empty text.
		if (!EmptyUtils.isEmpty(text)) {
			edt_input.setSelection(text.length());
		}
	}

	/** 设置输入框hint显示内容 */
	public void setInputHintText(String text) {
		edt_input.setHint(text);
	}

	/** 获取输入框文本内容 */
	public String getInputText() {
		return edt_input.getText().toString();
	}

	@Override
	public void setVisibility(final int visibility) {
		super.setVisibility(visibility);

		// The actions run 50 ms later on the field's queue. When the layout listener sets the view
		// GONE, this path hides the keyboard and calls onDismiss, so closing the keyboard also
		// reaches the listener.
		edt_input.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (visibility == VISIBLE) {
					edt_input.requestFocus();
					showInputMethodManager();

					if (listener != null) {
						listener.onShow(getInputText());
					}
				} else {

					hideInputMethodManager();
					if (listener != null) {
						listener.onDismiss(getInputText());
					}
				}
			}
		}, 50);

	}

	/** 显示输入法 */
	public void showInputMethodManager() {
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(edt_input, InputMethodManager.SHOW_IMPLICIT);
	}

	/** 隐藏输入法 */
	public void hideInputMethodManager() {
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(edt_input.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/** 设置事件监听器 */
	public void setActionListener(ActionListener listener) {
		this.listener = listener;
	}

	public interface ActionListener {
		/** 输入框显示响应 （输入内容） */
		public void onShow(String inputText);

		/** 输入框消失响应 （输入内容） */
		public void onDismiss(String inputText);

		/** 发布评论响应 （输入内容） */
		public void onSendPressed(String inputText);

	}

}
