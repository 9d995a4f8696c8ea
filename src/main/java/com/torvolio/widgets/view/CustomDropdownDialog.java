/*
 * Shows a small popup with no title bar and three tappable text rows, separated by thin dividers.
 * The rows sit on a custom-painted bubble background with a small triangle pointing up near the
 * right edge. Tapping a row dismisses the dialog and then calls the matching callback if one has
 * been registered. Callbacks are read at click time, so they can be set before or after the dialog
 * is shown. deleteShare switches between the full three-row window and a compact window that keeps
 * only the top row, changing the fixed window height to match.
 */
package com.torvolio.widgets.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvolio.utils.DensityUtils;

public class CustomDropdownDialog extends Dialog {

    private RootLinear  root;
    private TextView    shareView;
    private TextView    deleteView;
    private TextView    biaoQianView;
    View                divider;
    View                divider2;

    private DeleteClickListener listener;
    private ShareClickListener  sharelistener;
    private LabelClickListener  labellistener;

    public CustomDropdownDialog(Context context) {
        super(context);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // A default ColorDrawable is transparent, so the window frame disappears and only the
        // shape RootLinear paints is visible.
        getWindow().setBackgroundDrawable(new ColorDrawable());
        init(context);
    }

    private void init(Context context) {
        root = new RootLinear(context);
        // The 12dp top padding leaves room for the triangle that onDraw paints in the top 12dp
        // band; the rectangular body starts below it.
        root.setPadding(DensityUtils.dp2px(0), DensityUtils.dp2px(12),
        DensityUtils.dp2px(0), DensityUtils.dp2px(8));
        root.setOrientation(LinearLayout.VERTICAL);

        LinearLayout.LayoutParams tv_params =
        new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
        DensityUtils.dp2px(39));

        LinearLayout.LayoutParams divider_params =
        new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 1);

        shareView = new TextView(context);
        shareView.setTextColor(Color.WHITE);
        shareView.setTextSize(17);
        shareView.setText("分享");
        shareView.setGravity(Gravity.CENTER);
        root.addView(shareView, tv_params);

        divider = new View(context);
        divider.setBackgroundColor(Color.parseColor("#66ffffff"));
        root.addView(divider, divider_params);

        biaoQianView = new TextView(context);
        biaoQianView.setTextColor(Color.WHITE);
        biaoQianView.setTextSize(17);
        biaoQianView.setText("设置标签");
        biaoQianView.setGravity(Gravity.CENTER);
        root.addView(biaoQianView, tv_params);


        divider2 = new View(context);
        divider2.setBackgroundColor(Color.parseColor("#66ffffff"));
        root.addView(divider2, divider_params);

        deleteView = new TextView(context);
        deleteView.setTextColor(Color.WHITE);
        deleteView.setTextSize(17);
        deleteView.setText("删除好友");
        deleteView.setGravity(Gravity.CENTER);
        root.addView(deleteView, tv_params);

        actionInit(context);

        setContentView(root);

        // The window size is fixed rather than wrapping its content, so any change to which rows
        // are visible must also update this height (see deleteShare).
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = DensityUtils.dp2px(131);
        params.height = DensityUtils.dp2px(135);
        // A dim amount of zero leaves the screen behind the popup undarkened.
        params.dimAmount = 0.0f;
        getWindow().setAttributes(params);
    }

    public void showShare(boolean show) {
        shareView.setVisibility(View.VISIBLE);
    }

    /**
     * With true, all rows and both dividers are visible at 135dp height. With false, the delete
     * and label rows and both dividers become GONE and the window shrinks to 52dp, leaving just
     * the top row plus padding.
     */
    public void deleteShare(boolean show) {
        if (show) {
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.width = DensityUtils.dp2px(131);
            params.height = DensityUtils.dp2px(135);
            params.dimAmount = 0.0f;
            getWindow().setAttributes(params);
            divider.setVisibility(View.VISIBLE);
            divider2.setVisibility(View.VISIBLE);
            deleteView.setVisibility(View.VISIBLE);
            biaoQianView.setVisibility(View.VISIBLE);
        }
        else {
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.width = DensityUtils.dp2px(131);
            params.height = DensityUtils.dp2px(52);
            params.dimAmount = 0.0f;
            getWindow().setAttributes(params);
            deleteView.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
            divider2.setVisibility(View.GONE);
            biaoQianView.setVisibility(View.GONE);
        }
    }

    private void actionInit(Context context) {
        // Each handler requests dismiss before invoking its callback; with no callback registered,
        // a tap only closes the popup.
        View.OnClickListener delete_listener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onDeleteListener();
                }
            }
        };

        View.OnClickListener share_listener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
                if (sharelistener != null) {
                    sharelistener.onShareListener();
                }
            }
        };

        View.OnClickListener label_listener = new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dismiss();
                if (labellistener != null) {
                    labellistener.onLabelListener();
                }
            }
        };

        // Listeners are attached after the views exist, so actionInit must run after the rows are
        // created in init.
        deleteView.setOnClickListener(delete_listener);
        shareView.setOnClickListener(share_listener);
        biaoQianView.setOnClickListener(label_listener);
    }

    public void setOnDelete(DeleteClickListener listener) {
        this.listener = listener;
    }

    public void setOnShare(ShareClickListener sharelistener) {
        this.sharelistener = sharelistener;
    }

    public void setOnLabel(LabelClickListener labellistener){
        this.labellistener = labellistener;
    }

    /**
     * Paints the popup background: a triangular pointer and a rectangle below it, both filled with
     * the same colour via clip-then-fill.
     */
    private class RootLinear extends LinearLayout {

        public RootLinear(Context context, AttributeSet attrs) {
            super(context, attrs);
            // A software layer lets clipPath work regardless of hardware acceleration, and
            // setWillNotDraw(false) makes LinearLayout call onDraw at all.
            setLayerType(LAYER_TYPE_SOFTWARE, null);
            setWillNotDraw(false);
        }

        public RootLinear(Context context) {
            this(context, null);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // The draw filter switches on anti-aliasing and bitmap filtering for the clipped
            // fills.
            canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
            Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
            canvas.drawColor(Color.TRANSPARENT);
            // The triangle apex is 18dp from the right edge at y=0, and its base runs from w-26dp
            // to w-10dp at y=12dp, giving a 16dp-wide, 12dp-tall pointer. With w=131dp, the apex
            // sits at x=113dp.
            int h = this.getMeasuredHeight();
            int w = this.getMeasuredWidth();
            Path path = new Path();
            path.moveTo(w - DensityUtils.dp2px(18), 0);
            path.lineTo(w - DensityUtils.dp2px(10), DensityUtils.dp2px(12));
            path.lineTo(w - DensityUtils.dp2px(26), DensityUtils.dp2px(12));
            path.close();
            canvas.save();
            canvas.clipPath(path);
            canvas.drawColor(Color.parseColor("#b0000000"));
            canvas.restore();

            canvas.save();
            // The body fills from 12dp down to the bottom, joining the triangle's base with no
            // gap.
            canvas.clipRect(new Rect(0, DensityUtils.dp2px(12), w, h));
            canvas.drawColor(Color.parseColor("#b0000000"));
            canvas.restore();
        }
    }

    public interface DeleteClickListener {

        public void onDeleteListener();
    }

    public interface ShareClickListener {

        public void onShareListener();
    }

    public interface LabelClickListener{

        public void onLabelListener();
    }
}
