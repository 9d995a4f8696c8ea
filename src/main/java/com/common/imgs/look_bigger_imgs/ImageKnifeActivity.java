/*
 * Full-screen viewer that downloads the image named by the ImagePath intent extra and lets the
 * user drag it with one finger and pinch-zoom it with two. loadImage starts the download. Its
 * success callback sets the bitmap, and imageScaleAndTranslate then centres the image and works
 * out the zoom range. Touch handling keeps two matrices: mOriginMatrix is the image matrix at the
 * start of a gesture, and mNewMatrix is rebuilt from it on every move and then applied to the
 * view. A failed download shows a retry view that calls loadImage again, and onNewIntent reloads
 * with the new path.
 */
package com.common.imgs.look_bigger_imgs;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import com.org.besth.supports.netcenter.netrequest.impl.cluster.NetRequest;
import com.org.besth.supports.netcenter.netrequest.interfaces.HttpCallback;
import com.torvolio.android.jobseeker.R;
import com.torvolio.utils.EmptyUtils;

/**
 *	查看大图 模板 处理图片 手势缩放、移动
 */
public class ImageKnifeActivity extends Activity implements View.OnTouchListener {

	public static final String IMAGE_PATH = "ImagePath";
	/**
	 * Used once in imageScaleAndTranslate as a multiple of screen size, then replaced there by a
	 * limit derived from the bitmap. When both limits are 0, isLimmit does no clamping.
	 */
	private float maxScaleSize = 1.5f;// 最大放大1.5倍
	private float minScaleSize = 0.8f;// 最大缩小0.8倍
	/**
	 * Finger distance in px when the second finger went down. Each scale factor is newDist divided
	 * by this value.
	 */
	protected float lastDist = 0f;
	protected float centerX = 0;// 两个手指的中心坐标
	protected float centerY = 0;
	protected float lastX = 0f;// 单指拖动的起始坐标
	protected float lastY = 0f;
	protected Matrix mNewMatrix;
	protected Matrix mOriginMatrix;
	protected ImageView mImageSrc;
	// 当前的模式
	protected int Mode = NONE;
	private static final int NONE = 0;
	private static final int DRAG = 1;
	private static final int ZOOM = 2;
	View tv_back;
	View tv_reload;
	View pb_load;
	View fail_view;
	protected View layer_title;
	protected View confirmView;
	protected Toast t;
	protected String mImageSdPath = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_imageknife);
		initWidgets();

		// 设定ImageView的ScaleType 默认是FIT_CENTER（保持宽高比例，缩放图片使它显示出来）
		mImageSrc.setScaleType(ImageView.ScaleType.MATRIX);

		// Called after initWidgets because loadImage needs the toast and the progress views.
		dataFromIntent(getIntent());
	}

	void initWidgets() {
		t = Toast.makeText(this, "", Toast.LENGTH_LONG);
		mImageSrc = (ImageView) findViewById(R.id.iv_src);
		mImageSrc.setOnTouchListener(this);
		layer_title = findViewById(R.id.layer_title);
		confirmView = findViewById(R.id.tv_confirm);
		tv_back = findViewById(R.id.tv_back);
		pb_load = findViewById(R.id.pb_load);
		fail_view = findViewById(R.id.fail_view);
		tv_reload = findViewById(R.id.tv_reload);

		mNewMatrix = new Matrix();
		mOriginMatrix = new Matrix();

		tv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		confirmView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onConfirmPressed();
			}
		});

		tv_reload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadImage();
			}
		});
	}

	@Override
	protected void onNewIntent(Intent data) {
		super.onNewIntent(data);
		// Reuses this activity for a new path; the current image is replaced once the download
		// succeeds.
		dataFromIntent(data);
	}

	protected void dataFromIntent(Intent data) {
		mImageSdPath = data.getStringExtra(IMAGE_PATH);
		loadImage();
	}

	/**
	 * 将图片移到屏幕中心，并根据图片尺寸计算缩放范围
	 */
	protected void imageScaleAndTranslate() {
		float screenW = getResources().getDisplayMetrics().widthPixels;
		float screenH = getResources().getDisplayMetrics().heightPixels;
		float ivSrcX = mImageSrc.getX();
		float ivSrcY = mImageSrc.getY();
		// Starts from the view's current matrix, so the translation is added to any earlier
		// placement.
		mOriginMatrix.set(mImageSrc.getImageMatrix());// 获得图片的变换矩阵

		float offestX, offestY;
		float srcBmWidth = 0f, srcBmHeight = 0f;

		//放大最大的时候不能超过当前屏幕的倍数
		float maxWidth = getResources().getDisplayMetrics().widthPixels* maxScaleSize;
		float maxHeight = getResources().getDisplayMetrics().heightPixels* maxScaleSize;


		// 获取原图片尺寸
		BitmapDrawable bd = (BitmapDrawable) mImageSrc.getDrawable();
		if (bd != null && bd.getBitmap() != null) {
			srcBmWidth = bd.getBitmap().getWidth();
			srcBmHeight = bd.getBitmap().getHeight();

			//根据原图尺寸计算缩放比例
			minScaleSize = 1f;

			// Takes the larger of the two ratios between the screen-based cap and the bitmap side.
			// On a 1080x1920 screen with 1.5, an 800x600 bitmap gives 1620/800 = 2.025 and
			// 2880/600 = 4.8, so the limit is 4.8. The cap uses whatever maxScaleSize holds now,
			// which a previous load may have replaced.
			maxScaleSize = (maxWidth/srcBmWidth)>(maxHeight/srcBmHeight)? (maxWidth/srcBmWidth):(maxHeight/srcBmHeight);
		} else {
			// With no bitmap both limits are zero, so isLimmit lets any scale through.
			minScaleSize = 0;
			maxScaleSize = 0;
		}


		// Moves the bitmap's unscaled centre to the screen centre. With a 1080 px screen, a 540 px
		// bitmap and the view at x 0, this gives 540 - 270 = 270.
		offestX = screenW / 2.0f - (srcBmWidth / 2.0f + ivSrcX);
		offestY = screenH / 2.0f - (srcBmHeight / 2.0f + ivSrcY);

		mOriginMatrix.postTranslate(offestX, offestY); // 在当前的位置基础上移动
		mImageSrc.setImageMatrix(mOriginMatrix);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Masking strips the pointer index, so POINTER_DOWN and POINTER_UP match for any finger.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:// 第一个手指按下事件
				// Both matrices take a snapshot of the current one, so a drag is measured from
				// where the image sits now.
				Mode = DRAG;
				lastX = event.getX();
				lastY = event.getY();
				mOriginMatrix.set(mImageSrc.getImageMatrix());// 获得图片的变换矩阵
				mNewMatrix.set(mImageSrc.getImageMatrix());// 获得图片的变换矩阵
				break;
			case MotionEvent.ACTION_UP:// 最后一个手指放开
			case MotionEvent.ACTION_CANCEL:
			// Lifting any finger ends the gesture. The remaining finger does nothing until a new
			// ACTION_DOWN.
			case MotionEvent.ACTION_POINTER_UP:// 多个手指时放开其中一个
				Mode = NONE;
				break;
			case MotionEvent.ACTION_MOVE:
				actionMove(event);
				break;
			case MotionEvent.ACTION_POINTER_DOWN:// 多个手指按下
				mNewMatrix.set(mImageSrc.getImageMatrix());
				mOriginMatrix.set(mImageSrc.getImageMatrix());
				lastDist = (float) pointersDist(event);
				// A pinch that starts with the fingers 10 px apart or closer stays in DRAG mode,
				// which keeps the divisor in actionMove above 10.
				if (lastDist > 10) {
					Mode = ZOOM;
					centerX = (event.getX(0) + event.getX(1)) / 2;
					centerY = (event.getY(0) + event.getY(1)) / 2;
				}
				break;
			default:
				break;
		}

		((ImageView) v).setImageMatrix(mNewMatrix);

		// Consuming every event keeps the move and up events coming to this listener.
		return true;
	}

	/**
	 * Distance between the first two pointers. getX(1) throws when only one pointer is present,
	 * and that exception is passed on to the caller.
	 */
	double pointersDist(MotionEvent event) throws IllegalArgumentException {
		try {
			float x = event.getX(0) - event.getX(1);
			float y = event.getY(0) - event.getY(1);
			return Math.sqrt(x * x + y * y);
		} catch (IllegalArgumentException e) {
			throw e;
		}
	}

	void actionMove(MotionEvent event) {
		if (Mode == ZOOM) {
			float newDist = (float) pointersDist(event);

			// A move with the fingers within 10 px, or one refused by isLimmit, leaves mNewMatrix
			// at its last value.
			if (newDist > 10f && isLimmit(newDist)) {
				mNewMatrix.set(mOriginMatrix);
				// Scale is relative to the gesture start, not to the previous move: lastDist 200
				// and newDist 300 give 1.5 about the pinch midpoint.
				float scale = newDist / lastDist;
				mNewMatrix.postScale(scale, scale, centerX, centerY);
			}
		} else if (Mode == DRAG) {
			// The offset is measured from the first touch point and applied to the matrix saved at
			// ACTION_DOWN, so successive moves do not add up.
			float offestX = event.getX() - lastX;
			float offestY = event.getY() - lastY;
			mNewMatrix.set(mOriginMatrix);
			mNewMatrix.postTranslate(offestX, offestY);
		}
	}

	/**
	 * @param newDist
	 * @return false 如果缩放过大 当前的放大倍数已经超过了最大倍数 <br>
	 *         false 如果缩放过小 当前的缩小倍数已经超过了最小倍数 <br>
	 *         true 如果未设定缩放范围
	 */
	private boolean isLimmit(float newDist) {
		boolean isLimmit = true;
		if (minScaleSize != 0 && maxScaleSize != 0) {
			isLimmit = true;
			float[] values = new float[9];
			mNewMatrix.getValues(values);

			// values[0] is the x scale of the matrix from the previous move. Shrinking is refused
			// once it is below the minimum, and growing once it is above the maximum, so one step
			// can pass the limit.
			if (lastDist > newDist && values[0] < minScaleSize) {
				isLimmit = false;
			}

			if (lastDist < newDist && values[0] > maxScaleSize) {
				isLimmit = false;
			}

		}
		return isLimmit;
	}

	void loadImage() {
		if (EmptyUtils.isEmpty(mImageSdPath)) {
			t.setText("请输入有效的媒体文件资源地址");
			t.show();
			return;
		}
		NetRequest.init(this);
		Log.e("ImageKnifeActivity", "mIMageSdPath " + mImageSdPath);

		NetRequest.downloadBitmap(mImageSdPath, "" + mImageSdPath.hashCode(), new HttpCallback<Bitmap>() {
			@Override
			public void preStart() {
				// Each callback posts its view changes to pb_load so they run on the UI thread.
				pb_load.post(new Runnable() {
					@Override
					public void run() {
						pb_load.setVisibility(View.VISIBLE);
						fail_view.setVisibility(View.GONE);
					}
				});
			}

			@Override
			public void onSuccess(final Bitmap bitmap) {
				Log.e("ImageKnifeActivity", "onFailure " + bitmap);
				pb_load.post(new Runnable() {
					@Override
					public void run() {
						pb_load.setVisibility(View.GONE);
						mImageSrc.setImageBitmap(bitmap);
						imageScaleAndTranslate();
					}
				});
			}

			@Override
			public void onFailure(String s) {
				Log.e("ImageKnifeActivity", "onFailure " + s);

				if ("Connect Failure HTTP_CODE 301".equals(s) && mImageSdPath.contains("http") && !mImageSdPath.contains("https")) {
					mImageSdPath = mImageSdPath.replace("http", "https");
					loadImage();
				} else {
					pb_load.post(new Runnable() {
						@Override
						public void run() {
							pb_load.setVisibility(View.GONE);
							fail_view.setVisibility(View.VISIBLE);
						}
					});
				}
			}

			@Override
			public void onFinish() {

			}
		});
	}

	protected void onConfirmPressed() {
		onBackPressed();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Cancels the shared toast so a pending message does not outlive the screen.
		t.cancel();
	}
}
