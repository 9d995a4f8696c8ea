/*
 * Shows a pull-to-refresh contact list and hands all list logic to a MansPresenter through the
 * IMansPresentView callbacks. onViewCreated builds the presenter, adds a header row and a
 * total-count footer to the list, and forwards each user action to the presenter: key index
 * touches, row clicks, pulls from the top, and the two header buttons. The presenter answers with
 * setMansAdapter, setSelection, setTotal, setNewNums and the refresh start and complete calls.
 * Profile jumps and avatar loads use whichever static parent presenter was set last.
 */
package com.torvolio.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torvolio.android.jobseeker.R;
import com.torvolio.bean.connbean.HumanResponceIntro;
import com.torvolio.support.Log;
import com.torvolio.ui.adapter.AdapterMansoptim;
import com.torvolio.ui.presenter.common.MansPresenter;
import com.torvolio.ui.presenter.hr.PresenterHrMain;
import com.torvolio.ui.presenter.jobseeker.PresenterJobseekerMain;
import com.torvolio.ui.presenter.presview.IMansPresentView;
import com.torvolio.ui.profilecenter.common.ui.OtherUserIndexActivity_Version160;
import com.torvolio.utils.ViewFindUtils;
import com.torvolio.utils.XL;
import com.torvolio.utils.codehelper.CodeBaseHelper;
import com.torvolio.widgets.view.CircleImageView;
import com.torvolio.widgets.view.KeysVieWithOut;
import com.umeng.analytics.MobclickAgent;

public class MansFragment extends Fragment implements IMansPresentView {
    private View mView;
    private FrameLayout fl_no_data;
    private CircleImageView head;
    private TextView mans_siez, tvNewNum;
    private RelativeLayout mansoptim_newmans, mansoptim_biaoqian;
    private MansPresenter presenter;
    private View newmansHeader;
    private PullToRefreshListView mansLv;
    private KeysVieWithOut keysView;
    /**
     * Static and shared by every instance. The setPresenter overloads keep at most one of the two
     * non-null.
     */
    private static PresenterJobseekerMain jsParent;
    private static PresenterHrMain hrParent;
    private View person, code;
    private Context context;

    public void setPresenter(PresenterJobseekerMain presenter) {
        jsParent = presenter;
        hrParent = null;
    }

    public void setPresenter(PresenterHrMain presenter) {
        jsParent = null;
        hrParent = presenter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_human_optim, null);

        context = getActivity();
        return mView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A new presenter is made on each view creation. onHiddenChanged and onResume call it, so
        // they need onViewCreated to have run first.
        presenter = new MansPresenter(context);
        presenter.setPresentview(this);
        person = ViewFindUtils.findViewById(R.id.iv_person, mView);
        head = (CircleImageView) ViewFindUtils.findViewById(R.id.iv_head, mView);
        head.setIsNeedBord(false);
        code = ViewFindUtils.findViewById(R.id.iv_code, mView);
        fl_no_data = (FrameLayout) ViewFindUtils.findViewById(R.id.fl_no_data, mView);
        mansLv = (PullToRefreshListView) mView.findViewById(R.id.mansoptim_lv_mans);
        keysView = (KeysVieWithOut) mView.findViewById(R.id.mansoptim_keysview);
        // The header is inflated with no parent and only becomes part of the list through
        // addHeaderView below. Its new-count badge and two button rows are looked up here.
        newmansHeader = LayoutInflater.from(context).inflate(R.layout.adapter_mansoptim_header, null);
        tvNewNum = (TextView) newmansHeader.findViewById(R.id.tv_num);
        mansoptim_newmans = (RelativeLayout) newmansHeader.findViewById(R.id.mansoptim_newmans);
        mansoptim_biaoqian = (RelativeLayout) newmansHeader.findViewById(R.id.mansoptim_biaoqian);
        // Only pull-from-top is enabled. The refresh listener therefore never sees another mode in
        // practice, though it still checks.
        mansLv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        // The header is added only while the list reports exactly one header view, which leaves
        // two header rows in front of the data.
        if (mansLv.getRefreshableView().getHeaderViewsCount() == 1)
            mansLv.getRefreshableView().addHeaderView(newmansHeader);
        // This empty adapter fills the list until the presenter supplies its own through
        // setMansAdapter.
        AdapterMansoptim adapterMansoptim = new AdapterMansoptim(context);
        mansLv.setAdapter(adapterMansoptim);


