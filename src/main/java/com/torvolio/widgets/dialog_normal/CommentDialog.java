/*
 * Small popup with comment and praise actions, placed relative to an anchor view. setPositionToken
 * moves it next to the anchor. dispatchTouchEvent swaps each icon to its pressed image while a
 * finger is held on that action. onClick closes the popup and reports the chosen action to the
 * ActionListener. The two pressed flags are state shared by the down, move and up cases of the
 * touch handler, and the else-if checks mean at most one is set at a time.
 */
package com.torvolio.widgets.dialog_normal;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvolio.android.jobseeker.R;
import com.torvolio.utils.DensityUtils;
import com.torvolio.utils.ViewFindUtils;

public class CommentDialog extends Dialog implements View.OnClickListener {

    /**
     * Set on ACTION_DOWN and cleared on up, on cancel, or when the finger moves off its layer; it
     * decides which icon gets restored.
     */
    private boolean isCommentPressed = false;
    private boolean isPraisePressed = false;

    private ImageView icon_comment;
    private ImageView icon_praise;

    private View comment_layer;
    private View praise_layer;

    private TextView praise_text;
    private ActionListener listener;

    public CommentDialog(Context context) {
        super(context);
        initWidget(context);
    }

    private void initWidget(Context context) {
        this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Top-left gravity makes params.x and params.y in setPositionToken offsets from the
        // screen's top-left corner.
        this.getWindow().setGravity(Gravity.TOP | Gravity.LEFT);
        this.getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));// 窗口背景透明
        this.setCanceledOnTouchOutside(true);// 设置点击Dialog外部任意区域消失
        this.setCancelable(true);
        getWindow().setWindowAnimations(R.style.commentDialogAnim);
        this.setContentView(R.layout.dialog_comment_layout);
        comment_layer = ViewFindUtils.findViewById(R.id.comment_layer, getWindow().getDecorView());
        icon_comment = (ImageView) ViewFindUtils.findViewById(R.id.icon_comment, getWindow().getDecorView());
        praise_layer = ViewFindUtils.findViewById(R.id.praise_layer, getWindow().getDecorView());
        praise_text = (TextView) ViewFindUtils.findViewById(R.id.praise_text, getWindow().getDecorView());
        icon_praise = (ImageView) ViewFindUtils.findViewById(R.id.icon_praise, getWindow().getDecorView());
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        // A dimAmount of 0 leaves the content behind undimmed, and a touch outside closes the
        // popup.
        params.dimAmount = 0.0f;
        getWindow().setAttributes(params);

        praise_layer.setOnClickListener(this);
        comment_layer.setOnClickListener(this);
    }

    /**
     * Reads the anchor's on-screen top-left corner and moves the popup 15 dp plus 168 dp to its
     * left and 15 dp plus 22 dp above it. Each amount is converted separately by
     * DensityUtils.dp2px. For an anchor at (600, 400) and a dp2px that doubles its input, x is 600
     * - 30 - 336 = 234 and y is 400 - 30 - 44 = 326.
     */
    public void setPositionToken(View token) {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        int[] mLocation = new int[2];
        token.getLocationOnScreen(mLocation);
        params.x = -DensityUtils.dp2px(15) + mLocation[0] - DensityUtils.dp2px(168);
        params.y = -DensityUtils.dp2px(15) + mLocation[1] - DensityUtils.dp2px(22);
        getWindow().setAttributes(params);
    }

    /**
     * Sets the text of the praise action's label.
     */
    public void setLeftText(String text) {
        praise_text.setText(text);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Hit tests use strict comparisons. A point exactly on a layer's edge neither starts a
        // press on ACTION_DOWN nor ends one on ACTION_MOVE.
        float x = ev.getX();
        float y = ev.getY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (x > comment_layer.getLeft() && x < comment_layer.getRight() && y > comment_layer.getTop() && y < comment_layer.getBottom()) {
                    isCommentPressed = true;
                    icon_comment.setImageResource(R.drawable.comment_press);
                } else if (x > praise_layer.getLeft() && x < praise_layer.getRight() && y > praise_layer.getTop() && y < praise_layer.getBottom()) {
                    isPraisePressed = true;
                    icon_praise.setImageResource(R.drawable.praise_press);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            // Cancel is handled like up, so an interrupted gesture does not leave a pressed icon
            // on screen.
            case MotionEvent.ACTION_UP:
                if (isCommentPressed) {
                    isCommentPressed = false;
                    icon_comment.setImageResource(R.drawable.comment);
                } else if (isPraisePressed) {
                    isPraisePressed = false;
                    icon_praise.setImageResource(R.drawable.praise);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (isCommentPressed) {
                    if (x < comment_layer.getLeft() || x > comment_layer.getRight() || y < comment_layer.getTop() || y > comment_layer.getBottom()) {
                        isCommentPressed = false;
                        icon_comment.setImageResource(R.drawable.comment);
                    }
                } else if (isPraisePressed) {
                    if (x < praise_layer.getLeft() || x > praise_layer.getRight() || y < praise_layer.getTop() || y > praise_layer.getBottom()) {
                        isPraisePressed = false;
                        icon_praise.setImageResource(R.drawable.praise);
                    }
                }
                break;
        }
        // The event always goes on to the default dispatch, so the layers' click listeners still
        // fire after this press feedback.
        return super.dispatchTouchEvent(ev);
    }

    public void setActionListener(ActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // The popup closes before the listener runs, for either action. With a null listener it
        // simply closes.
        dismiss();
        switch (v.getId()) {
            case R.id.comment_layer:
                if (listener != null) {
                    listener.onCommentPressed();
                }
                break;
            case R.id.praise_layer:
                if (listener != null) {
                    listener.onPraisePressed();
                }
                break;
        }
    }

    public interface ActionListener {
        void onCommentPressed();

        void onPraisePressed();
    }
}
