/*
 * Three-page intro built in code inside a ViewFlipper: two full-screen images and a final page
 * with a start button. A GestureDetector fed from the activity's touch events turns horizontal
 * flings into page changes with slide animations. A left fling on the last page, or a tap on that
 * page or its button, stores isFirst as "false" and leaves the guide. It opens LoginActivity, told
 * to continue to MainOptimActivity, when no user_account is stored, and otherwise opens
 * MainOptimActivity directly. The back key is swallowed, so those are the only ways out.
 */
package com.torvolio.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.torvolio.android.jobseeker.R;
import com.torvolio.dao.sp.SP;
import com.torvolio.ui.login.ui.LoginActivity;
import com.torvolio.utils.DensityUtils;
import com.torvolio.utils.XL;
import com.umeng.analytics.MobclickAgent;

public class GuidingActivity extends Activity implements View.OnClickListener, GestureDetector.OnGestureListener {

    private static final String tag = GuidingActivity.class.getSimpleName();

    private ViewFlipper       flipper;
    private GestureDetector   detector;
    /**
     * Forward pair: the new page slides in from one full width to the right while the old one
     * slides out to the left. The previous pair mirrors these directions.
     */
    private Animation         nextInAnim;
    private Animation         nextOutAnim;
    private Animation         previousInAnim;
    private Animation         previousOutAnim;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        init(this);
        // The flipper built in init is the whole content view, so no layout resource is involved.
        setContentView(flipper);
    }

    private void init(Context context) {

        flipper = new ViewFlipper(context);
        flipper.setFlipInterval(600); // 切换间隔
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // 依次添加三页引导视图
        for (int i = 0; i < 3; i++) {
            // The index is both the switch case and the insertion position, so the pages sit at
            // indices 0, 1 and 2; onFling relies on index 2 being the last page.
            switch (i) {
                case 0:
                    XL.d(tag, "view index i --> " + i);
                    ImageView iv0 = new ImageView(context);
                    iv0.setScaleType(ImageView.ScaleType.FIT_XY);
                    iv0.setBackgroundResource(R.drawable.guide_1);
                    flipper.addView(iv0, i, params);
                    break;

                case 1:
                    XL.d(tag, "view index i --> " + i);
                    ImageView iv1 = new ImageView(context);
                    iv1.setScaleType(ImageView.ScaleType.FIT_XY);
                    iv1.setBackgroundResource(R.drawable.guide_2);
                    flipper.addView(iv1, i, params);
                    break;

                case 2:
                    XL.d(tag, "view index i --> " + i);
                    RelativeLayout endView = new RelativeLayout(context);
                    endView.setBackgroundResource(R.drawable.guide_3);
                    TextView ivStart = new TextView(context);
                    ivStart.setPadding(DensityUtils.dp2px(25), DensityUtils.dp2px(7),
                            DensityUtils.dp2px(25), DensityUtils.dp2px(7));
                    ivStart.setBackgroundResource(R.drawable.circle_rect_enjoy);

                    RelativeLayout.LayoutParams start_params = new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    start_params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    start_params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    start_params.bottomMargin = DensityUtils.dp2px(55);
                    ivStart.setText("开始体验");
                    ivStart.setTextColor(Color.WHITE);
                    ivStart.setTextSize(20f);
                    // Both the button and the whole last page share this click listener, so a tap
                    // anywhere on that page leaves the guide.
                    ivStart.setOnClickListener(this);
                    endView.setOnClickListener(this);
                    endView.addView(ivStart, start_params);
                    flipper.addView(endView, i, params);
                    break;

                default:
                    break;
            }
        }

        flipper.setDisplayedChild(0);

        // The activity is its own gesture listener; of its callbacks only onFling acts, the rest
        // return false or do nothing.
        detector = new GestureDetector(this);

        nextInAnim = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 1.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF,
                0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
        nextInAnim.setDuration(400);

        nextOutAnim = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, -1.0f, TranslateAnimation.RELATIVE_TO_SELF,
                0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
        nextOutAnim.setDuration(400);

        previousInAnim = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, -1.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF,
                0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
        previousInAnim.setDuration(400);

        previousOutAnim = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 1.0f, TranslateAnimation.RELATIVE_TO_SELF,
                0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
        previousOutAnim.setDuration(400);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Passes every touch the activity receives to the detector so flings on the pages are
        // recognized.
        return detector.onTouchEvent(event);
    }

    @Override
    public void onClick(View v) {

        SP sp = SP.create();
        sp.put("isFirst", "false");
        // A missing or empty stored account decides between the login flow and going straight to
        // the main screen.
        String userAccount = sp.get("user_account");

        Intent intent = new Intent();
        if (TextUtils.isEmpty(userAccount)) {
            intent.setClass(this, LoginActivity.class);
            // The extra gives LoginActivity the class name of MainOptimActivity, which the login
            // screen reads under ARR_DST.
            intent.putExtra(LoginActivity.ARR_DST, MainOptimActivity.class.getCanonicalName());
        } else {
            intent.setClass(this, MainOptimActivity.class);
        }

        startActivity(intent);
        // Finishing keeps the guide out of the back stack of the next screen.
        finish();

    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

        float x1 = e1.getX();
        float x2 = e2.getX();

        // Direction comes only from the start and end x positions; equal positions count as a left
        // fling.
        if (x2 > x1) {
            // 向右滑动，显示上一页
            if (flipper.getDisplayedChild() != 0 && flipper.getDisplayedChild() != 2) {
                flipper.setOutAnimation(previousOutAnim);
                flipper.setInAnimation(previousInAnim);
                flipper.showPrevious();
            }
        } else {
            // 向左滑动，显示下一页，最后一页则进入应用
            if (flipper.getDisplayedChild() == 2) {

                SP sp = SP.create();
                sp.put("isFirst", "false");
                String userAccount = sp.get("user_account");

                Intent intent = new Intent();
                if (TextUtils.isEmpty(userAccount)) {
                    intent.setClass(this, LoginActivity.class);
                    intent.putExtra(LoginActivity.ARR_DST,
                            MainOptimActivity.class.getCanonicalName());
                } else {
                    intent.setClass(this, MainOptimActivity.class);
                }
                startActivity(intent);
                finish();

            } else {
                flipper.setOutAnimation(nextOutAnim);
                flipper.setInAnimation(nextInAnim);
                flipper.showNext();
            }
        }
        // Reports every fling as handled, whether or not the page changed.
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Consuming KEYCODE_BACK keeps the guide from being closed before the user enters the
            // app.
            return true;
        }
        return super.onKeyDown(keyCode, event);

    }

    @Override
    protected void onResume() {

        super.onResume();

        MobclickAgent.onPageStart(getResources().getString(R.string.name_guiding_activity));
        MobclickAgent.onResume(this);

    }

    @Override
    protected void onPause() {

        super.onPause();

        MobclickAgent.onPageEnd(getResources().getString(R.string.name_guiding_activity));
        MobclickAgent.onPause(this);

    }

}
