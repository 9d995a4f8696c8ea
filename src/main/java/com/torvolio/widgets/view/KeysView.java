/*
 * Draws a vertical index bar of keys on a Button and turns finger position into a key choice.
 * onMeasure splits the height into equal bands, one per key, and the touch handlers map the
 * finger's y to a band, storing it in selectedIndex. The chosen key goes to the onTouch callback,
 * and letters also pop up in a small dialog. onDraw reads selectedIndex to circle the chosen key.
 * After the finger lifts, a timer thread resets selectedIndex to -1 about 500 ms later, unless a
 * new touch cancels that timer first.
 */
package com.torvolio.widgets.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Timer;
import java.util.TimerTask;

public class KeysView extends Button {

    private static final String tag = KeysView.class.getSimpleName();
    private int viewWidth, viewHeight;

    /**
     * Display order of the index, top to bottom; the band index computed from a touch is a
     * position in this list.
     */
    private ArrayList<String> keys;
    /**
     * Height in pixels of one key's band, set in onMeasure; touch mapping and drawing both divide
     * or step by it.
     */
    private float textSize;
    /**
     * Band under the finger, or -1 when nothing is highlighted; written by touches and by the
     * reset timer thread, read by onDraw.
     */
    private int selectedIndex = -1;
    private boolean isShow = true;
    private onTouch onTouch;

    private KeyDialog keyDialog;
    private TextPaint textPaint;
    private Paint circlePaint;

    /**
     * Pending reset scheduled on finger up; non-null only while that reset is still waiting.
     */
    private Timer freshTimer;

    public KeysView(Context context) {
        this(context, null);
    }

    public KeysView(Context context, AttributeSet attrs) {
        super(context, attrs);
        keys = new ArrayList<String>();
        Collections.addAll(keys, "↑", "#", "A", "B", "C", "D", "E", "F", "G",
                "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T",
                "U", "V", "W", "X", "Y", "Z", "#");

        keyDialog = new KeyDialog(context);

        textPaint = new TextPaint();
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(Color.parseColor("#00ace6"));

        circlePaint = new Paint();
        circlePaint.setAntiAlias(true);
        circlePaint.setStyle(Paint.Style.FILL);
        circlePaint.setColor(Color.parseColor("#d9d9d9"));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();

        // Integer division: a 600 px view with 29 keys gives 20, so keys fill the top 580 px and
        // the bottom 20 px maps to the last key through clamping.
        textPaint.setTextSize(viewHeight / keys.size());
        textSize = viewHeight / keys.size();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchEvent(event);

                break;
            case MotionEvent.ACTION_MOVE:
                touchEvent(event);

                break;
            case MotionEvent.ACTION_UP:
                touchUp(event);
                break;
        }


