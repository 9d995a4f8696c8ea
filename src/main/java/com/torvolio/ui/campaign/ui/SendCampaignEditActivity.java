/*
 * Shows the edit form for an existing campaign and serves as the same ISendEditView for
 * SendEditNewPresent, built here with the flag false. The presenter fills the widgets through the
 * setters and reads them back through the getters when saving. Unlike the create screen, only back
 * and the two confirm buttons react to taps. Name, location and detail are plain TextViews, and
 * there is no photo handling and no clamping of the count. A layout listener swaps the two confirm
 * buttons depending on how much of the window is visible.
 */
package com.torvolio.ui.campaign.ui;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvolio.android.jobseeker.R;
import com.torvolio.application.PipaApp;
import com.torvolio.ui.campaign.iviews.ISendEditView;
import com.torvolio.ui.campaign.presenter.SendEditNewPresent;
import com.torvolio.ui.presenter.common.InjectByName;
import com.torvolio.ui.presenter.common.Injection;
import com.torvolio.widgets.view.CustomEditText;
import com.torvolio.widgets.view.MyScrollView;

public class SendCampaignEditActivity extends Activity implements ISendEditView,View.OnClickListener {
    @InjectByName
    private MyScrollView sv_view;
    @InjectByName
    private LinearLayout root;
    @InjectByName
    private TextView et_name;
    @InjectByName
    private TextView et_local;
    @InjectByName
    private TextView et_localdetail;
    @InjectByName
    private CustomEditText tv_num;
    @InjectByName
    private TextView tv_city;
    @InjectByName
    private TextView tv_start_date;
    @InjectByName
    private TextView tv_start_time;
    @InjectByName
    private TextView tv_end_date;
    @InjectByName
    private TextView tv_end_time;
    @InjectByName
    private EditText et_content;
    @InjectByName
    private TextView tv_price;
    @InjectByName
    private TextView tv_back;
    @InjectByName
    private TextView tv_sure,tv_sure2;
    @InjectByName
    private TextView tv_free_value;


    private SendEditNewPresent present;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_sendedit_compaign);
        PipaApp.registerActivity(this);
        // The view fields are assigned only by this call, so it has to follow setContentView and
        // come before initAction.
        Injection.init(this);
        if(present==null){
            // The false flag is the only difference from the create screen's constructor call. The
            // presenter can use it to pick its edit behaviour.
            present=new SendEditNewPresent(this,this,false);
        }

        initAction();
    }

    /**
     * Only three views get click listeners. Date, time, city and location fields show
     * presenter-set values but react to no taps here.
     */
    private void initAction() {
        tv_back.setOnClickListener(this);
        tv_sure.setOnClickListener(this);
        tv_sure2.setOnClickListener(this);
        // This fires on every layout pass of the scroll view, so the button swap is re-checked
        // whenever the window is resized.
        sv_view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                View decoderView = getWindow().getDecorView();
                Rect rect = new Rect();
                decoderView.getWindowVisibleDisplayFrame(rect);
                float nowHeight = rect.bottom - rect.top;
                float totalHeight = decoderView.getHeight();
                // When the visible frame falls below 80% of the decor height, for example 1500 of
                // 2000 (0.75), tv_sure2 is used instead of tv_sure.
                boolean nowState = (nowHeight / totalHeight) < 0.8;
                if (nowState) {
                    tv_sure.setVisibility(View.GONE);
                    // These delayed posts are not cancelled. Two quick layout changes can queue
                    // both runnables, and the later one to run decides which button ends up
                    // visible.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            tv_sure2.setVisibility(View.VISIBLE);
                        }
                    }, 500);
                } else {
                    tv_sure2.setVisibility(View.GONE);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            tv_sure.setVisibility(View.VISIBLE);
                        }
                    }, 50);
                }
            }
        });
    }

    @Override
    public String getName() {
        return et_name.getText().toString();
    }

    @Override
    public String getLocal() {
        return et_local.getText().toString();
    }

    @Override
    public String getCity() {
        return tv_city.getText().toString();
    }


    @Override
    public String getLocalDetail() {
        return et_localdetail.getText().toString();
    }

    @Override
    public String getStartDate() {
        return tv_start_date.getText().toString();
    }

    @Override
    public String getStartTime() {
        return tv_start_time.getText().toString();
    }


    @Override
    public String getEndDate() {
        return tv_end_date.getText().toString();
    }

    @Override
    public String getEndTime() {
        return tv_end_time.getText().toString();
    }

    @Override
    public String getContent() {
        return et_content.getText().toString();
    }

    @Override
    public String getPrices() {
        return tv_price.getText().toString();
    }

    /**
     * tv_num is a CustomEditText but has no watcher here, so the presenter gets whatever text it
     * holds, with no 0 to 9999 limit.
     */
    @Override
    public String getNum() {
        return tv_num.getText().toString();
    }

    @Override
    public void setName(String value) {
        et_name.setText(value);
    }

    @Override
    public void setCity(String value) {
        tv_city.setText(value);
    }

    @Override
    public void setLocal(String value) {
        et_local.setText(value);
    }

    @Override
    public void setLocalDetail(String value) {
        et_localdetail.setText(value);
    }

    @Override
    public void setStartDate(String value) {
        tv_start_date.setText(value);
    }

    @Override
    public void setStartTime(String value) {
        tv_start_time.setText(value);
    }

    @Override
    public void setEndDate(String value) {
        tv_end_date.setText(value);
    }

    @Override
    public void setEndTime(String value) {
        tv_end_time.setText(value);
    }

    @Override
    public void setContent(String value) {
        et_content.setText(value);
    }

    @Override
    public void setPrices(String value) {
        tv_price.setText(value);
    }

    @Override
    public void setNum(String value) {
        tv_num.setText(value);
    }

    @Override
    public void changeEnable(boolean value) {
        tv_sure.setEnabled(value);
        tv_sure2.setEnabled(value);
    }

    @Override
    public void setSettingText(String value) {
        tv_free_value.setText(value);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tv_back:
                onBackPressed();
                break;
            case R.id.tv_sure:
            case R.id.tv_sure2:
                // Disabling first means repeated taps on either button cannot queue more saves.
                // Re-enabling is left to whoever calls changeEnable(true).
                changeEnable(false);
                present.savePost();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The default back handling is replaced completely, so leaving this screen depends on the
        // presenter.
        present.onBackPressed();
    }

}
