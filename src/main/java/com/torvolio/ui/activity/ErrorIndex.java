/*
 * Shows an error screen. onCreate loads the layout, finds the back view and the code text view,
 * then creates an ErrorindexPresenter, binds this activity to it as its view, and passes it the
 * launching Intent. Through setErrorStr, the presenter's view callback, given text is written into
 * the code text view. onResume tells the presenter loading has finished and starts Umeng page and
 * duration tracking, which onPause closes.
 */
package com.torvolio.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.torvolio.android.jobseeker.R;
import com.torvolio.application.PipaApp;
import com.torvolio.ui.presenter.common.ErrorindexPresenter;
import com.torvolio.ui.presenter.presview.IErrorindexPresentView;
import com.torvolio.utils.ViewFindUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * 错误页面
 */
public class ErrorIndex extends Activity implements IErrorindexPresentView{
    private static final String tag = ErrorIndex.class.getSimpleName();
    private Context context;
    private ErrorindexPresenter presenter;

    private View back;
    public static final String ERROR_STR = "error_str";

    private TextView errorindex_tv_code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_errorindex);
        context = this;
        inflate();
        // The presenter is bound to this activity before it receives the Intent, so setErrorStr
        // has a view to write into from then on.
        if (presenter == null){
            presenter = new ErrorindexPresenter(context);
            presenter.setPresentView(this);
        }
        presenter.setIntent(getIntent());
        PipaApp.registerActivity(this);
    }

    /**
     * Must run before the presenter is used, since errorindex_tv_code stays null until it is found
     * here.
     */
    protected void inflate() {
        back = ViewFindUtils.findViewById(R.id.tv_back,context);
        errorindex_tv_code = (TextView) ViewFindUtils.findViewById(R.id.errorindex_tv_code, context);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void setErrorStr(String errStr) {
            errorindex_tv_code.setText(errStr);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only the first, so the presenter hears of it again after each
        // return to this screen.
        presenter.didFinishLoading();
        MobclickAgent.onPageStart(getResources().getString(R.string.name_error_index)); // 统计页面
        MobclickAgent.onResume(this); // 统计时长
    }
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getResources().getString(R.string.name_error_index)); // 保证 onPageEnd 在onPause 之前调用,因为 onPause中会保存信息
        MobclickAgent.onPause(this);
    }

}
