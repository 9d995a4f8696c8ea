/*
 * Shows a list of people with a letter index beside it and lets the user pick people for a label,
 * handing the logic to a LabelMansPresent. onCreate reads which flow opened the screen, gives any
 * already chosen people to the presenter, then triggers a single load. The presenter replies
 * through setMansAdapter or setNoData and toggles the confirm button through setSaveAble. Confirm
 * passes the flow code back to the presenter, and back asks for confirmation when confirming is
 * possible.
 */
package com.torvolio.ui.label.uis;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.torvolio.android.jobseeker.R;
import com.torvolio.application.PipaApp;
import com.torvolio.bean.connbean.HumanResponceIntro;
import com.torvolio.ui.label.adapter.LabelItemAdapter;
import com.torvolio.ui.label.presenter.LabelMansPresent;
import com.torvolio.ui.label.views.ILabelMansView;
import com.torvolio.utils.ViewFindUtils;
import com.torvolio.widgets.dialog_normal.CustomErrorDialog;
import com.torvolio.widgets.view.KeysVieWithOut;

import java.util.ArrayList;

public class LabelMansActivity extends Activity implements ILabelMansView, View.OnClickListener {

    private KeysVieWithOut mansoptim_keysview; // 字母
    private ListView mansoptim_lv_mans; // listview
    private FrameLayout fl_no_data;
    private LabelMansPresent present;
    private TextView tv_back, tv_sure;
    /**
     * Holds the FROMTYPE extra and is handed unchanged to present.onComplete.
     */
    private int fromWhere;
    private ArrayList<HumanResponceIntro> hasMans = new ArrayList<HumanResponceIntro>();
    /**
     * Extra key, and the codes compared with fromWhere; only CREATE is tested in this class.
     */
    public static String FROMTYPE = "TYPE";
    public static int CREATE = 0x007b;
    public static int ADD = 0x01c8;
    private CustomErrorDialog addDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_labelhuman_optim);
        initId();
        // The opening intent must carry extras with a FROMTYPE int.
        fromWhere = getIntent().getExtras().getInt(FROMTYPE);
        // Any code other than CREATE takes the already chosen people from the extra keyed by
        // LabelItemAdapter.hasMans. For CREATE the list stays empty, and that empty list is what
        // the presenter receives.
        if (fromWhere != CREATE) {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                hasMans = (ArrayList<HumanResponceIntro>) bundle.getSerializable(LabelItemAdapter.hasMans);
            }
        }
        addDialog = new CustomErrorDialog(this, getResources().getString(
                R.string.error_dialog_cancel), getResources().getString(R.string.error_dialog_determine));
        if (present == null) {
            present = new LabelMansPresent(this, this);
        }
        present.setHasMans(hasMans);
        // Loaded only once here; onResume does not reload, so returning to this screen keeps the
        // current list.
        present.loadData();
        PipaApp.registerActivity(this);
    }

    private void initId() {
        mansoptim_lv_mans = (ListView) ViewFindUtils.findViewById(R.id.mansoptim_lv_mans, this);
        mansoptim_keysview = (KeysVieWithOut) ViewFindUtils.findViewById(R.id.mansoptim_keysview, this);
        fl_no_data = (FrameLayout) ViewFindUtils.findViewById(R.id.fl_no_data, this);
        tv_back = (TextView) ViewFindUtils.findViewById(R.id.tv_back, this);
        tv_sure = (TextView) ViewFindUtils.findViewById(R.id.tv_sure, this);
        tv_back.setOnClickListener(this);
        tv_sure.setOnClickListener(this);
        mansoptim_keysview.setOnTouch(new KeysVieWithOut.onTouch() {

            @Override
            public void onTouch(String key) {
                // Each touched index key goes to the presenter as a string; setSelection is the
                // view method that scrolls the list to a position.
                present.onTouch(key);
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                onBackPressed();
                break;
            case R.id.tv_sure:
                // The same flow code read in onCreate tells the presenter which kind of completion
                // to perform.
                present.onComplete(fromWhere);
                break;
        }

    }

    @Override
    public void onBackPressed() {
        // An enabled, clickable confirm button stands for unsaved choices. Position 1 keeps the
        // user here, and any other position finishes.
        if (tv_sure.isEnabled() && tv_sure.isClickable()) {
            addDialog.setErrorMsg(getResources().getString(R.string.error_dialog_content));
            addDialog.setMsgCenter(true);
            addDialog.setOnClickListener(new CustomErrorDialog.OnClickListener() {

                @Override
                public void onClick(int position) {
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
    public void setSelection(int num) {
        mansoptim_lv_mans.setSelection(num);
    }

    @Override
    public void setMansAdapter(BaseAdapter base) {
        // Showing the list also hides the no-data frame; setNoData below only shows that frame and
        // leaves the list's visibility unchanged.
        fl_no_data.setVisibility(View.GONE);
        mansoptim_lv_mans.setVisibility(View.VISIBLE);
        mansoptim_lv_mans.setAdapter(base);

    }

    @Override
    public void setNoData() {
        fl_no_data.setVisibility(View.VISIBLE);
    }

    @Override
    public void setSaveAble(boolean able) {
        // Enabled and clickable are always set together, because onBackPressed checks both to
        // decide whether to confirm.
        tv_sure.setEnabled(able);
        tv_sure.setClickable(able);
        if (able) {
            tv_sure.setTextColor(getResources().getColor(R.color.white));
        } else {
            tv_sure.setTextColor(getResources().getColor(R.color.label_unable));
        }

    }

}
