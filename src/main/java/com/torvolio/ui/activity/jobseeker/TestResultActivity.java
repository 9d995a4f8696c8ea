/*
 * Shows the result of a test passed as the "testResult" extra: its title, its start and end times
 * side by side, and its detail text. The detail arrives with HTML entities escaped; it is
 * unescaped and then rendered with Html.fromHtml so its markup shows as styled text. Tapping the
 * confirm button closes the screen.
 */
package com.torvolio.ui.activity.jobseeker;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.ScrollView;
import android.widget.TextView;

import com.torvolio.android.jobseeker.R;
import com.torvolio.application.PipaApp;
import com.torvolio.bean.userbean.TestResultBean;
import com.torvolio.utils.ViewFindUtils;

public class TestResultActivity extends FragmentActivity implements View.OnClickListener {

    private TextView resultTitleTv;
    private TextView testTimeTv;
    private TextView resultDetailTv;
    private TextView confirmTv;
    /**
     * 答题试卷id
     */
    private String sheeid;
    /**
     * Read once in onCreate and used only to fill the views in initViews.
     */
    private TestResultBean testResult;
    private ScrollView scrollSv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_test_result);
        // The "testResult" extra is required; without it initViews throws a NullPointerException.
        testResult = (TestResultBean) getIntent().getSerializableExtra("testResult");
        initViews();
        initListeners();
    }

    private void initViews() {
        resultTitleTv = (TextView) ViewFindUtils.findViewById(R.id.tv_result_title, this);
        testTimeTv = (TextView) ViewFindUtils.findViewById(R.id.tv_test_time, this);
        resultDetailTv = (TextView) ViewFindUtils.findViewById(R.id.tv_result_detail, this);
        scrollSv = (ScrollView) ViewFindUtils.findViewById(R.id.sc_scroll, this);
        confirmTv = (TextView) ViewFindUtils.findViewById(R.id.tv_confirm, this);

        resultTitleTv.setText(testResult.result_title);
        // start_time and end_time are joined directly, with nothing between them, into one text.
        testTimeTv.setText(testResult.start_time + testResult.end_time);
        String source = testResult.result_detail;
        // Entities are unescaped before Html.fromHtml so escaped markup becomes real tags. Because
        // &amp; goes first, "&amp;lt;b&amp;gt;" becomes "&lt;b&gt;" and then "<b>".
        source = source.replaceAll("&amp;", "&");//把结果的html样式转换成对应的字符串
        source = source.replaceAll("&amp;", "&");
        source = source.replaceAll("&quot;", "\"");
        source = source.replaceAll("&lt;", "<");
        source = source.replaceAll("&gt;", ">");
        // replaceAll takes a regular expression, but these entity patterns hold no regex
        // metacharacters, so each matches literally.
        source = source.replaceAll("&ldquo;", "“");
        source = source.replaceAll("&rdquo;", "”");
        source = source.replaceAll("&mdash;", "—");
        source = source.replaceAll("&middot;", "·");
        source = source.replaceAll("&hellip;", "…");
        // fromHtml turns the restored tags into styled spans and decodes any entities left
        // unreplaced.
        resultDetailTv.setText(Html.fromHtml(source));
    }

    private void initListeners() {
        // Only confirmTv gets this listener, so in the shown code onClick is reached only from
        // that button.
        confirmTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // 返回
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_confirm:
                // No break: control falls into the default case, which only breaks.
                finish();
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The activity is registered on each resume; onPause leaves it registered.
        PipaApp.registerActivity(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

}
