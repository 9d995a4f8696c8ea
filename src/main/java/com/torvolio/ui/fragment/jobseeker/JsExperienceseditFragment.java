/*
 * Shows work and education experiences in two lists whose adapters come from an
 * ExperiencesPresenter. Tapping an item asks the presenter to edit that index, and tapping an add
 * row passes -1. A long-press stores which list was used (CURRENT) and the item index
 * (deletePosition), then shows a shared confirmation dialog. When the dialog reports button 1,
 * those two stored values decide whether deleteWorkexp or deleteEduexp runs. As in the other edit
 * fragments, a presenter can be injected before onCreateView.
 */
package com.torvolio.ui.fragment.jobseeker;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import com.torvolio.android.jobseeker.R;
import com.torvolio.ui.presenter.jobseeker.ExperiencesPresenter;
import com.torvolio.ui.presenter.presview.IWorkjobseekerView;
import com.torvolio.utils.ViewFindUtils;
import com.torvolio.widgets.dialog_normal.CustomErrorDialog;
import com.torvolio.widgets.view.MyListView;

/**
 * 工作与教育经历
 */
public class JsExperienceseditFragment extends Fragment implements View.OnClickListener, IWorkjobseekerView {
    private static final String Tag=JsExperienceseditFragment.class.getSimpleName();
    private View rootView;
    private Context context;

    private RelativeLayout rlJobintroWorkexp, rlJobintroEduexp;
    private MyListView lvWorkexp, lvEduexp;
    private View divider1, divider2;

    public ExperiencesPresenter presenter;

    /**
     * These codes are stored in CURRENT so that the dialog callback knows which list the
     * long-press came from.
     */
    private static final int DELETE_WORKEXP=1;
    private static final int DELETE_EDUEXP=2;
    private static final int DELETE_SKILLEXP=3;
    /**
     * CURRENT and deletePosition are written together by each long-press listener and read only
     * when the dialog is confirmed. A newer long-press overwrites both, and -1 means no long-press
     * has happened yet.
     */
    private int CURRENT=-1;
    private int deletePosition=-1;
    private CustomErrorDialog deleteDialog;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context=getActivity();
        rootView = inflater.inflate(R.layout.fragment_jobseeker_profileeidt_jobintro, null);
        if(presenter==null){
            presenter=new ExperiencesPresenter(context);
            presenter.setIView(this);
        }
        return rootView;
    }

    @Override
    public void onViewCreated( View view, Bundle savedInstanceState) {

        rlJobintroWorkexp = (RelativeLayout)ViewFindUtils.findViewById(R.id.jobintro_workadd_layer, rootView);
        lvWorkexp = (MyListView)ViewFindUtils.findViewById(R.id.jobintro_lv_workexp, rootView);
        rlJobintroEduexp = (RelativeLayout)ViewFindUtils.findViewById(R.id.jobintro_eduadd_layer, rootView);
        lvEduexp = (MyListView)ViewFindUtils.findViewById(R.id.jobintro_lv_eduexp, rootView);
        divider1 = ViewFindUtils.findViewById(R.id.workinfo_divider_1, rootView);
        divider2 = ViewFindUtils.findViewById(R.id.workintro_divider_2, rootView);
        // One dialog is built per view creation and is shared by both lists, so the stored CURRENT
        // is the only thing that tells their deletions apart.
        deleteDialog=new CustomErrorDialog(context);
        deleteDialog.setErrorMsg("确定删除么？");
        deleteDialog.setMsgCenter(true);
        // The activity context is handed to the presenter on every view creation, including a
        // presenter that came through setPresenter.
        presenter.setContext(context);
        actionInit();
    }


    public  void setPresenter(ExperiencesPresenter presenter){
        this.presenter=presenter;
        this.presenter.setIView(this);
    }

    private void actionInit() {
        rlJobintroWorkexp.setOnClickListener(this);
        rlJobintroEduexp.setOnClickListener(this);
        // Returning true consumes the long click, so the item's click listener does not also start
        // an edit.
        lvWorkexp.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                CURRENT=DELETE_WORKEXP;
                deletePosition=position;
                deleteDialog.show();
                return true;
            }
        });
        lvWorkexp.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is the tapped row's index in the adapter, for example 2 for the
                // third work entry.
                presenter.editWorkexp(position);
            }
        });
        lvEduexp.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                CURRENT=DELETE_EDUEXP;
                deletePosition=position;
                deleteDialog.show();
                return true;
            }
        });
        lvEduexp.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                presenter.editEduexp(position);
            }
        });

        deleteDialog.setOnClickListener(new CustomErrorDialog.OnClickListener() {
            @Override
            public void onClick(int position) {
                // Only button value 1 deletes. For example, with CURRENT DELETE_EDUEXP and
                // deletePosition 0, this calls deleteEduexp(0), and any other button leaves the
                // data as it is.
                if(position==1){
                    // If CURRENT is still -1 or holds another code, no case matches and nothing is
                    // deleted.
                    switch (CURRENT){
                        case DELETE_WORKEXP:
                            presenter.deleteWorkexp(deletePosition);
                            break;
                        case DELETE_EDUEXP:
                            presenter.deleteEduexp(deletePosition);
                            break;
                    }
                }
            }
        });
    }




    @Override
    public void onClick( View v) {
        switch (v.getId()) {
            case R.id.jobintro_workadd_layer://添加工作经验
                // -1 marks a new entry, because list taps always pass an index of 0 or more.
                presenter.editWorkexp(-1);
                break;
            case R.id.jobintro_eduadd_layer://添加教育经验
                presenter.editEduexp(-1);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.didonResume();
    }

    @Override
    public void setWorkAdapter(BaseAdapter adapter) {
        lvWorkexp.setAdapter(adapter);
    }

    @Override
    public void setEduAdapter(BaseAdapter adapter) {
        lvEduexp.setAdapter(adapter);
    }

    @Override
    public void setW_EdividVisible(int visible) {
        // The first divider is set to GONE whatever value is passed in.
        divider1.setVisibility(View.GONE);
    }

    @Override
    public void setE_SdividVisible(int visible) {
        divider2.setVisibility(View.GONE);
    }
}
