/*
 * Uses the same overlay pattern as InforHrMationPopupWindow, but inflates popup_window_infomation
 * instead. The confirm image dismisses the window, and setMargTop places the icon before it is
 * shown.
 */
package com.torvolio.ui.activity.guide;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.torvolio.android.jobseeker.R;

public class InforJsMationPopupWindow extends PopupWindow {

	private Context context;
	private LayoutInflater inflater;
	private View rootView;
	private ImageView iv_guide_icon,iv_guide_sure;
	public InforJsMationPopupWindow(Context context) {
		super();
		this.context = context;
		inflater = LayoutInflater.from(context);
		initView();
	}

	private void initView() {
		rootView = inflater.inflate(R.layout.popup_window_infomation, null);
		setContentView(rootView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		rootView.setFocusable(true);
		iv_guide_sure = (ImageView) rootView.findViewById(R.id.iv_guide_sure);
		iv_guide_icon = (ImageView) rootView.findViewById(R.id.iv_guide_icon) ;
		
		setOnTouchListener(rootView);

	}
	private void setOnTouchListener(View rootView) {

		iv_guide_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
			}
		});

	}
	
	/**
	 * Argument order is top, then left, which is the reverse of setMargins. A call of
	 * setMargTop(200, 0) moves the icon 200 px down and leaves it flush left; its right and bottom
	 * margins are reset to zero.
	 */
	public void setMargTop(int i,int m){
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) iv_guide_icon.getLayoutParams();
		params.setMargins(m, i, 0, 0);
		iv_guide_icon.setLayoutParams(params);
	}
}
