/*
 * Shows a full-screen guide overlay inflated from popup_window_guide, which the user closes by
 * tapping its confirm image. The constructor inflates the layout, looks up the views and wires the
 * click, so setMargTop can be called right after construction to move the icon down before the
 * window is shown.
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
import com.torvolio.support.Log;

public class GuidePopupWindow extends PopupWindow {

	private Context context;
	private LayoutInflater inflater;
	private View rootView;
	private ImageView iv_guide_icon,iv_guide_sure;
	private ImageView iv_guide_content ;
	private RelativeLayout fl_content;
	private int btnX , btnY, btnW, btnH;
	public GuidePopupWindow(Context context) {
		super();
		this.context = context;
		inflater = LayoutInflater.from(context);
		initView();
	}

	private void initView() {
		rootView = inflater.inflate(R.layout.popup_window_guide, null);
		setContentView(rootView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		rootView.setFocusable(true);
		fl_content = (RelativeLayout)rootView.findViewById(R.id.fl_content);
		iv_guide_icon = (ImageView) rootView.findViewById(R.id.iv_guide_icon);
		iv_guide_content = (ImageView) rootView.findViewById(R.id.iv_guide_content);
		iv_guide_sure = (ImageView) rootView.findViewById(R.id.iv_guide_sure);
		iv_guide_content.measure(0, 0);
		// btnX and btnY add fixed offsets to the content image's left and top edges, and all four
		// values are written to the debug log under the tag Magic.
		btnX = iv_guide_content.getLeft()+217;
		btnY = iv_guide_content.getTop()+540;
		btnW = 80;
		btnH = 206;
		Log.d("Magic", btnX+"/"+btnY+"/"+btnW+"/"+btnH);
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
	 * Sets only the icon's top margin and zeroes the other three; the cast requires the icon's
	 * parent in the layout to be a RelativeLayout, or a ClassCastException is thrown.
	 */
	public void setMargTop(int i){
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) iv_guide_icon.getLayoutParams();
		params.setMargins(0, i, 0, 0);
		iv_guide_icon.setLayoutParams(params);
	}
	
	
}
