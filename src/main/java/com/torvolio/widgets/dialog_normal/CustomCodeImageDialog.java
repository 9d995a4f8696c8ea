/*
 * Centered, dimmed dialog that shows a bitmap above a line of text; callers set both through
 * setBitmapImg and setText after construction.
 */
package com.torvolio.widgets.dialog_normal;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvolio.android.jobseeker.R;

public class CustomCodeImageDialog extends Dialog {

    private static final String tag = CustomCodeImageDialog.class.getSimpleName();

    private ImageView iv;
    private TextView tv;

    public CustomCodeImageDialog(Context context) {
        super(context);
        this.init();
    }

    protected void init() {
        this.getWindow().setGravity(Gravity.CENTER);// 设置Gravity属性
        // A ColorDrawable built without a color uses 0, which is fully transparent.
        this.getWindow().setBackgroundDrawable(new ColorDrawable());// 窗口背景透明
        // Requested before setContentView, as the platform requires for window features.
        this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);// 去除窗口标题
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);// 窗口后面的内容会被调暗
        this.setContentView(R.layout.dialog_img);

        iv = (ImageView) findViewById(R.id.img);
        tv = (TextView) findViewById(R.id.info_text);
    }

    public void setBitmapImg(Bitmap bm) {
        iv.setImageBitmap(bm);
        // This is only a hint to the runtime to collect garbage; collection may happen later or
        // not at all.
        System.gc();
    }

    /**
     * set a text, if it is blank,better not set it.
     * @param text the text to show
     */
    public void setText(String text) {
        tv.setText(text);
    }

}
