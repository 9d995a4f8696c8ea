/*
 * Builds a confirm/cancel dialog entirely in code, with no layout resource, by stacking four rows
 * vertically: a hidden title row, a message row, a divider, and a row of two weighted buttons. The
 * constructors run themeInit before lazyInit because window features must be requested before
 * setContentView, and lazyInit ends with that call. lazyInit converts the corner radius, builds
 * the views, attaches button backgrounds and click handlers, sets the content and then sizes the
 * window. After that, the public setters only change text, visibility, gravity and padding on
 * those views. A click on either button reports CONFIRM or CANCEL to the optional listener and
 * then dismisses the dialog.
 */
package com.torvolio.widgets.dialog_normal;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvolio.utils.EmptyUtils;

/**
 * 自定义弹窗
 */
public class CustomCompanyDialog extends Dialog {
    private final static String Tag = CustomCompanyDialog.class.getSimpleName();
    private Context context = null;
    /**
     * These default texts stay until a setter replaces them, but the title row stays hidden until
     * setTitle receives a non-empty string.
     */
    private String titleStr = "提示";
    private String msgStr = "这是一个消息框";
    private String btnLeftStr = "确 认";
    private String btnRightStr = "取 消";

    private LinearLayout layer_1, layer_2, layer_3;
    private Button btnLeft, btnRight;
    private TextView tvTitle,tvMsg;
    /**
     * Holds a value in dp until lazyInit converts it in place to pixels; every drawable built
     * afterwards uses the pixel value.
     */
    private float childRadius = 5f ; //each child view

    private LinearLayout parentLayer;
    private View hor_line;
    private View line;

    /**
     * These strings are parsed with Color.parseColor when the drawables are built, so they must be
     * in a form it accepts, such as #RRGGBB.
     */
    private String COLOR_TITLE = "#ffffff";
    private String COLOR_MSG = "#FFFFFF";
    private String COLOR_NORMAL="#FFFFFF";
    private GradientDrawable bgNormal;
    private String COLOR_PRESSED = "#C0C0C0";
    private String COLOR_DARK_LINE = "#C0C0C0";

    private GradientDrawable bgPressed;
    private StateListDrawable left_sld;
    private StateListDrawable right_sld;
    private GradientDrawable bgLayer3;
    private GradientDrawable bgTitle;

    /**
     * Passed to TextView.setTextSize, which treats a plain number as scaled pixels (sp).
     */
    private int BTN_SIZE = 16;
    private int TITLE_SIZE = 16;
    private int MSG_SIZE = 16;

    /**
     * Codes passed to OnClickListener.onClick: CONFIRM comes from the left button and CANCEL from
     * the right one.
     */
    public static final int CONFIRM=1,CANCEL=2;
    public  interface OnClickListener{
        public void onClick(int which);
    }
    /**
     * When this is null, the buttons still dismiss the dialog but no one is told which button was
     * pressed.
     */
    private OnClickListener clickListener;

    public CustomCompanyDialog(Context context) {
        super(context);
        this.context = context;
        themeInit();
        lazyInit();
    }

    /**
     * The varargs form sets each label only when its string is given, so a single string changes
     * only the confirm text; with null or no strings the defaults stay. The first string
     * labels the left (confirm) button, the second the right (cancel) button.
     */
    public CustomCompanyDialog(Context context, String...btnText) {
        super(context);
        this.context = context;
        if (btnText!=null && btnText.length>0){
            this.btnLeftStr=btnText[0];
            if (btnText.length>1){
                this.btnRightStr=btnText[1];
            }
        }
        themeInit();
        lazyInit();

    }

