/*
 * Shows a full-width bottom dialog with a red delete row above a cancel row, over a 30% dim. Each
 * row dismisses the dialog first and then, if one was set, calls the matching
 * `View.OnClickListener` with the tapped `TextView`.
 */
package com.torvolio.widgets.dialog_normal;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvolio.utils.DensityUtils;

public class TrendDeleteDialog extends Dialog {

    LinearLayout root;

    TextView tvCancel;
    TextView tvDelete;

    View.OnClickListener mOnDeleteListener;
    View.OnClickListener mOnCancelListener;

    public TrendDeleteDialog(Context context) {
        super(context);
        initWidgets();
    }

    protected void initWidgets(){

        // A transparent window background lets only the rows' own white backgrounds show.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        // Must precede `setContentView` below, or Android throws.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setGravity(Gravity.BOTTOM);

        root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        // An alpha of `F9` makes the container near-opaque white, which shows in the 10-unit gap
        // between the two rows.
        root.setBackgroundColor(Color.parseColor("#F9ffffff"));

        LinearLayout.LayoutParams params0 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(42));
        tvDelete = new TextView(getContext());
        tvDelete.setTextColor(Color.parseColor("#ff0000"));
        tvDelete.setTextSize(17);
        tvDelete.setGravity(Gravity.CENTER);
        tvDelete.setText("删 除");
        tvDelete.setBackgroundColor(Color.WHITE);

        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(42));
        // The top margin separates cancel from delete.
        params1.topMargin = DensityUtils.dp2px(10);
        tvCancel = new TextView(getContext());
        tvCancel.setTextSize(17);
        tvCancel.setGravity(Gravity.CENTER);
        tvCancel.setText("取 消");
        tvCancel.setBackgroundColor(Color.WHITE);

        root.addView(tvDelete,0,params0);
        root.addView(tvCancel,1,params1);

        setContentView(root);

        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Together with `FLAG_DIM_BEHIND` added above, this dims the content behind the dialog to
        // 30%.
        params.dimAmount = 0.3f;
        getWindow().setAttributes(params);

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Dismisses before notifying, so the listener sees the dialog already closing; the
                // view passed on is `tvCancel`.
                dismiss();
                if(mOnCancelListener != null){
                    mOnCancelListener.onClick(v);
                }
            }
        });

        tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Same order as cancel: dismiss, then notify if a listener exists.
                dismiss();
                if(mOnDeleteListener != null){
                    mOnDeleteListener.onClick(v);
                }
            }
        });


    }


    public void setOnDeleteClicklistener(View.OnClickListener listener){

        mOnDeleteListener = listener;

    }

    public void setOnCancelClicklistener(View.OnClickListener listener){

        mOnCancelListener = listener;
    }

}
