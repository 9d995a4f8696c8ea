/*
 * A borderless dialog used as a toast: white text on a dark rounded background, pinned to the
 * bottom centre, which dismisses itself after a delay. Text and delay can be set before or after
 * show. Only while the dialog is showing does resetDimiss cancel pending callbacks, resize the
 * window to the measured text and restart the dismissal timer. All instances share one static
 * background drawable, so a corner radius set by one toast applies to every toast that uses it.
 */
package com.common.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ZeusToastView extends Dialog {

    TextView toastTextView;
    LinearLayout windowView;
    static GradientDrawable windowDrawable = new GradientDrawable();

    Handler handler = new Handler();
    /**
     * Milliseconds before the toast dismisses itself once shown. It stays 500 unless setDuration
     * changes it.
     */
    long dismissDelay = 500;

    static {
        windowDrawable.setColor(Color.parseColor("#dd000000"));
    }

    ZeusToastView(Context context) {
        super(context);
        initFeatures();
        initWidgets(context);
    }

    public static ZeusToastView create(Context context) {
        return new ZeusToastView(context);
    }

    public static ZeusToastView create(Context context,
                                        String text, long dismissDelay) {
        ZeusToastView toast = create(context);
        toast.setDuration(dismissDelay);
        toast.setText(text);
        return toast;
    }

    @SuppressWarnings("deprecation")
    void initFeatures() {
        // The no-title feature has to be requested before content is set, which is why the
        // constructor runs this before initWidgets.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setGravity(Gravity.BOTTOM | Gravity.CENTER);
    }

    void initWidgets(Context context) {
        // Pixel paddings scaled by screen density. At density 2.0, 8 dp gives 16 px and 18 dp
        // gives 36 px.
        final int vertical_padding = dp2px(8);
        final int horizon_padding = dp2px(18);

        windowView = new LinearLayout(context);
        windowView.setPadding(0, vertical_padding, 0, vertical_padding);

        toastTextView = new TextView(context);
        toastTextView.setTextSize(13);
        toastTextView.setTextColor(Color.WHITE);
        toastTextView.setPadding(horizon_padding, vertical_padding,
                horizon_padding, vertical_padding);

        // This radius is replaced by resetWindowAttributes once the toast is shown.
        windowDrawable.setCornerRadius(dp2px(5));
        toastTextView.setBackground(windowDrawable);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        windowView.addView(toastTextView, params);
        setContentView(windowView);
    }

    public final ZeusToastView setText(String text) {
        toastTextView.setText(text);
        resetDimiss();
        return this;
    }

    public final ZeusToastView setDuration(long time) {
        dismissDelay = time;
        resetDimiss();
        return this;
    }

    /**
     * Before show this does nothing. show calls it again, so the timer starts from the moment of
     * showing.
     */
    private void resetDimiss() {
        if (isShowing()) {
            handler.removeCallbacksAndMessages(null);
            resetWindowAttributes();
            startDimissTimer();
        }
    }

    private void resetWindowAttributes() {

        WindowManager.LayoutParams params = getWindow().getAttributes();

        // Passing 0 for both specs means UNSPECIFIED, so the text reports its natural size.
        toastTextView.measure(0, 0);
        params.dimAmount = 0.0f;

        // Caps the window width at 0.618 of the screen. On a 1080 px wide display, (int) 667.44
        // gives 667, so longer text wraps inside 667 px.
        int width = (int) (getContext().getResources().getDisplayMetrics().widthPixels * 0.618);

        if (toastTextView.getMeasuredWidth() > width) {
            params.width = width;
        } else {
            params.width = toastTextView.getMeasuredWidth();
        }

        params.height = WindowManager.LayoutParams.WRAP_CONTENT;

        // The radius follows the measured text width: text 400 px wide gives (int) 24.72, which is
        // 24 px.
        int radius = (int) (toastTextView.getMeasuredWidth() * 0.0618);
        windowDrawable.setCornerRadius(radius);
        toastTextView.setBackground(windowDrawable);
        getWindow().setAttributes(params);
    }

    private void startDimissTimer() {
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                dismiss();
            }
        }, dismissDelay);
    }

    @Override
    public final void cancel() {
        dismiss();
    }

    @Override
    public final void show() {
        super.show();
        resetDimiss();
    }

    @Override
    public void dismiss() {
        // Removing callbacks stops a pending timer from calling dismiss again later.
        handler.removeCallbacksAndMessages(null);
        super.dismiss();
    }

    /**
     * Overrides the bottom-centre gravity set in initFeatures.
     */
    public final ZeusToastView gravity(int gravity) {
        getWindow().setGravity(gravity);
        return this;
    }

    /**
     * Truncates toward zero: 5 dp at density 1.5 gives 7 px.
     */
    protected final int dp2px(int value) {
        float density = getContext().getResources().getDisplayMetrics().density;
        return (int) (value * density);
    }
}