        // Redraw after every touch event so the highlight follows the finger.
        invalidate();
        return super.dispatchTouchEvent(event);
    }

    private void touchEvent(MotionEvent event) {
        // A new touch within 500 ms of lifting cancels the pending reset, so the fresh selection
        // is not cleared by the previous gesture's timer.
        if (freshTimer != null) {
            freshTimer.cancel();
            freshTimer = null;
        }

        float y = event.getY();
        // Each key owns a band textSize pixels tall, and truncating picks the band under the finger.
        // With a 580 px view and 29 keys, textSize is 20, so y = 50 gives (int)(2.5) = 2,
        // which is "A".
        selectedIndex = (int) (y / textSize);
        // Clamp touches above or below the bar onto the first or last key, e.g. y = -30 with
        // textSize 20 gives (int)(-1.5) = -1, which becomes 0.
        if (selectedIndex < 0) {
            selectedIndex = 0;
        } else if (selectedIndex > keys.size() - 1) {
            selectedIndex = keys.size() - 1;
        }

        // Only letters get the popup; "#" and "↑" still reach the callback below but show nothing.
        if (isShow && !keys.get(selectedIndex).equals("#")&&!keys.get(selectedIndex).equals("↑")) {
            keyDialog.setKeyName(keys.get(selectedIndex));
            keyDialog.show();
        }

        // Fires on every DOWN and MOVE, so the same key is reported again while the finger stays
        // in one band.
        if (onTouch != null) {
            onTouch.onTouch(keys.get(selectedIndex));
        }

    }

    public void setOnTouch(KeysView.onTouch onTouch) {
        this.onTouch = onTouch;
    }

    private void touchUp(MotionEvent event) {
        // The release point is treated like a normal touch first, so the key under the lifting
        // finger is also reported.
        touchEvent(event);

        freshTimer = new Timer();
        freshTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer's thread, which is why the redraw goes through postInvalidate
                // rather than invalidate.
                selectedIndex = -1;
                if (freshTimer != null) {
                    postInvalidate();
                    freshTimer.cancel();
                    freshTimer = null;
                }
            }
        }, 500);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(Color.TRANSPARENT);
        float offset = 0;

        Paint.FontMetrics fm = textPaint.getFontMetrics();

        for (String key : keys){
            // offset becomes the text baseline of the current key, so key i is drawn with its
            // baseline at (i + 1) * textSize.
            offset += textSize;
            if (keys.indexOf(key) == selectedIndex) {
                float xOffset = viewWidth / 2;
                // Circle centre sits half a band above the baseline, shifted by an eighth of the
                // font's top plus bottom metrics; the textSize / 2 radius makes the circle as tall
                // as one band.
                float yOffset = offset - textSize / 2 - (fm.top + fm.bottom) / 8;
                if (!key.equals("#")) {
                    canvas.drawCircle(xOffset, yOffset, textSize / 2,
                            circlePaint);
                }
            }
            canvas.drawText(key, viewWidth / 2, offset, textPaint);
        }

    }

    /**
     * Popup that shows the touched letter in a 100×100 px blue oval at screen centre, dismissing
     * itself 500 ms after the last show().
     */
    private class KeyDialog extends Dialog {
        private LinearLayout root;
        private TextView tvKey;
        private GradientDrawable bgKey;

        private Timer dismissTimer;

        public KeyDialog(Context context) {
            super(context);
            getWindow().setGravity(Gravity.CENTER);
            // Transparent window background, so only the oval is visible.
            getWindow().setBackgroundDrawable(new ColorDrawable(0));
            // requestFeature must run before any content is set; init calls setContentView
            // afterwards.
            getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            // Not focusable, so input focus stays with the window that holds the index bar.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

            setCancelable(false);
            setCanceledOnTouchOutside(false);

            init(context);
        }

        private void init(Context context) {
            root = new LinearLayout(context);

            tvKey = new TextView(context);
            tvKey.setTextSize(20);
            tvKey.setTextColor(Color.WHITE);
            tvKey.setGravity(Gravity.CENTER);
            bgKey = new GradientDrawable();
            bgKey.setShape(GradientDrawable.OVAL);
            bgKey.setBounds(0, 0, 100, 100);
            bgKey.setColor(Color.parseColor("#049ff1"));

            tvKey.setBackgroundDrawable(bgKey);

            LinearLayout.LayoutParams key_params = new LinearLayout.LayoutParams(
                    100, 100);
            root.addView(tvKey, key_params);

            setContentView(root);

            WindowManager.LayoutParams params = getWindow().getAttributes();
            // Zero dim keeps the screen behind the popup from darkening.
            params.dimAmount = 0f;
            getWindow().setAttributes(params);
        }

        public void setKeyName(String key) {
            tvKey.setText(key);
        }

        @Override
        public void show() {
            // Each show restarts the dismiss countdown, so dragging across letters keeps the popup
            // open until 500 ms after the last letter change.
            super.show();

            if (dismissTimer != null) {
                dismissTimer.cancel();
                dismissTimer = null;
            }

            dismissTimer = new Timer();
            dismissTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    dismiss();
                    if (dismissTimer != null) {
                        dismissTimer.cancel();
                        dismissTimer = null;
                    }
                }
            }, 500);
        }
    }

    /**
     * Receives the key string for every touch, including "#" and "↑".
     */
    public interface onTouch {
        public void onTouch(String key);
    }

}
