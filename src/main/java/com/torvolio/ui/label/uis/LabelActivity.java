/*
 * Shows the list of labels and hands user actions to a LabelPresenter, which is built with this
 * activity as its ILabelView. onCreate inflates the layout, fills the annotated view fields,
 * creates the presenter once and wires the listeners. onResume asks the presenter to reload, and
 * results come back through setAdapter.
 */
package com.torvolio.ui.label.uis;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.torvolio.android.jobseeker.R;
import com.torvolio.application.PipaApp;
import com.torvolio.ui.label.presenter.LabelPresenter;
import com.torvolio.ui.label.views.ILabelView;
import com.torvolio.ui.presenter.common.InjectByName;
import com.torvolio.ui.presenter.common.Injection;

public class LabelActivity extends Activity implements View.OnClickListener, ILabelView {

    @InjectByName
    TextView tv_back;

    @InjectByName
    TextView tv_create;

    @InjectByName
    ListView lv_biaoqian;
    @InjectByName
    LinearLayout ll_load;

    private LabelPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_label_main);
        // Fills the @InjectByName fields from the inflated layout, so it must follow
        // setContentView and come before initAction, which dereferences them.
        Injection.init(this);
        PipaApp.registerActivity(this);
        if (presenter == null) {
            presenter = new LabelPresenter(this, this);
        }
        initAction();

    }

    /**
     * 初始化事件
     * 
     */
    private void initAction()
    {
        tv_back.setOnClickListener(this);
        tv_create.setOnClickListener(this);
        lv_biaoqian.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Only the row position is passed on; the presenter maps it to its own data.
                presenter.onItemPressed(position);
            }
        });
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.tv_back:
                this.onBackPressed();
                break;
            case R.id.tv_create:
                presenter.onCreatePressed();
                break;
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Runs on every resume, not only the first, so the list is reloaded each time the activity
        // returns to the foreground.
        presenter.loadData();
    }

    @Override
    public void onBackPressed()
    {
        finish();
    }

    @Override
    public void setAdapter(final BaseAdapter adapter)
    {
        // The update is posted to a Handler on the calling thread's Looper, so it runs after the
        // current message rather than inline.
        new Handler().post(new Runnable()
        {
            public void run()
            {
                // An empty adapter is never attached: the ll_load panel is shown and the list
                // hidden instead.
                if (adapter.getCount() == 0)
                {
                    ll_load.setVisibility(View.VISIBLE);
                    lv_biaoqian.setVisibility(View.GONE);
                }
                else
                {
                    lv_biaoqian.setAdapter(adapter);
                    lv_biaoqian.setVisibility(View.VISIBLE);
                    ll_load.setVisibility(View.GONE);
                }
            }
        });
    }

}
