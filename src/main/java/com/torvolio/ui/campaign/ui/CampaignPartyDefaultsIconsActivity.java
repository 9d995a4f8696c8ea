/*
 * Lets the user pick one of three default party images and returns the chosen drawable resource ID
 * to the calling activity in the "data" extra with RESULT_OK. Each of the three tiles is resized
 * so its height is half the screen width. The back button leaves through onBackPressed without
 * setting a result.
 */
package com.torvolio.ui.campaign.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvolio.android.jobseeker.R;
import com.torvolio.application.PipaApp;

public class CampaignPartyDefaultsIconsActivity extends Activity implements View.OnClickListener{
    TextView tv_back;
    FrameLayout fm_business,fm_subject,fm_outside;
    Bitmap mBitmap;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature must be called before setContentView, or the framework throws.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_party_defaulticons);
        PipaApp.registerActivity(this);
        tv_back = (TextView) findViewById(R.id.tv_back);
        fm_business = (FrameLayout) findViewById(R.id.fm_business);
        fm_subject = (FrameLayout) findViewById(R.id.fm_subject);
        fm_outside = (FrameLayout) findViewById(R.id.fm_outside);

        LinearLayout.LayoutParams fm_business_params = (LinearLayout.LayoutParams) fm_business.getLayoutParams();
        // The height is half the screen width, truncated to an int: a 1080 px wide screen gives
        // 540 px. The cast requires the tile's parent to be a LinearLayout.
        fm_business_params.height = (int) (getResources().getDisplayMetrics().widthPixels*0.5f);
        fm_business.setLayoutParams(fm_business_params);
        LinearLayout.LayoutParams fm_subject_params = (LinearLayout.LayoutParams) fm_subject.getLayoutParams();
        fm_subject_params.height = (int) (getResources().getDisplayMetrics().widthPixels*0.5f);
        fm_subject.setLayoutParams(fm_subject_params);
        LinearLayout.LayoutParams fm_outside_params = (LinearLayout.LayoutParams) fm_outside.getLayoutParams();
        fm_outside_params.height = (int) (getResources().getDisplayMetrics().widthPixels*0.5f);
        fm_outside.setLayoutParams(fm_outside_params);

        tv_back.setOnClickListener(this);
        fm_outside.setOnClickListener(this);
        fm_subject.setOnClickListener(this);
        fm_business.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
        case R.id.tv_back:
            onBackPressed();
            // Returns instead of breaking, so the back path never reaches setResult and the caller
            // receives the default cancel result.
            return;
        case R.id.fm_business:
            intent.putExtra("data", R.drawable.iv_business);
            break;
        case R.id.fm_subject:
            intent.putExtra("data", R.drawable.iv_subject);
            break;
        case R.id.fm_outside:
            intent.putExtra("data", R.drawable.iv_outside);
            break;
        default:
            break;
        }
        // An unmatched id still returns RESULT_OK, but with an intent that has no "data" extra.
        setResult(Activity.RESULT_OK, intent);
        this.finish();
    }
}
