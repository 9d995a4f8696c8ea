/*
 * Shows a bottom-anchored, full-width sheet that lets the user pick a photo source, reporting
 * FROM_ALBUM (1) or FROM_CAMERA (2) to the registered onSelectedListener. The constructor runs
 * themeInit before init because the window feature has to be requested before any content is set;
 * init then inflates the layout, wires the click handlers and sizes the window. Callers register
 * the listener with setOnSelectedListener before the user taps. Without a listener the two source
 * options do nothing, and only cancel, back or an outside touch closes the sheet.
 */
package com.torvolio.widgets.dialog_normal;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.torvolio.android.jobseeker.R;

/**
 * 自定义照片来源选择对话框
 */
public class CustomPhotoSelectDialog extends Dialog{
	
	private static final String Tag=CustomPhotoSelectDialog.class.getSimpleName();
	private Context context;
	
	private TextView tvFromAlbum;
	private TextView tvFromCamera;
	private Button btnCancel;
	
	/**
	 * Codes passed to onSelected; callers compare the argument against these values.
	 */
	public static final int FROM_ALBUM=1;
	public static final int FROM_CAMERA=2;
	
	private onSelectedListener listener;
	
	public CustomPhotoSelectDialog(Context context) {
		super(context);
		this.context=context;
		themeInit();
		init();
	}

	private void themeInit(){
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);    //没有标题,(此处必须先写这句代码)
		getWindow().setBackgroundDrawable(new ColorDrawable(0));    //设置dialog的背景色
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);  //添加黑色半透明背景
		getWindow().setGravity(Gravity.BOTTOM);
		// Lets the back key and a touch outside the sheet close it without any listener call.
		setCancelable(true);       
		setCanceledOnTouchOutside(true);
	}
	
	private void init(){
		setContentView(R.layout.dialog_choose_photoorigin);
		tvFromAlbum=(TextView) findViewById(R.id.tv_from_album);
		tvFromCamera=(TextView) findViewById(R.id.tv_from_camera);
		btnCancel=(Button) findViewById(io.rong.imkit.R.id.btn_cancel);
		actionInit();
		//获取窗口的宽、高
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
        
        // The window takes the full screen width in pixels, e.g. 1080 on a 1080-pixel-wide
        // display; the height wraps the layout's content.
        float windowWidth = dm.widthPixels;
        float windowHeight = dm.heightPixels ;
        WindowManager.LayoutParams windowParams = getWindow().getAttributes();
        windowParams.width = (int) windowWidth;
        windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		getWindow().setAttributes(windowParams);
	}

	private void actionInit(){
		tvFromAlbum.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(listener!=null){
					// Dismisses before calling the listener, so the sheet is already closing when
					// the callback runs.
					dismiss();
					listener.onSelected(FROM_ALBUM);
				}
				
			}
		});
		
		tvFromCamera.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(listener!=null){
					dismiss();
					listener.onSelected(FROM_CAMERA);
				}
				
			}
		});
		
		
		btnCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Cancel only dismisses; no listener call is made.
				dismiss();
				
			}
		});
	}
	
	public void setOnSelectedListener(onSelectedListener listener) {
		this.listener=listener;
	}
	
	/**
	 * Callback receiving FROM_ALBUM or FROM_CAMERA; the parameter is a source code, not a row
	 * index.
	 */
	public interface onSelectedListener{
		void onSelected(int position);
	}
}
