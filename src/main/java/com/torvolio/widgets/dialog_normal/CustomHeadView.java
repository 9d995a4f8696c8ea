/*
 * Shows a picture in a dimmed, cancelable dialog, either as a rounded square or full screen. The
 * constructor picks the layout. init2 gives a full-screen, fit-center image that closes on tap.
 * init gives a square window 70% of the screen wide, holding a RoundImageView with rounded corners
 * and a grey border, and it is also the fallback if init2 throws. setBitmap then loads a URL into
 * the image view through ImgLoader, showing a CustomLoadingDialog until the load ends, and posts
 * each UI change through the Handler made in the constructor.
 */
package com.torvolio.widgets.dialog_normal;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.torvolio.imageloader.ImgLoader;
import com.torvolio.utils.AppInfoUtil;
import com.torvolio.utils.DensityUtils;

public class CustomHeadView extends Dialog{

	private LinearLayout rootView;
	private ImageView headView;
	/**
	 * Created in the constructor, so it posts to the looper of the thread that builds the dialog;
	 * setBitmap's loader callbacks use it to reach that thread.
	 */
	private Handler handler;
	
	public CustomHeadView(Context context,String... url) {
		super(context);
		handler=new Handler();
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		setCancelable(true);
		setCanceledOnTouchOutside(true);
		getWindow().setBackgroundDrawable(new ColorDrawable());
		try {
			// A varargs call with no URLs passes an empty array, not null, so init runs only when
			// null is passed explicitly or init2 throws.
			if(url!=null)init2(context);
			else init(context);
		} catch (Exception e) {
			init(context);
		}
	}
	
	protected void init(Context context){
		rootView=new LinearLayout(context);
		
		headView=new RoundImageView(context);
		LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		headView.setScaleType(ScaleType.FIT_XY);
		rootView.addView(headView, params);
		
		setContentView(rootView);
		WindowManager.LayoutParams win_params=getWindow().getAttributes();
		win_params.width=(int)(AppInfoUtil.getScreenWidth()*0.7f);
		win_params.height=win_params.width;
		win_params.dimAmount=0.75f;
		getWindow().setAttributes(win_params);
	}
	
	protected void init2(Context context){
		rootView=new LinearLayout(context);
		headView=new ImageView(context);

		LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		params.gravity=Gravity.CENTER;
		headView.setScaleType(ScaleType.FIT_CENTER);
		rootView.addView(headView, params);
		headView.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		setContentView(rootView);
		WindowManager.LayoutParams win_params=getWindow().getAttributes();
		// Matching the parent on both axes makes the window full screen, and dimAmount 0.75
		// darkens what lies behind it.
		win_params.width=LayoutParams.MATCH_PARENT;
		win_params.height=LayoutParams.MATCH_PARENT;
		win_params.dimAmount=0.75f;
		getWindow().setAttributes(win_params);
	}
	
	public void setBitmap(String imgUrl){
		
		// A new loading dialog is made for each call, and each callback below is responsible for
		// dismissing it.
		final CustomLoadingDialog loadingDialog=new CustomLoadingDialog(getContext());
		ImgLoader.load(imgUrl, headView, new ImageLoadingListener() {			
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				handler.post(new Runnable() {					
					@Override
					public void run() {
						loadingDialog.show();
					}
				});
			}			
			@Override
			public void onLoadingFailed(String imageUri, View view,
					FailReason failReason) {
				loadingDialog.setMessage("图片下载失败!");
				// The failure text stays visible for one second, then both the loading dialog and
				// this dialog close.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						loadingDialog.dismiss();
						dismiss();
					}
				}, 1000);
			}			
			@Override
			public void onLoadingComplete(String imageUri, View view,
					final Bitmap bitmap) {
				handler.post(new Runnable() {					
					@Override
					public void run() {
						loadingDialog.dismiss();
						headView.setImageBitmap(bitmap);
					}
				});
			}			
			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						loadingDialog.dismiss();
					}
				});
			
			}
		});
	}
	
	private class RoundImageView extends ImageView{
		
		public RoundImageView(Context context, AttributeSet attrs) {
			super(context, attrs);
			// Software layers are used because clipPath is not supported on hardware-accelerated
			// canvases in older Android versions.
			setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		public RoundImageView(Context context) {
			this(context, null);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			int w=getMeasuredWidth();
			int h=getMeasuredHeight();
			int radius=DensityUtils.dp2px(12);
			RectF rectF=new RectF(0, 0, w, h);
			Path path=new Path();
			path.addRoundRect(rectF, radius, radius, Path.Direction.CCW);
			canvas.save();
			// Clipping to a 12dp rounded rectangle before super.onDraw cuts the bitmap's corners;
			// restore then lifts the clip so the border can be drawn.
			canvas.clipPath(path, Region.Op.INTERSECT);
			super.onDraw(canvas);
			canvas.restore();
			
			Paint paint=new Paint();
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(DensityUtils.dp2px(2));
			paint.setColor(Color.parseColor("#cccccc"));
			// The 2dp stroke is centred on a line inset by 1dp, so it covers the outer 0–2dp band
			// without being cut at the view edges; the 10dp radius is reduced to follow that
			// inset.
			rectF=new RectF(DensityUtils.dp2px(1), DensityUtils.dp2px(1), w-DensityUtils.dp2px(1), h-DensityUtils.dp2px(1));
			radius=DensityUtils.dp2px(10);
			canvas.drawRoundRect(rectF, radius, radius, paint);
		}
		
		
		
	}
}