    public  Context getContentContext() {
    	return this.context;
    }
    private void lazyInit() {

        // The only conversion; for example, 5dp at density 2.0 becomes 10px.
        childRadius = dp2px(childRadius);
        /****************
         * 布局
         */
        parentLayer = new LinearLayout(context);
        parentLayer.setOrientation(LinearLayout.VERTICAL);
        LayoutParams parent_params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        parentLayer.setLayoutParams(parent_params);
        parentLayer.setBackgroundDrawable(new ColorDrawable(0));

        // layer_1
        layer_1 = new LinearLayout(context);
        layer_1.setOrientation(LinearLayout.HORIZONTAL);
        layer_1.setBackgroundDrawable(new ColorDrawable(0));
        LinearLayout.LayoutParams layer_1_params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layer_1.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
        parentLayer.addView(layer_1, layer_1_params);
        // The title row starts hidden, and only setTitle can show it.
        layer_1.setVisibility(View.GONE);

        tvTitle = new TextView(context);
        tvTitle.setText(titleStr);
        tvTitle.setTextSize(TITLE_SIZE);
        tvTitle.setTextColor(Color.BLACK);
        tvTitle.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

        bgTitle = new GradientDrawable();
        bgTitle.setShape(GradientDrawable.RECTANGLE);
        bgTitle.setColor(Color.parseColor(COLOR_TITLE));
        // The eight values are four x/y corner pairs, in the order top-left, top-right,
        // bottom-right, bottom-left. Only the top corners are rounded, so whichever view is
        // topmost carries the dialog's rounded top edge.
        bgTitle.setCornerRadii(new float[]{childRadius, childRadius,
                childRadius, childRadius, 0f, 0f, 0f, 0f});
        tvTitle.setBackgroundDrawable(bgTitle);
        tvTitle.setPadding(dp2px(5f), dp2px(5), dp2px(5), dp2px(5));

        // This call overrides the LEFT|CENTER_VERTICAL gravity set above, so the title text ends
        // up centred.
        tvTitle.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams title_params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layer_1.addView(tvTitle, title_params);

        View divider = new View(context);
        divider.setBackgroundColor(Color.parseColor(this.COLOR_DARK_LINE));
        LinearLayout.LayoutParams divider_params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, dp2px(1));

        //layer_2
        layer_2 = new LinearLayout(context);
        layer_2.setOrientation(LinearLayout.HORIZONTAL);
        layer_2.setBackgroundDrawable(new ColorDrawable(0));
        LinearLayout.LayoutParams layer_2_params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        parentLayer.addView(layer_2, layer_2_params);

        tvMsg = new TextView(context);
        tvMsg.setText(msgStr);
        tvMsg.setTextSize(MSG_SIZE);
        tvMsg.setTextColor(Color.parseColor("#999999"));
        tvMsg.setGravity(Gravity.LEFT);
        // The message shares bgTitle while no title is shown, so it supplies the rounded top
        // corners; setTitle swaps this for a plain white fill when the title row appears.
        tvMsg.setBackgroundDrawable(bgTitle);
        tvMsg.setPadding(dp2px(15), dp2px(15), dp2px(15), dp2px(20));
        LinearLayout.LayoutParams msg_params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layer_2.addView(tvMsg, msg_params);