        keysView.setOnTouch(new KeysVieWithOut.onTouch() {
            @Override
            public void onTouch(String str) {
                presenter.onTouch(str);
            }
        });
        mansLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Subtracts the two header rows to get a data index. Position 5 maps to presenter
                // index 3, and clicks on rows 0 and 1 are ignored.
                if (position - 2 >= 0)
                    presenter.onItemclick(position - 2);
            }
        });

        mansLv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                if (refreshView.getMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
                    XL.d("MansPresenter", "ListView pull_from_start");
                    presenter.requestFromTop();
                }
            }
        });


        mansoptim_biaoqian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onSecondHeaderClick();
            }
        });
        mansoptim_newmans.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onLvHeaderClick();
            }
        });

        code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CodeBaseHelper.showFuncsView(context);
            }
        });
        person.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (jsParent != null) {
                    jsParent.jumpToProfile();
                } else {
                    hrParent.jumpToProfile();
                }
            }
        });

        // The footer holds the total count that setTotal writes. It is added on every
        // onViewCreated, right after the list is set up.
        View manssizeview = LayoutInflater.from(context).inflate(R.layout.manssizeview, null);
        mans_siez = (TextView) manssizeview.findViewById(R.id.mans_siez);
        mansLv.getRefreshableView().addFooterView(manssizeview);


    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        if (!hidden) {
            if (jsParent != null) {
                jsParent.loadPerson(head);
            } else {
                hrParent.loadPerson(head);
            }
            // On becoming visible, the avatar is reloaded and the presenter gets didFinishLoading,
            // the same call onResume makes when the fragment is visible.
            presenter.didFinishLoading();
        }
    }

    @Override
    public void checkPersonInfo(HumanResponceIntro humanIntro) {
        // The member id is turned into a string by concatenation. The target screen receives it
        // under "userid" and the hash under "hash".
        Intent intent = new Intent(context, OtherUserIndexActivity_Version160.class);
        intent.putExtra("userid", "" + humanIntro.memberid);
        intent.putExtra("hash", humanIntro.hash);
        context.startActivity(intent);
    }

    @Override
    public void setMansAdapter(AdapterMansoptim adapterMansoptim) {
        // With an empty adapter, the no-data frame shows and the key index hides. Otherwise the
        // reverse holds.
        if (adapterMansoptim.getCount() == 0) {
            fl_no_data.setVisibility(View.VISIBLE);
            keysView.setVisibility(View.GONE);
        } else {
            fl_no_data.setVisibility(View.GONE);
            keysView.setVisibility(View.VISIBLE);
        }
        mansLv.setAdapter(adapterMansoptim);
        // Posted, so the list goes back to the top after it has taken in the new adapter.
        mansLv.post(new Runnable() {
            @Override
            public void run() {
                mansLv.getRefreshableView().setSelection(0);
            }
        });
    }

    @Override
    public void setSelection(int position) {
        // Moves one row down unless the position is already the last index of the ListView's
        // adapter count. With a count of 10, position 3 becomes 4 and position 9 stays 9.
        position = position < mansLv.getRefreshableView().getAdapter().getCount() - 1 ? position + 1 : position;
        mansLv.getRefreshableView().setSelection(position);
    }

    @Override
    public void startRefresh() {
        // Posted with a 100 ms delay on the list's queue. refreshCompete uses the same delay, so a
        // start and a complete issued back to back run in order.
        mansLv.postDelayed(new Runnable() {
            @Override
            public void run() {
                mansLv.setRefreshing();
            }
        }, 100);
    }

    @Override
    public void refreshCompete() {
        mansLv.postDelayed(new Runnable() {
            @Override
            public void run() {
                mansLv.onRefreshComplete();
            }
        }, 100);
    }

    @Override
    public void setNewNums(int newMans) {
        // Only the badge's visibility changes. Any nonzero value shows it, and the number itself
        // is not written.
        if (newMans != 0) {
            tvNewNum.setVisibility(View.VISIBLE);
        } else {
            tvNewNum.setVisibility(View.GONE);
        }
    }

    @Override
    public void setTotal(final int value) {
        Log.d("MainOptimActivity2", "Ad " + value);
        // A Handler made with no arguments uses the calling thread's Looper, so the text is set on
        // the thread that called setTotal. A value of 0 or less clears and hides the footer. A
        // value of 12 shows 12 followed by a fixed suffix.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if (value <= 0) {
                    mans_siez.setText("");
                    mans_siez.setVisibility(View.GONE);
                } else {
                    mans_siez.setText(String.valueOf(value) + "位联系人");
                    mans_siez.setVisibility(View.VISIBLE);
                }

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // isVisible holds only when the fragment is added, not hidden and has a view attached. A
        // hidden fragment is refreshed later by onHiddenChanged instead.
        if (this.isVisible())
            presenter.didFinishLoading();
        MobclickAgent.onPageStart(getResources().getString(R.string.name_mans_fragment));
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the analytics page span that onResume began under the same string resource.
        MobclickAgent.onPageEnd(getResources().getString(R.string.name_mans_fragment));
    }
}
