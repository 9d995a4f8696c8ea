/*
 * Shows a delete-confirmation dialog inflated from the dialog_delete layout. The yes button calls
 * the optional OnDelete listener and then dismisses the dialog; the back button only dismisses it.
 * The constructor removes the title bar and clears the window background before initViews sets the
 * content, because window features must be requested first.
 */
package com.torvolio.widgets.dialog_normal;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.torvolio.android.jobseeker.R;
import com.torvolio.utils.ViewFindUtils;

/**
 * 自定义弹窗-删除
 */
public class CustomDeleteDialog extends Dialog {
	
	private Button backBtn;
	private Button yesBtn;
	private Context context;
	private OnDelete listener;
	
	
	public CustomDeleteDialog(Context context) {
		super(context);
		this.context = context;
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
		initViews();
	}
	
	public void initViews() {
		LayoutInflater infater = LayoutInflater.from(context);
		View rootView = infater.inflate(R.layout.dialog_delete, null);
		backBtn = (Button) ViewFindUtils.findViewById(R.id.btn_back, rootView);
		yesBtn = (Button) ViewFindUtils.findViewById(R.id.btn_yes, rootView);
		// Without a listener, the yes button still closes the dialog.
		yesBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(listener != null) {
					listener.onDelete();
				}
				dismiss();
			}
		});
		
		backBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				dismiss();
			}
		});
		setContentView(rootView);
		float width =  context.getResources().getDisplayMetrics().widthPixels;
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // The width is 80% of the screen width, so 1080px gives 864px; the height wraps the
        // content.
        lp.width = (int) (0.8f * width);
        lp.height=WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(lp);
	}
	
	public void setListener(OnDelete listener) {
		this.listener = listener;
	}
	
	public interface OnDelete {
		public void onDelete();
	}

}
