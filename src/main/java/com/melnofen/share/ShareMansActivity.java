package com.melnofen.share;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.melnofen.share.iview.IShreMansView;
import com.melnofen.share.present.ShreMansPresent;
import com.torvolio.android.jobseeker.R;
import com.torvolio.bean.jobbean.JobIntro;
import com.torvolio.ui.adapter.AdapterMansoptim;
import com.torvolio.utils.ViewFindUtils;
import com.torvolio.widgets.view.KeysVieWithOut;

/**
 * Picks a contact to send the shared card to ("type": 1001 job, 1002 company, 1003 user, 1004 the
 * user's own card, 1005 campaign; "sharemodule": the JobIntro shared).
 */
public class ShareMansActivity extends Activity implements IShreMansView {

    private ShreMansPresent presenter;
    private ListView mansLv;
    private KeysVieWithOut keysView;
    private View noData;
    private int type;
    private JobIntro job;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sharehuman_optim);
        type = getIntent().getIntExtra("type", 1002);
        job = (JobIntro) getIntent().getSerializableExtra("sharemodule");
        mansLv = (ListView) ViewFindUtils.findViewById(R.id.mansoptim_lv_mans, this);
        keysView = (KeysVieWithOut) ViewFindUtils.findViewById(R.id.mansoptim_keysview, this);
        noData = ViewFindUtils.findViewById(R.id.fl_no_data, this);
        ViewFindUtils.findViewById(R.id.tv_back, this).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        keysView.setOnTouch(new KeysVieWithOut.onTouch() {
            @Override
            public void onTouch(String key) {
                presenter.onTouch(key);
            }
        });
        mansLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (type) {
                    case 1001:
                        presenter.onItemclickJob(job, position);
                        break;
                    case 1003:
                        presenter.onItemclickUser(job, position);
                        break;
                    case 1004:
                        presenter.onItemclickMine(position);
                        break;
                    case 1005:
                        presenter.onItemclickCampaign(job, position);
                        break;
                    default:
                        presenter.onItemclickCompany(job, position);
                        break;
                }
            }
        });
        presenter = new ShreMansPresent(this, this);
        presenter.loadData(job, type);
    }

    @Override
    public void setSelection(int position) {
        mansLv.setSelection(position);
    }

    @Override
    public void setNoData() {
        noData.setVisibility(View.VISIBLE);
        keysView.setVisibility(View.GONE);
    }

    @Override
    public void setMansAdapter(AdapterMansoptim adapterMans) {
        noData.setVisibility(View.GONE);
        keysView.setVisibility(View.VISIBLE);
        mansLv.setAdapter(adapterMans);
    }
}
