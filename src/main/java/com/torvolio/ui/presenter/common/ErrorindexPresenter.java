/*
 * Passes the error text from the intent's error_str extra to the error screen's view.
 */
package com.torvolio.ui.presenter.common;

import android.content.Context;
import android.content.Intent;

import com.torvolio.ui.presenter.presview.IErrorindexPresentView;

public class ErrorindexPresenter {
    private static final String tag = ErrorindexPresenter.class.getSimpleName();
    private Context context;
    private IErrorindexPresentView view;
    private String code_str;
    private Intent intent;

    public ErrorindexPresenter(Context context) {
        this.context = context;
    }

    public void setPresentView(IErrorindexPresentView view) {
        this.view = view;
    }

    public void setIntent(Intent intent) {
        this.intent = intent;
        // The text is kept until didFinishLoading, which needs setIntent and setPresentView to
        // have run first.
        code_str = intent.getStringExtra("error_str");
    }

    public void didFinishLoading() {
        view.setErrorStr(code_str);
    }

}
