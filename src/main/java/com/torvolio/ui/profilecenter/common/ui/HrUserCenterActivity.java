/*
 * Shows the HR user center, made of a base info header, a set of entrance views and a settings
 * button, while HrUserCenterPresenter switches the loading and error layers through
 * IUserCenterView. Data loads on any resume while isNeedReload is set; the flag starts true and
 * the base info view's reload callback sets it again, while a sign success or a pull from the top
 * asks the presenter to refresh directly. Each resume also schedules a guide popup placed over the
 * profile text. Shown guides are stored per user in a database table, so once recorded the popup
 * is not shown again for that user.
 */
package com.torvolio.ui.profilecenter.common.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.torvolio.android.jobseeker.R;
import com.torvolio.application.PipaApp;
import com.torvolio.bean.localmodel.LocalUserData;
import com.torvolio.dao.db.Dao;
import com.torvolio.dao.modeldao.UserDataCache;
import com.torvolio.dao.sp.SP;
import com.torvolio.ui.activity.SettingActivity;
import com.torvolio.ui.activity.guide.InforHrMationPopupWindow;
import com.torvolio.ui.activity.guide.bean.GuideRecordBean;
import com.torvolio.ui.activity.guide.data.GuideData;
import com.torvolio.ui.profilecenter.common.beans.UserCenterData;
import com.torvolio.ui.profilecenter.common.iviews.IUserCenterView;
import com.torvolio.ui.profilecenter.common.presenter.HrUserCenterPresenter;
import com.torvolio.ui.profilecenter.widgets.business.UserCenterHrBaseinfosView;
import com.torvolio.ui.profilecenter.widgets.business.version160.UserCenterEntrancesView;
import com.torvolio.utils.DensityUtils;
import com.torvolio.utils.ViewFindUtils;

import java.util.ArrayList;
import java.util.List;

public class HrUserCenterActivity extends Activity implements View.OnClickListener, IUserCenterView {
    View tv_back;
    View rl_title;

    /**
     * A single Dao is shared by every instance of this class; it is created when the class loads,
     * using the application instance.
     */
    static Dao db = Dao.create(PipaApp.getInstance());
    PullToRefreshScrollView layer_content;
    UserCenterHrBaseinfosView view_baseinfo;
    UserCenterEntrancesView view_entrances;
    View tv_setting;
    View view_loading;
    View view_loading_failure;
    View tv_reload;
    LinearLayout ll_root;

    /**
     * Decoded once in onCreate; the guide code reads only its height, to place the popup.
     */
    Bitmap mBitmap;

    // 引导弹窗待显示
    private boolean showGuid = false;
    // 信息完善
    InforHrMationPopupWindow mInforHrMationPopupWindow;
    /**
     * Holds guide records for all users, not only the current one, because cacheGuideRecord
     * rewrites the whole table from this list.
     */
    List<GuideRecordBean> mGuideList;
    LocalUserData mUserData;

    HrUserCenterPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature must come before setContentView, or Android throws when the feature is
        // requested.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_usercenter_hr);
        mBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.guid_hr_content);
        initWidgets();
        addListeners();
        presenter = new HrUserCenterPresenter();
        presenter.setView(this, this);
        PipaApp.registerActivity(this);
        mInforHrMationPopupWindow = new InforHrMationPopupWindow(this);
        // Guide records load before the first onResume, which is when showInforGuide reads them.
        getGuideRecord();
    }

    /*
     * 获取引导记录
     */
    private void getGuideRecord() {
        mUserData = UserDataCache.getMUserData();
        mGuideList = db.selectDatas(GuideRecordBean.class, null, null);
        // A null or empty result becomes a new ArrayList, so the guide loop and the add calls need
        // no null checks.
        if (mGuideList == null || mGuideList.size() == 0) {
            mGuideList = new ArrayList<GuideRecordBean>();
        }
    }

    /*
     * 缓存引导记录
     */
    public void cacheGuideRecord(List<GuideRecordBean> guide_list) {
        // The table is cleared and refilled from the list it is given, so a partial list would
        // drop the records of other users.
        db.deleteTable("GuideRecordBean");
        db.insertDatas(GuideRecordBean.class, guide_list);
    }

    void initWidgets() {
        rl_title = ViewFindUtils.findViewById(R.id.rl_title, this);
        tv_setting = ViewFindUtils.findViewById(R.id.tv_setting, this);
        tv_back = ViewFindUtils.findViewById(R.id.tv_back, this);
        layer_content = (PullToRefreshScrollView) ViewFindUtils.findViewById(R.id.layer_content, this);
        // DISABLED turns off pulling in the pull-to-refresh library, so a refresh starts only from
        // startRefresh.
        layer_content.setMode(PullToRefreshBase.Mode.DISABLED);
        view_baseinfo = (UserCenterHrBaseinfosView) ViewFindUtils.findViewById(R.id.view_baseinfo, this);
        view_entrances = (UserCenterEntrancesView) ViewFindUtils.findViewById(R.id.view_entrances, this);
        view_entrances.setInterestedVisibility(View.VISIBLE);
        view_loading_failure = ViewFindUtils.findViewById(R.id.view_loading_failure, this);
        tv_reload = ViewFindUtils.findViewById(R.id.tv_reload, this);
        view_loading = ViewFindUtils.findViewById(R.id.view_loading, this);
        ll_root = (LinearLayout) ViewFindUtils.findViewById(R.id.ll_root, this);
    }

    void addListeners() {

        tv_setting.setOnClickListener(this);
        tv_back.setOnClickListener(this);
        tv_reload.setOnClickListener(this);

        layer_content.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Only a pull from the start refreshes; any other mode is ignored.
                if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
                    presenter.refreshFromTop();
                }
            }
        });

        view_baseinfo.setSignCallback(new UserCenterHrBaseinfosView.SignCallback() {

            @Override
            public void onSignSuccess() {

                presenter.refreshFromTop();

            }
        });
        view_baseinfo.setReloadCallback(new UserCenterHrBaseinfosView.ReloadCallback() {

            @Override
            public void onNeedReload() {
                // This only sets the flag; the reload itself happens on the next onResume.
                isNeedReload = true;

            }
        });
    }

    /**
     * Starts true, so the first onResume loads data through presenter.onCreate. onResume clears
     * the flag before that call, so one resume starts at most one load.
     */
    boolean isNeedReload = true;

    @Override
    protected void onResume() {
        super.onResume();

        // The title and content backgrounds and the base info colours are reset on every resume.
        rl_title.setBackgroundColor(Color.parseColor("#00ace7"));
        layer_content.setBackgroundColor(Color.parseColor("#00ace7"));
        view_baseinfo.resetColor();
        showInforGuide();
        // showGuid is set only when the delayed popup found the activity finishing, so it is shown
        // here instead.
        if (showGuid) {
            showGuid = false;
            mInforHrMationPopupWindow.showAtLocation(ll_root, Gravity.CENTER, 0, 0);
        }
        if (isNeedReload) {
            isNeedReload = false;
            presenter.onCreate();
        }
    }

    /*
     * 显示信息引导
     */
    private void showInforGuide() {
        // A listener is added on each resume and stays registered, so this check runs on every
        // layout of the profile text. The stored guide record and the isShowing check keep the
        // popup from repeating.
        view_baseinfo.rl_profile_txt.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                int location[] = new int[2];
                view_baseinfo.rl_profile_txt.getLocationOnScreen(location);
                int x = location[0];
                int y = location[1];
                // Goes on only once the profile text has a positive horizontal position on screen.
                if (x > 0) { // 显示操作
                    boolean showInforGuide = true, containtUser = false;
                    // For a record whose login_user equals the stored user_id, an existing
                    // InforGuide entry suppresses the popup; otherwise the entry is added and
                    // saved, and the popup still shows this time. For example, a record for user 7
                    // with an empty list gains InforGuide, the table is rewritten, and
                    // showInforGuide stays true.
                    for (GuideRecordBean guide : mGuideList) { // //
                                                               // 当前用户引导记录
                        if (guide.login_user != null && guide.login_user.equals(SP.create().get("user_id"))) {
                            containtUser = true;
                            if (guide.guide_type != null && guide.guide_type.contains(GuideData.InforGuide)) {
                                showInforGuide = false;
                            } else {
                                if (guide.guide_type == null) {
                                    guide.guide_type = new ArrayList<Integer>();
                                }
                                guide.guide_type.add(GuideData.InforGuide);
                                cacheGuideRecord(mGuideList);
                            }
                        }
                    }
                    if (showInforGuide) {
                        // If the user has no record yet, a new one with the user id, user type and
                        // InforGuide is appended and saved before the popup is scheduled.
                        if (!containtUser) {
                            GuideRecordBean guideBean = new GuideRecordBean();
                            guideBean.login_user = SP.create().get("user_id");
                            guideBean.user_type = SP.create().get("user_type");
                            if (guideBean.guide_type == null) {
                                guideBean.guide_type = new ArrayList<Integer>();
                            }
                            guideBean.guide_type.add(GuideData.InforGuide);
                            mGuideList.add(guideBean);
                            cacheGuideRecord(mGuideList);
                        }
                        // The popup is shown 500ms later, through a Handler created on the thread
                        // that runs the layout callback, which is the UI thread.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (mInforHrMationPopupWindow != null && !mInforHrMationPopupWindow.isShowing()) {
                                    // The top margin is y minus the guide bitmap height plus the
                                    // profile text height minus 2dp. For example, y 600, bitmap
                                    // 300, text 80 and 2dp as 6px give 374; x is passed as the
                                    // second argument.
                                    mInforHrMationPopupWindow.setMargTop(y - mBitmap.getHeight()
                                            + view_baseinfo.rl_profile_txt.getHeight() - DensityUtils.dp2px(2), x);
                                    // If the activity is finishing, the code sets showGuid instead
                                    // of showing the popup, and onResume shows it when it finds
                                    // the flag.
                                    if (!isFinishing()) {
                                        mInforHrMationPopupWindow.showAtLocation(ll_root, Gravity.CENTER, 0, 0);
                                    } else {
                                        showGuid = true;
                                    }
                                }

                            }
                        }, 500);
                    }
                }
            }
        });
    }

    @Override
    public void setContentVisibility(int visiblity) {
        layer_content.setVisibility(visiblity);
    }

    @Override
    public void setErrorPageVisibility(int visiblity) {
        view_loading_failure.setVisibility(visiblity);
    }

    @Override
    public void setLoadPage(int visiblity) {
        view_loading.setVisibility(visiblity);
    }

    @Override
    public void setData(UserCenterData.Content data) {

        view_baseinfo.setData(data);
        view_entrances.setData(data);
    }

    @Override
    public void startRefresh() {
        // Starts the library's refreshing state from code, since pulling itself is disabled.
        layer_content.setRefreshing();
    }

    @Override
    public void refreshComplete() {
        layer_content.onRefreshComplete();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.tv_back:
                onBackPressed();
                break;
            case R.id.tv_reload:
                presenter.onCreate();
                break;
            case R.id.tv_setting:// 设置
                Intent intent = new Intent(this, SettingActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        finish();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK result reloads the page through presenter.onCreate; any other result
        // leaves it as it is.
        if (resultCode == RESULT_OK) {
            presenter.onCreate();
        }
    }

}