        //horizontal line
        hor_line = new View(context);
        hor_line.setBackgroundColor(Color.parseColor(this.COLOR_DARK_LINE));
        LinearLayout.LayoutParams hor_line_params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, dp2px(1));
        parentLayer.addView(hor_line, hor_line_params);

        //layer_3
        layer_3 = new LinearLayout(context);
        layer_3.setOrientation(LinearLayout.HORIZONTAL);

        bgLayer3 = new GradientDrawable();
        bgLayer3.setColor(Color.WHITE);
        // Only the bottom two corners are rounded, closing the shape that the top row opens.
        bgLayer3.setCornerRadii(new float[]{0f, 0f, 0f, 0f, childRadius, childRadius, childRadius, childRadius});
        layer_3.setBackgroundDrawable(bgLayer3);
        // The button row has a fixed height of 45dp, and the weights below split its width between
        // the two buttons.
        LinearLayout.LayoutParams layer_3_params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, dp2px(45));
        parentLayer.addView(layer_3, layer_3_params);

        // btnRight is added first, so in a left-to-right layout the cancel button sits at the
        // start, followed by the 1dp vertical line and then btnLeft.
        btnRight = new Button(context);
        btnRight.setPadding(dp2px(5f), dp2px(5f), dp2px(5f), dp2px(5f));
        btnRight.setGravity(Gravity.CENTER);
        btnRight.setTextSize(BTN_SIZE);
        btnRight.setText(btnRightStr);
        btnRight.setTextColor(Color.parseColor("#049ff1"));
        LinearLayout.LayoutParams right_params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        right_params.weight = 1;
        layer_3.addView(btnRight, right_params);

        line = new View(context);
        line.setBackgroundColor(Color.parseColor(COLOR_DARK_LINE));
        LinearLayout.LayoutParams line_params = new LinearLayout.LayoutParams(dp2px(1f), LinearLayout.LayoutParams.MATCH_PARENT);
        layer_3.addView(line,line_params);

        btnLeft = new Button(context);
        btnLeft.setText(btnLeftStr);
        btnLeft.setTextSize(BTN_SIZE);
        btnLeft.setPadding(dp2px(5f), dp2px(5f), dp2px(5f), dp2px(5f));
        btnLeft.setGravity(Gravity.CENTER);
        btnLeft.setTextColor(Color.parseColor("#049ff1"));
        LinearLayout.LayoutParams left_params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        left_params.weight = 1;
        layer_3.addView(btnLeft, left_params);

        // Both calls use the buttons created above, so they must follow that construction; the
        // window is sized last, after the content is set.
        btnColorInit();
        actionInit();
        setContentView(parentLayer);
        setWidthScale();

    }


    /**
     * The title row is shown only when EmptyUtils.isEmpty reports the text as non-empty. The
     * message background is switched so that exactly one view carries the rounded top corners:
     * plain white under a title, bgTitle without one.
     */
    public void setTitle(String title) {
        tvTitle.setText(title);
        if (!EmptyUtils.isEmpty(title)) {
            layer_1.setVisibility(View.VISIBLE);
            tvMsg.setBackgroundColor(Color.WHITE);
        } else {
            layer_1.setVisibility(View.GONE);
            tvMsg.setBackgroundDrawable(bgTitle);
        }
    }

    /**
     * Restores the two-button layout after setOnceSelector has hidden the left button and the
     * divider line.
     */
    public void setTwiceSelector() {
        btnRight.setVisibility(View.VISIBLE);
        btnLeft.setVisibility(View.VISIBLE);
        line.setVisibility(View.VISIBLE);

    }

    /**
     * Keeps only btnRight visible, so the single remaining button reports CANCEL when clicked; a
     * null text falls back to a default label.
     */
    public void setOnceSelector(String btnText) {
        line.setVisibility(View.GONE);
        btnRight.setVisibility(View.VISIBLE);
        btnLeft.setVisibility(View.GONE);
        if (btnText == null) {
            btnText = "确定";
        }
        btnRight.setText(btnText);
    }

    /**
     * A null label falls back to a default text, the same way setRightStr does for the right
     * button.
     */
    public void setLeftStr(String btnLStr) {
        if (btnLStr == null) {
            btnLStr = "确定";
        }
        btnLeft.setText(btnLStr);
    }

    /**
     * true centres the message; false restores left alignment, which is the gravity lazyInit sets.
     */
    public void setMsgCenter(boolean center){
        if (center){
            tvMsg.setGravity(Gravity.CENTER);
        }else {
            tvMsg.setGravity(Gravity.LEFT);
        }
    }
    public void setRightStr(String btnRStr) {
        if (btnRStr == null) {
            btnRStr = "取消";
        }
        btnRight.setText(btnRStr);
    }

    /**
     * Builds two separate StateListDrawables that share the same pressed and normal shapes. The
     * pressed entry is added first because a StateListDrawable uses the first state set that
     * matches. The second entry matches whenever the button is not pressed.
     */
    private void btnColorInit() {
        //bgNormal
        bgNormal = new GradientDrawable();
        bgNormal.setCornerRadii(new float[]{childRadius, childRadius,
                childRadius, childRadius, childRadius, childRadius
                , childRadius, childRadius});
        bgNormal.setColor(Color.parseColor(COLOR_NORMAL));

        //bgPressd
        bgPressed = new GradientDrawable();
        bgPressed.setCornerRadii(new float[]{childRadius, childRadius,
                childRadius, childRadius, childRadius, childRadius
                , childRadius, childRadius});
        bgPressed.setColor(Color.parseColor(COLOR_PRESSED));

        //Selector right
        right_sld = new StateListDrawable();

        right_sld.addState(new int[]{android.R.attr.state_pressed}, bgPressed);

        right_sld.addState(new int[]{-android.R.attr.state_pressed}, bgNormal);

        //Selector left
        left_sld = new StateListDrawable();

        left_sld.addState(new int[]{android.R.attr.state_pressed}, bgPressed);
        left_sld.addState(new int[]{-android.R.attr.state_pressed}, bgNormal);

        btnLeft.setBackgroundDrawable(left_sld);
        btnRight.setBackgroundDrawable(right_sld);

    }

    /**
     * 窗口占用屏幕比例
     */
    private void setWidthScale() {
        // The window width is three quarters of the screen width in pixels; a 1080px-wide display
        // gives (int)(3 * 1080 / 4f) = 810px. The height wraps the content, and the window is
        // centred.
        float width = this.context.getResources().getDisplayMetrics().widthPixels;
        Log.d(Tag, "window width " + width);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = (int) (3 * width / 4f);
        lp.height=LayoutParams.WRAP_CONTENT;
        Log.d(Tag, "window width is " + lp.width);
        getWindow().setGravity(Gravity.CENTER);
        getWindow().setAttributes(lp);
    }

    /**
     * Each handler notifies the listener first, if one is set, and then always calls dismiss.
     */
    private void actionInit() {
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	if(clickListener != null) {
            		clickListener.onClick(CONFIRM);
            	}
                dismiss();
            }
        });
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	if(clickListener != null) {
            		clickListener.onClick(CANCEL);
            	}
                dismiss();
            }
        });
    }

    /**
     * 主题色调
     */
    private void themeInit() {
        // Removes the title bar, dims what is behind the dialog, and makes the window background
        // transparent (colour 0) so only the rounded drawables show.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
    }

    /**
     * Replaces the message text and keeps msgStr in step with it; no colour or style changes.
     */
    public void setErrorMsg(String msg) {
        msgStr = msg;
        tvMsg.setText(msg);
    }
    public void setOnClickListener(OnClickListener listener){
        this.clickListener = listener;
    }
    /**
     * Multiplies by the display density and truncates toward zero; for example, 5dp at density 1.5
     * gives 7.5, which is returned as 7.
     */
    private int dp2px(float dpValue) {
        float scale = this.context.getResources().getDisplayMetrics().density;
        float px = dpValue * scale;
        return (int) px;
    }
    
    public Context getContextInfo() {
    	return this.context;
    }

    /**
     * The size is in sp, like the TITLE_SIZE default.
     */
    public void setTitleSize(int titlesize) {
        tvTitle.setTextSize(titlesize);
    }

    /**
     * The arguments are in dp and are converted through dp2px before they are applied;
     * setTitlePadding works the same way.
     */
    public void setMsgPadding(int left,int top,int right,int bottom) {
        tvMsg.setPadding(this.dp2px(left),this.dp2px(top),this.dp2px(right),this.dp2px(bottom));
    }

    public void setTitlePadding(int left,int top,int right,int bottom) {
        tvTitle.setPadding(this.dp2px(left),this.dp2px(top),this.dp2px(right),this.dp2px(bottom));
    }
}
