/*
 * Shows one image from a URL in a full-screen, fully dimmed dialog. A loading dialog shows while
 * the image loads, and a failure view with a reload button appears if it fails. downloadBitmap
 * remembers the URL and posts the load to a Handler. The image loader's callbacks post their view
 * changes back through the same Handler, so the views are changed on the thread that built the
 * dialog. Tapping the image closes the dialog, and dismiss also closes the loading dialog.
 */
package com.torvolio.widgets.dialog_normal;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.torvolio.android.jobseeker.R;
import com.torvolio.imageloader.ImgLoader;
import com.torvolio.utils.AppInfoUtil;

public class BiggerImageDialog extends Dialog {

    private ImageView iv_biggerview;
    /**
     * Created without a Looper argument, so it binds to the Looper of the thread that constructs
     * the dialog, and every posted task runs there.
     */
    private Handler handler = new Handler();
    private CustomLoadingDialog loadingView;
    private View fail_view;
    private View tv_reload;
    /**
     * Last URL passed to downloadBitmap, which the reload button loads again; it is null until the
     * first call.
     */
    private String url;

    public BiggerImageDialog(Context context) {
        super(context);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        initWidgets();
    }

    private void initWidgets() {
        setContentView(R.layout.dialog_biggerimg_view);
        iv_biggerview = (ImageView) findViewById(R.id.iv_biggerview);
        fail_view = findViewById(R.id.fail_view);
        tv_reload = findViewById(R.id.tv_reload);
        loadingView = new CustomLoadingDialog(getContext());
        loadingView.setMessage("");
        tv_reload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                downloadBitmap(url);
            }
        });
        iv_biggerview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = AppInfoUtil.getScreenWidth();
        params.height = AppInfoUtil.getScreenHeight();
        // Sizes the window to the full screen. A dimAmount of 1, the maximum, fully darkens the
        // content behind it.
        params.dimAmount = 1f;
        getWindow().setAttributes(params);
    }


    /**
     * 开始下载图片
     **/
    public void downloadBitmap(final String url) {
        this.url = url;
        handler.post(new Runnable() {
            @Override
            public void run() {
                startDownload(url);
            }
        });
    }

    /**
     * 开始下载图片
     * **/
    private void startDownload(String url) {
        ImgLoader.load(url, iv_biggerview, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        loadingView.setMessage("");
                        loadingView.show();
                        fail_view.setVisibility(View.GONE);
                        iv_biggerview.setVisibility(View.VISIBLE);
                    }
                });
            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
                // The failure view appears 1000 ms after the failure is reported, and the loading
                // dialog stays up for that second.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadingView.setMessage("加载失败!");
                        loadingView.dismiss();
                        fail_view.setVisibility(View.VISIBLE);
                        iv_biggerview.setVisibility(View.GONE);
                    }
                }, 1000);
            }

            @Override
            public void onLoadingComplete(String s, View view, final Bitmap bitmap) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        loadingView.dismiss();
                        iv_biggerview.setImageBitmap(bitmap);
                    }
                });
            }

            @Override
            public void onLoadingCancelled(String s, View view) {
                // Unlike the other callbacks, this one dismisses the loading dialog directly
                // rather than posting through the Handler.
                loadingView.dismiss();
            }
        });
    }

    @Override
    public void show() {
        super.show();
        // Each show starts with the image view visible and the failure view hidden, whatever the
        // previous load left behind.
        fail_view.setVisibility(View.GONE);
        iv_biggerview.setVisibility(View.VISIBLE);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        loadingView.dismiss();
    }
}
