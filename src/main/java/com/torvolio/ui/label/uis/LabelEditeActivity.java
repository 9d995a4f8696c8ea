/*
 * Edits an existing label. Its name and people list arrive in the intent: the name goes into the
 * field, and the people go to a LabelEditePresenter that fills the grid and posts changes or
 * deletes the label. Save is enabled only when the name is non-empty and either differs from the
 * stored tag_name or the presenter has reported a change to the people through setSaveAble, which
 * records it in mMansChange. Leaving and deleting both go through confirmation dialogs before
 * acting.
 */
package com.torvolio.ui.label.uis;

import android.app.Activity;
import android.content.Intent;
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
import com.torvolio.ui.label.bean.LabelBean;
import com.torvolio.ui.label.presenter.LabelEditePresenter;
import com.torvolio.ui.label.views.ILabelEditeView;
import com.torvolio.ui.presenter.common.InjectByName;
import com.torvolio.ui.presenter.common.Injection;
import com.torvolio.utils.Common;
import com.torvolio.utils.EmptyUtils;
import com.torvolio.widgets.dialog_normal.CustomErrorDialog;
import com.torvolio.widgets.view.CustomEditText;
import com.torvolio.widgets.view.MyGridView;

import java.util.ArrayList;

public class LabelEditeActivity extends Activity implements ILabelEditeView, View.OnClickListener {

    @InjectByName
    TextView tv_back, tv_save, tv_delete_label;

    @InjectByName
    MyGridView gv_user;
    @InjectByName
    CustomEditText et_label_name;

    private LabelEditePresenter presenter;

    /**
     * Set by setSaveAble. It lets the text watcher keep save enabled when the name returns to its
     * original value but the people have changed.
     */
    private boolean mMansChange = false;

    private ArrayList<HumanResponceIntro> myMans = new ArrayList<HumanResponceIntro>();

    /**
     * The label being edited. Its tag_name is the baseline for detecting a rename, and its tag_id
     * is sent on save and on delete.
     */
    private LabelBean label;

    private CustomErrorDialog addDialog;
    private CustomErrorDialog deleteDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_label_edite);
        Injection.init(this);
        addDialog = new CustomErrorDialog(this, getResources().getString(
                R.string.error_dialog_cancel), getResources().getString(R.string.error_dialog_determine));
        // Second dialog, used only to confirm deletion.
        deleteDialog = new CustomErrorDialog(this, getResources().getString(R.string.delete), getResources()
                .getString(R.string.cancel));
        Bundle bundle = getIntent().getExtras();
        // Without extras, label stays null and initAction reads label.tag_name, so this screen
        // needs the "label" extra.
        if (bundle != null) {
            label = (LabelBean)bundle.getSerializable("label");
            myMans = (ArrayList<HumanResponceIntro>) bundle.getSerializable("label_mans");
        }
        if (presenter == null) {
            presenter = new LabelEditePresenter(this, this, myMans);
        }
        initAction();
        PipaApp.registerActivity(this);
    }

    /**
     * 初始化事件
     * 
     */
    private void initAction() {
        // The text is set before the watcher and the filter are added, so the initial name neither
        // triggers the save-state check nor passes through the 14 limit.
        et_label_name.setText(label.tag_name);
        tv_back.setOnClickListener(this);
        tv_save.setOnClickListener(this);
        tv_delete_label.setOnClickListener(this);
        et_label_name.addTextWatcher(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // For example, with tag_name "A" and mMansChange false, typing back to "A"
                // disables save; with mMansChange true the same text leaves it enabled.
                if (et_label_name.getText().toString().length() > 0
                        && (!et_label_name.getText().toString().equals(label.tag_name) || mMansChange)) {
                    changAble();
                } else {
                    changUnAble();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (et_label_name.getText().toString().length() > 0
                        && (!et_label_name.getText().toString().equals(label.tag_name) || mMansChange)) {
                    changAble();
                } else {
                    changUnAble();
                }
            }
        });

        et_label_name.setFilters(new InputFilter[] { new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

                int MAX_EN = 14;// 最大长度 限制 14个字节
                // The existing text and the insertion share a budget of 14 measured by
                // Common.length. For example, existing text measuring 14 makes the next check
                // return an empty string, so nothing can be typed.
                int contentLength = Common.length(dest.toString());// 原来的长度
                if (MAX_EN - contentLength <= 0) {
                    return "";
                } else {
                    int sourceLength = Common.length(source.toString());
                    // An overflowing insertion is cut character by character, keeping only the
                    // characters whose running measure still fits beside contentLength.
                    if ((MAX_EN - contentLength) < sourceLength) {// 截取新字符串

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

                return source;
            }
        } });
    }

    /**
     * changAble and changUnAble set the button directly without looking at mMansChange; only the
     * text watcher calls them. changAble uses the label_enable colour, while setSaveAble uses
     * white.
     */
    private void changAble() {
        tv_save.setEnabled(true);
        tv_save.setClickable(true);
        tv_save.setTextColor(getResources().getColor(R.color.label_enable));
    }

    private void changUnAble() {
        tv_save.setEnabled(false);
        tv_save.setClickable(false);
        tv_save.setTextColor(getResources().getColor(R.color.label_unable));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the grid on each resume.
        presenter.loadData();
    }

    @Override
    public void setAdapter(BaseAdapter adapter) {
        gv_user.setAdapter(adapter);
    }

    @Override
    public void onBackPressed() {
        // A true presenter status is cleared by back instead of leaving the screen.
        if (presenter.getStatus()) {
            presenter.changeStatus(false);
        } else {
            onBackPressedKey();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        presenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                onBackPressedKey();
                break;
            case R.id.tv_save:
                // The post carries the label's tag_id and runs only when Common.length of the name
                // is at most 28.
                if (Common.length(et_label_name.getText().toString()) <= 28) {
                    presenter.postData(label.tag_id);
                }
                break;
            case R.id.tv_delete_label:
                deleteDialog.setErrorMsg(getResources().getString(R.string.error_dialog_delete_notic));
                deleteDialog.setMsgCenter(true);
                // The listener is set again on each tap and acts on the label held by this
                // activity.
                deleteDialog.setOnClickListener(new CustomErrorDialog.OnClickListener() {

                    @Override
                    public void onClick(int position) {
                        // Position 1 asks the presenter to delete by tag_id; any other position
                        // only closes the dialog.
                        if (position == 1) {
                            presenter.deleteLabel(label.tag_id);
                        } else {
                            deleteDialog.dismiss();
                        }
                    }
                });
                deleteDialog.show();
                break;
        }
    }

    private void onBackPressedKey() {
        // Leaving asks for confirmation when the name is empty or save is currently enabled;
        // otherwise the screen finishes at once.
        if(EmptyUtils.isEmpty(et_label_name.getText().toString()) ||(tv_save.isEnabled() && tv_save.isClickable()))
        {
            addDialog.setErrorMsg(getResources().getString(R.string.error_dialog_content));
            addDialog.setMsgCenter(true);
            addDialog.setOnClickListener(new CustomErrorDialog.OnClickListener() {

                @Override
                public void onClick(int position) {
                    // Position 1 keeps the user on the screen; any other position discards the
                    // edits by finishing.
                    if (position == 1) {
                        addDialog.dismiss();
                    } else {
                        finish();
                    }
                }
            });
            addDialog.show();
        }else{
            finish();
        }
    }

    @Override
    public void setSaveAble(boolean able) {

        // Stored before the empty check, so a later text change still sees the people change even
        // if the button was forced off here.
        mMansChange = able;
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
