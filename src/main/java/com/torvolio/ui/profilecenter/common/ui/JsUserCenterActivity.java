/*
 * Shows the job seeker's user center. onCreate binds the header and entrance widgets, hands itself
 * to JsUserCenterPresenter and loads guide records from the database. On each resume the page
 * recolors the title, registers a layout listener that may show a guide popup over the profile
 * text, and calls presenter.onCreate when isNeedReload is set. The presenter reports back through
 * the IUserCenterView setters. Guide records live in mGuideList and are written back with
 * cacheGuideRecord, which replaces the whole table.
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
import com.torvolio.ui.activity.guide.InforJsMationPopupWindow;
import com.torvolio.ui.activity.guide.bean.GuideRecordBean;
import com.torvolio.ui.activity.guide.data.GuideData;
import com.torvolio.ui.profilecenter.common.beans.UserCenterData;
import com.torvolio.ui.profilecenter.common.iviews.IUserCenterView;
import com.torvolio.ui.profilecenter.common.presenter.JsUserCenterPresenter;
import com.torvolio.ui.profilecenter.widgets.business.version160.UserCenterEntrancesView;
import com.torvolio.ui.profilecenter.widgets.business.version160.UserCenterJsBaseinfosView;
import com.torvolio.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class JsUserCenterActivity extends Activity implements IUserCenterView, View.OnClickListener {
    PullToRefreshScrollView layer_content;
    View tv_back;
    View tv_setting;
    UserCenterJsBaseinfosView view_jsbase;
    UserCenterEntrancesView view_entrances;
    JsUserCenterPresenter presenter;
    View view_loading;
    View view_loading_failure;
    View tv_reload;
    View rl_title;

    LinearLayout ll_root;

    InforJsMationPopupWindow mInforJsMationPopupWindow;
    /**
     * Set when the guide popup could not be shown because the activity was finishing; the next
     * onResume shows the popup and clears the flag.
     */
    boolean showGuid = false;
    /**
     * Starts true so the first onResume loads data. The base-info refresh callback sets it again,
     * and onResume clears it before calling presenter.onCreate.
     */
    boolean isNeedReload = true;
    /**
     * One Dao shared by all instances, created from the application instance when the class loads.
     */
    static Dao db = Dao.create(PipaApp.getInstance());

    /**
     * Guide records for every user, not only the current one; getGuideRecord replaces a null or
     * empty result with a new list, so it is never null after onCreate.
     */
    List<GuideRecordBean> mGuideList;

    LocalUserData mUserData;

    Bitmap mBitmap;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_usercenter_js);
        mBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.guid_jobseeker_icon);
        rl_title = findViewById(R.id.rl_title);
        tv_setting = findViewById(R.id.tv_setting);
        tv_back = findViewById(R.id.tv_back);
        layer_content = (PullToRefreshScrollView) findViewById(R.id.layer_content);
        // User pulls are turned off; refreshing is driven by the presenter through startRefresh
        // and refreshComplete.
        layer_content.setMode(PullToRefreshBase.Mode.DISABLED);
        view_jsbase = (UserCenterJsBaseinfosView) findViewById(R.id.view_jsbase);
        view_entrances = (UserCenterEntrancesView) findViewById(R.id.view_entrances);
        view_entrances.setInterestedVisibility(View.VISIBLE);
        view_loading_failure = findViewById(R.id.view_loading_failure);
        tv_reload = findViewById(R.id.tv_reload);
        view_loading = findViewById(R.id.view_loading);
        ll_root = (LinearLayout) findViewById(R.id.ll_root);
        PipaApp.registerActivity(this);
        presenter = new JsUserCenterPresenter();
        presenter.setView(JsUserCenterActivity.this, this);
        addListeners();
        PipaApp.registerActivity(this);
        mInforJsMationPopupWindow = new InforJsMationPopupWindow(JsUserCenterActivity.this);
        // Runs at the end of onCreate so mGuideList is filled before onResume's layout listener
        // iterates it.
        getGuideRecord();
    }


    /**
     * 从数据库获取已经播放过的导航信息
     */
    private void getGuideRecord() {
        mUserData = UserDataCache.getMUserData();
        mGuideList = db.selectDatas(GuideRecordBean.class, null, null);
        if (mGuideList == null || mGuideList.size() == 0) {
            mGuideList = new ArrayList<>();
        }
    }

    /**
     * 缓存已经播放过的导航
     */
    public void cacheGuideRecord(List<GuideRecordBean> guide_list) {
        // The table is cleared and rewritten from the list, so the list passed in must hold every
        // user's records or the others are lost.
        db.deleteTable("GuideRecordBean");
        db.insertDatas(GuideRecordBean.class, guide_list);
    }


    void addListeners(){
        tv_setting.setOnClickListener(this);
        tv_reload.setOnClickListener(this);
        tv_back.setOnClickListener(this);
        layer_content.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Only a refresh from the start mode asks the presenter to reload from the top.
                if(refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START){
                    presenter.refreshFromTop();
                }
            }
        });
        view_jsbase.setSiginCallback(new UserCenterJsBaseinfosView.SignCallback() {
            @Override
            public void onSignSuccess() {
                presenter.refreshFromTop();
            }
        });
        view_jsbase.setRefreshCallback(new UserCenterJsBaseinfosView.RefreshCallback() {
			@Override
			public void onRefresh() {
				// Does not reload now; the reload waits for the next onResume.
				isNeedReload = true;
			}
		});
    }


    @Override
    protected void onResume() {
        super.onResume();
        rl_title.setBackgroundColor(Color.parseColor("#00ace7"));
        layer_content.setBackgroundColor(Color.parseColor("#00ace7"));
        view_jsbase.resetColor();
        // showInforGuide only registers a listener, so any popup it decides to show appears 500 ms
        // after a later layout, not during this call.
        showInforGuide();
        if (showGuid) {
            showGuid = false;
            mInforJsMationPopupWindow.showAtLocation(ll_root,
                    Gravity.CENTER, 0, 0);
        }
        // Cleared before presenter.onCreate, so one flag set leads to exactly one reload.
        if (isNeedReload) {
			 isNeedReload = false;
			 presenter.onCreate();
		}
    }

    /**
     * 显示导航信息
     */
    private void showInforGuide() {

        view_jsbase.rl_profile_txt.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        // The listener is never removed, so every later layout repeats this check;
                        // the guide records below stop one user from getting the popup twice.
                        int[] location = new int[2];
                        view_jsbase.rl_profile_txt.getLocationOnScreen(location);
                        final int x = location[0];
                        final int y = location[1];
                        System.out.println("x:" + x + "y:" + (y - mBitmap.getHeight()) + " vb " + view_jsbase.rl_profile_txt.getHeight());
                        if (x > 0) {//布局处理完成
                            boolean showInforGuide = true;
                            boolean containtUser = false;
                            // Finds the record for the user_id stored in SP. A record that already
                            // holds InforGuide suppresses the popup. A record without it gets
                            // InforGuide added and the whole list saved, and the popup still
                            // shows.
                            for (GuideRecordBean guide : mGuideList) {
                                if (guide.login_user != null && guide.login_user.equals(SP.create().get("user_id"))) {
                                    containtUser = true;
                                    if ((guide.guide_type != null && guide.guide_type.contains(GuideData.InforGuide))) {
                                        //已经显示过该界面
                                        showInforGuide = false;
                                        continue;
                                    } else {
                                        //不包含已经显示，就显示
                                        if (guide.guide_type == null) {
                                            guide.guide_type = new ArrayList<>();
                                        }
                                        guide.guide_type.add(GuideData.InforGuide);
                                        //将新的结果缓存起来
                                        cacheGuideRecord(mGuideList);
                                    }
                                }
                            }
                            // If no record matched the user, a new one with user_id, user_type and
                            // InforGuide is added and saved before the popup is shown.
                            if (showInforGuide) {
                                //显示mInforJsMationPopupWindow
                                if (!containtUser) {
                                    //新增数据
                                    GuideRecordBean guideBean = new GuideRecordBean();
                                    guideBean.login_user = SP.create().get("user_id");
                                    guideBean.user_type = SP.create().get("user_type");
                                    if (guideBean.guide_type == null) {
                                        guideBean.guide_type = new ArrayList<>();
                                    }
                                    guideBean.guide_type.add(GuideData.InforGuide);
                                    mGuideList.add(guideBean);
                                    cacheGuideRecord(mGuideList);
                                }


                                // After 500 ms the top offset is set as y minus the icon height
                                // plus the text height minus 2 dp. For example, y 400, icon 120,
                                // text 60 and 2 dp of 4 px give 336. A finishing activity defers
                                // the popup through showGuid.
                                new Handler().postDelayed(new Runnable() {

                                    public void run() {
                                        //execute the task
                                        if (mInforJsMationPopupWindow != null && !mInforJsMationPopupWindow.isShowing()) {
                                            mInforJsMationPopupWindow.setMargTop(y - mBitmap.getHeight() + view_jsbase.rl_profile_txt.getHeight() - DensityUtils.dp2px(2), x);
                                            if (!isFinishing())
                                                mInforJsMationPopupWindow.showAtLocation(ll_root,
                                                        Gravity.CENTER, 0, 0);
                                            else
                                                showGuid = true;
                                        }


                                    }
                                }, 500);

                            }
                        }
                    }
                });
    }


    @Override
    protected void onPause() {
        super.onPause();
        presenter.onPause();
    }

    @Override
    public void setContentVisibility(int visible) {
        layer_content.setVisibility(visible);
    }

    @Override
    public void setErrorPageVisibility(int visible) {
        view_loading_failure.setVisibility(visible);
    }

    @Override
    public void setLoadPage(int visible) {
        view_loading.setVisibility(visible);
    }

    @Override
    public void setData(UserCenterData.Content data) {
        // Both widgets receive the same content object.
        view_jsbase.setData(data);
        view_entrances.setData(data);
    }

    @Override
    public void startRefresh() {
        layer_content.setRefreshing();
    }

    @Override
    public void refreshComplete() {
        layer_content.onRefreshComplete();
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tv_back:
                onBackPressed();
                break;
            case R.id.tv_reload:
                // Reload reruns presenter.onCreate, the same full load that onResume uses.
                presenter.onCreate();
                break;
            case R.id.tv_setting:
            	Intent intent = new Intent(JsUserCenterActivity.this,SettingActivity.class);
    			startActivity(intent);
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
        // Any RESULT_OK result reloads through presenter.onCreate, whatever the request code.
        if(resultCode == Activity.RESULT_OK){
            presenter.onCreate();
        }
    }

}
