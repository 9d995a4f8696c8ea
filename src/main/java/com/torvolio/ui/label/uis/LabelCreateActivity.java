/*
 * Lets the user name a new label and manage the people attached to it before saving through a
 * LabelCreatePresenter. The starting people list arrives in the intent and is passed to the
 * presenter, which fills the grid through setAdapter and reads the typed name through getName. A
 * text watcher and an input filter keep the save button state and the name length in step with the
 * field. Back handling asks for confirmation when there are unsaved changes.
 */
package com.torvolio.ui.label.uis;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torvolio.android.jobseeker.R;
import com.torvolio.application.PipaApp;
import com.torvolio.bean.connbean.HumanResponceIntro;
import com.torvolio.ui.label.presenter.LabelCreatePresenter;
import com.torvolio.ui.label.views.ILabelCreateView;
import com.torvolio.ui.presenter.common.InjectByName;
import com.torvolio.ui.presenter.common.Injection;
import com.torvolio.utils.Common;
import com.torvolio.utils.EmptyUtils;
import com.torvolio.widgets.dialog_normal.CustomErrorDialog;
import com.torvolio.widgets.view.CustomEditText;
import com.torvolio.widgets.view.MyGridView;

import java.util.ArrayList;

public class LabelCreateActivity extends Activity implements ILabelCreateView, View.OnClickListener {

    @InjectByName
    TextView tv_back, tv_save;

    @InjectByName
    MyGridView gv_user;
    @InjectByName
    CustomEditText et_label_name;

    private LabelCreatePresenter presenter;
 
    private String mLabelName = "";

    /**
     * Replaced in onCreate by the "mans" extra; its size also decides whether leaving needs
     * confirmation.
     */
    private ArrayList<HumanResponceIntro> myMans = new ArrayList<HumanResponceIntro>();

    private CustomErrorDialog addDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_label_create);
        Injection.init(this);
        // Built once and reused; its click listener is set again each time it is shown.
        addDialog = new CustomErrorDialog(this, getResources().getString(
                R.string.error_dialog_cancel), getResources().getString(R.string.error_dialog_determine));
        // The launching intent must carry extras with a "mans" entry; the list is read before the
        // presenter is created because the presenter receives it.
        myMans = (ArrayList<HumanResponceIntro>) this.getIntent().getExtras().getSerializable("mans");
        if (presenter == null) {
            presenter = new LabelCreatePresenter(this, this, myMans);
        }
        initAction();
        PipaApp.registerActivity(this);
    }

    /**
     * 初始化事件
     * 
     */
    private void initAction() {
        tv_back.setOnClickListener(this);
        tv_save.setOnClickListener(this);
        et_label_name.addTextWatcher(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // This method and afterTextChanged apply the same rule, so the save button follows
                // whether the field holds any text.
                if (et_label_name.getText().toString().length() > 0) {
                    setSaveAble(true);
                } else {
                    setSaveAble(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (et_label_name.getText().toString().length() > 0) {
                    setSaveAble(true);
                } else {
                    setSaveAble(false);
                }
            }
        });
        et_label_name.setFilters(new InputFilter[] { new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

                int MAX_EN = 14;// 最大长度 限制 14个字节
                // Length is measured with Common.length rather than String.length, and the 14
                // budget covers the existing text plus the inserted source together.
                int contentLength = Common.length(dest.toString());
                // Returning an empty string rejects the whole insertion once the budget is used
                // up.
                if (MAX_EN - contentLength <= 0) {
                    return "";
                } else {
                    int sourceLength = Common.length(source.toString());
                    // The insertion is cut only when it would overflow. For example, with
                    // contentLength 10 and a six-character source whose characters each measure 1,
                    // the loop keeps the first four and stops at the fifth because 5 + 10 > 14.
                    if ((MAX_EN - contentLength) < sourceLength) {
                        int i = 0;
                        StringBuilder text = new StringBuilder();

                        // 2.循环 把字符 放入stringbuder
                        for (int index = 0; index < source.toString().length(); index++) {
                            i += Common.length(String.valueOf(source.toString().charAt(index)));
                            if (i + contentLength > MAX_EN) {
                                break;
                            }
                            text.append(String.valueOf(source.toString().charAt(index)));
                        }

                        return text;
                    }
                }

                // Returning source unchanged accepts the insertion as typed.
                return source;
            }
        } });
        
        gv_user.setSelector(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the people grid each time the activity is resumed.
        presenter.loadData();
    };

    @Override
    public void onBackPressed() {
        // While the presenter reports a true status, back only resets it to false and the screen
        // stays open.
        if (presenter.getStatus()) {
            presenter.changeStatus(false);
        } else {
            onBackPressedKey();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results from screens started by this activity are handled entirely by the presenter.
        presenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void setAdapter(BaseAdapter adapter) {
        gv_user.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                onBackPressedKey();
                break;
            case R.id.tv_save:
                // The post runs only when Common.length of the name is at most 28.
                if (Common.length(et_label_name.getText().toString()) <= 28) {
                    presenter.postData();
                }
                break;
        }
    }

    private void onBackPressedKey() {
        // Confirmation is asked when save is enabled or more than one person is attached;
        // otherwise the screen closes at once.
        if ((tv_save.isEnabled() && tv_save.isClickable()) || myMans.size() > 1) {
            addDialog.setErrorMsg(getResources().getString(R.string.error_dialog_content));
            addDialog.setMsgCenter(true);
            addDialog.setOnClickListener(new CustomErrorDialog.OnClickListener() {

                @Override
                public void onClick(int position) {
                    // Position 1 just closes the dialog and keeps the user here; any other
                    // position closes the activity.
                    if (position == 1) {
                        addDialog.dismiss();
                    } else {
                        finish();
                    }
                }
            });
            addDialog.show();
        } else {
            finish();
        }
    }


    @Override
    public void setSaveAble(boolean able) {
        // An empty name overrides the requested state, so callers cannot enable saving without
        // text.
        if(EmptyUtils.isEmpty(et_label_name.getText().toString()))
        {
            tv_save.setEnabled(false);
            tv_save.setClickable(false);
            tv_save.setTextColor(getResources().getColor(R.color.label_unable));
        }else{
            tv_save.setEnabled(able);
            tv_save.setClickable(able);
            if (able) {
                tv_save.setTextColor(getResources().getColor(R.color.white));
            } else {
                tv_save.setTextColor(getResources().getColor(R.color.label_unable));
            }
        }
    }

    @Override
    public String getName() {
        return et_label_name.getText().toString();
    }

}
