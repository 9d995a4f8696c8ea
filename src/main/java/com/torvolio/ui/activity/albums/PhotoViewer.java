/*
 * Shows one image full screen from the "url" intent extra and lets the user drag it with one
 * finger and pinch-zoom it with two. ImgLoader fetches the image and its listener switches between
 * the loading and failure views, while the reload view retries the same url. onTouch keeps the
 * gesture state in mode, prev, mid and dist and rebuilds a single Matrix from a snapshot taken
 * when each gesture starts. It then applies that Matrix to the ImageView after every event. A
 * short tap finishes the activity through the image view's click listener.
 */
package com.torvolio.ui.activity.albums;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.FloatMath;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.torvolio.android.jobseeker.R;
import com.torvolio.imageloader.ImgLoader;

public class PhotoViewer extends Activity implements View.OnTouchListener {
    // these matrices will be used to move and zoom image
    Matrix matrix = new Matrix();
    /**
     * Snapshot of matrix taken when a drag or pinch starts; each move rebuilds matrix from it, so
     * offsets and scales are measured from the gesture start instead of adding up across events.
     */
    Matrix savedMatrix = new Matrix();
    // we can be in one of these 3 states
    static final int NONE = 0;
    static final int DRAG = 1;
    static final int ZOOM = 2;
    /**
     * Set to DRAG on the first finger down, to ZOOM on a second finger spread more than 10 px
     * apart, and back to NONE when any finger lifts; ACTION_MOVE reads it to choose between
     * translating and scaling.
     */
    int mode = NONE;
    private Bitmap bm;
    // remember some things for zooming
    PointF prev = new PointF();
    PointF mid = new PointF();
    // 屏幕的高宽
    DisplayMetrics dm;
    /**
     * Finger spacing when the pinch began; the zoom factor is current spacing divided by this,
     * e.g. 100 px at start and 250 px now gives 2.5x applied to savedMatrix.
     */
    float dist = 1f;
    static final float MAX_SCALE = 10;
    ImageView imgView;
    View fail_view;
    View tv_reload;
    View load_view;
    /**
     * Stays 1 unless minZoom runs; isLimmit treats it as the floor below which shrinking is
     * refused.
     */
    float minScaleR = 1f; // 最小缩放比例

