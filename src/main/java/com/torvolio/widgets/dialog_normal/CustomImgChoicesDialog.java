/*
 * Bottom-anchored menu offering camera, album, delete and cancel options for an image. Each tap on
 * an option closes the dialog first. Then, if a listener was set, the tap is routed by view id to
 * the matching ActionListener method; without a listener a tap only closes the dialog.
 * setDeletVisiblity shows or hides the delete option.
 */
package com.torvolio.widgets.dialog_normal;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.torvolio.android.jobseeker.R;
import com.torvolio.utils.ViewFindUtils;

public class CustomImgChoicesDialog extends Dialog implements View.OnClickListener {
	private TextView choose_from_camera,choose_from_albums,delete_checked,tv_cancel;
	private View delete_divider;
	private ActionListener listener;
	
	public CustomImgChoicesDialog(Context context) {
		super(context);
		
		initWidgets(context);
	}
	
	private void initWidgets(Context context){
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		// A transparent background lets the layout's own drawables show, and Gravity.BOTTOM pins
		// the dialog to the bottom of the screen.
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
		getWindow().setGravity(Gravity.BOTTOM);
		setContentView(R.layout.dialog_imgs_choices);
		
		choose_from_camera=(TextView) ViewFindUtils.findViewById(R.id.choose_from_camera, getWindow().getDecorView());
		choose_from_albums=(TextView) ViewFindUtils.findViewById(R.id.choose_from_albums, getWindow().getDecorView());
		delete_checked=(TextView) ViewFindUtils.findViewById(R.id.delete_checked, getWindow().getDecorView());
		delete_divider=ViewFindUtils.findViewById(R.id.delete_divider, getWindow().getDecorView());
		tv_cancel=(TextView) ViewFindUtils.findViewById(R.id.tv_cancel, getWindow().getDecorView());
		
		choose_from_albums.setOnClickListener(this);
		choose_from_camera.setOnClickListener(this);
		delete_checked.setOnClickListener(this);
		tv_cancel.setOnClickListener(this);
		
		WindowManager.LayoutParams params=getWindow().getAttributes();
		params.height=LayoutParams.WRAP_CONTENT;
		// Takes 95% of the screen width, with a light 0.3 dim behind it.
		params.width=(int)(context.getResources().getDisplayMetrics().widthPixels*0.95f);
		params.dimAmount=0.3f;
		getWindow().setAttributes(params);
	}
	
	public void setListener(ActionListener listener) {
		this.listener = listener;
	}
	
	//显示操作开关
	public void setDeletVisiblity(int value){
		// The divider is toggled together with the delete item so no stray line remains when the
		// item is hidden; value takes View.VISIBLE, INVISIBLE or GONE.
		delete_checked.setVisibility(value);
		delete_divider.setVisibility(value);
	}
	
	@Override
	public void onClick(View v) {
		// Dismissing before the callback means listener code that opens the camera or gallery
		// starts with this dialog already closed.
		dismiss();
		
		if(listener!=null){
			switch (v.getId()) {
			case R.id.tv_cancel:
				listener.onCancel();
				break;
			case R.id.choose_from_camera:
				listener.onChooseFromCamera();
				break;
			case R.id.choose_from_albums:
				listener.onChooseFromAlbums();
				break;
			case R.id.delete_checked:
				listener.onDeleteChecked();
				break;
			default:
				break;
			}
		}
	}
	
	
	public interface ActionListener{
		public void onCancel();
		public void onChooseFromCamera();
		public void onChooseFromAlbums();
		public void onDeleteChecked();
	}

}