    private String url = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE); // 设置这个在setContentView()之前，否则报错
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // With no extras or no "url" key, url stays null and startLoadImage returns at once, so
        // neither the loading view nor the failure view is shown.
        if (getIntent().getExtras() != null)
            url = getIntent().getExtras().getString("url");
        setContentView(R.layout.dialog_image_zoom);
        imgView = (ImageView) this.findViewById(R.id.imageView1);
        fail_view = this.findViewById(R.id.fail_view);
        tv_reload = this.findViewById(R.id.tv_reload);
        fail_view.setVisibility(View.GONE);
        load_view = this.findViewById(R.id.download_progress_bar);
        load_view.setVisibility(View.GONE);
        imgView.setOnTouchListener(this);
        // Filled with the default display's pixel size, which minZoom compares against the
        // bitmap's size.
        dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        startLoadImage(url);
        // Retry reuses the url read in onCreate.
        tv_reload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                startLoadImage(url);
            }
        });
        // onTouch consumes every event, so this listener runs only when the tap test in onTouch
        // calls performClick.
        imgView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PhotoViewer.this.finish();

            }
        });
        // Sizes the window to the full display width and height in pixels.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = getResources().getDisplayMetrics().widthPixels;
        lp.height = getResources().getDisplayMetrics().heightPixels;
        getWindow().setAttributes(lp);
    }

    public static final int RESULT_CODE_NOFOUND = 200;


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Masking strips the pointer-index bits, so multi-touch actions such as
        // ACTION_POINTER_DOWN match their constants.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                savedMatrix.set(matrix);
                prev.set(event.getX(), event.getY());
                mode = DRAG;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // dist is stored even when the fingers are 10 px or closer; in that case mode
                // stays DRAG.
                dist = spacing(event);
                if (spacing(event) > 10f) {
                    savedMatrix.set(matrix);
                    midPoint(mid, event);
                    mode = ZOOM;
                }
                break;
            case MotionEvent.ACTION_UP:
                // A tap (no pinch, under 10 px of travel) closes the viewer through the click listener.
                if (mode == DRAG && Math.abs(event.getX() - prev.x) < 10f
                        && Math.abs(event.getY() - prev.y) < 10f) {
                    v.performClick();
                }
            // ACTION_UP falls through to here, so lifting the last finger and lifting one of
            // several both end the gesture; the remaining finger does not resume dragging until a
            // new ACTION_DOWN.
            case MotionEvent.ACTION_POINTER_UP:
                mode = NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    // Translates by the total displacement since ACTION_DOWN, not by the step
                    // since the previous move.
                    matrix.set(savedMatrix);
                    matrix.postTranslate(event.getX() - prev.x, event.getY()
                            - prev.y); // create the transformation in the
                    // matrix of points
                } else if (mode == ZOOM) {
                    float newDist = spacing(event);
                    // Skips this step when the scale is already past minScaleR while shrinking or
                    // past MAX_SCALE while enlarging.
                    if (isLimmit(newDist)) {
                        // Ignores spacings of 10 px or less, the same threshold used to enter
                        // ZOOM.
                        if (newDist > 10f) {
                            matrix.set(savedMatrix);
                            float tScale = (newDist / dist); // 得到当前缩放比例
                            /** 缩放控制 */
                            matrix.postScale(tScale, tScale, mid.x, mid.y);// 设置缩放Matrix
                        }
                    }
                }
                break;
        }
        // Setting the matrix on every event is what makes drag and zoom changes visible.
        imgView.setImageMatrix(matrix);
        // Returning true consumes the whole gesture, which is why the tap path calls performClick
        // itself.
        return true;
    }

    /***
     * 缩放后对图片位置处理
     */
    private void CheckView() {
        float p[] = new float[9];
        matrix.getValues(p); // 获取数值
        if (mode == ZOOM) { // 如果用户在缩放
            if (p[0] < minScaleR) {
                matrix.setScale(minScaleR, minScaleR);// 设置缩放比例
            }
            if (p[0] > MAX_SCALE) {
                matrix.set(savedMatrix);
            }
        }
        center(); // 居中
    }

    /***
     * 当前是否在极限状态?是的话则不处理Touch事件
     *
     * @return
     */
    private boolean isLimmit(float newDist) {
        boolean can = true; // 记录当前极限状态
        float v[] = new float[9];
        // v[0] is the X scale entry (Matrix.MSCALE_X); only uniform scales are posted, so it
        // stands for the zoom level. The check reads the scale before this step, so a pinch at
        // 9.5x may still land past 10x.
        matrix.getValues(v); // 获取缩放数值

        if (dist > newDist) {
            if (v[0] < minScaleR) { // 当前缩放级别小于最小缩放级别,缩放级别只能增大,不能缩小了,所以用户按下的是缩小.不予处理
                can = false;
                Log.d("sccc", "当前缩放级别:" + v[0] + ",最小缩放级别:" + minScaleR);
            }
        }
        if (dist < newDist) {
            if (v[0] > MAX_SCALE) { // 当前级别已超过极限级别..再放大就太模糊啦.所以制止用户再放大
                can = false;
                Log.d("sccc", "当前缩放级别:" + v[0] + ",最大缩放级别:" + MAX_SCALE);
            }
        }

        return can;
    }

    /***
     * 缩放图片使其适合整个屏幕
     */
    private void minZoom() {
        minScaleR = Math.min((float) dm.widthPixels / (float) bm.getWidth(),
                (float) dm.heightPixels / (float) bm.getHeight());
        if (minScaleR < 1.0) {
            matrix.postScale(minScaleR, minScaleR);
        }
    }

    /***
     * 执行中心定位方法
     */
    private void center() {

        center(true, true);

    }

    /***
     * 定位方法,此处不做任何处理
     *
     * @param horizontal
     * @param vertical
     */
    protected void center(boolean horizontal, boolean vertical) {
    }

    /** Determine the space between the first two fingers */
    private float spacing(MotionEvent event) {
        // Reads pointers 0 and 1, so the event must carry at least two pointers; it is called only
        // on ACTION_POINTER_DOWN and while in ZOOM.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return FloatMath.sqrt(x * x + y * y);
    }

    /** Calculate the mid point of the first two fingers */
    private void midPoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        // Midpoint is the average of the two finger positions and becomes the fixed pivot for
        // postScale.
        point.set(x / 2, y / 2);
    }

    /**
     * 加载图片.
     */

    void startLoadImage(final String url) {
        // A null url does nothing, leaving the view empty.
        if (url == null) return;
        ImgLoader.load(url, imgView, new ImageLoadingListener() {

            @Override
            public void onLoadingStarted(String imageUri, View view) {
                // Clickability is turned off while loading, and every other callback turns it back
                // on.
                imgView.setClickable(false);
                // The visibility changes are posted to the view's message queue rather than
                // applied directly in the callback.
                load_view.post(new Runnable() {
                    @Override
                    public void run() {
                        load_view.setVisibility(View.VISIBLE);
                        fail_view.setVisibility(View.GONE);

                    }
                });
            }

            @Override
            public void onLoadingFailed(String imageUri, View view,
                                        FailReason failReason) {
                imgView.setClickable(true);
                fail_view.post(new Runnable() {
                    @Override
                    public void run() {
                        fail_view.setVisibility(View.VISIBLE);
                        load_view.setVisibility(View.GONE);
                    }
                });
            }

            @Override
            public void onLoadingComplete(final String imageUri, View view,
                                          final Bitmap bitmap) {
                imgView.setClickable(true);
                // A completed load with no bitmap is shown the same way as a failed load.
                if (bitmap == null) {
                    fail_view.post(new Runnable() {
                        @Override
                        public void run() {
                            fail_view.setVisibility(View.VISIBLE);
                            load_view.setVisibility(View.GONE);
                        }
                    });
                    return;
                }
                imgView.post(new Runnable() {

                    @Override
                    public void run() {
                        // bm keeps the loaded bitmap, and minZoom reads its width and height from
                        // it.
                        bm = bitmap;
                        imgView.setImageBitmap(bitmap);
                        // Reapplies the current matrix so any existing transform carries over to
                        // the new bitmap.
                        imgView.setImageMatrix(matrix);
                        fail_view.setVisibility(View.GONE);
                        load_view.setVisibility(View.GONE);
                    }
                });
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                // Cancellation only restores clickability; the loading and failure views keep
                // whatever visibility they had.
                imgView.setClickable(true);
            }
        });
    }

}
