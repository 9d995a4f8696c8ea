/*
 * Runs the HR user's main screen. It stacks three tab fragments in one container, puts a message
 * fragment in a separate container, and switches between them by radio id. It also keeps the four
 * tab badges in step with the notification endpoint. The constructor registers with NotiCenter and
 * casts the context to MainOptimActivity, so the context must be that activity. setPresenterview
 * must run before didFinishLoading, onChecked or noNewMsg, because they use the view and fragments
 * it sets up. Global.RADIO_ID holds the selected tab across presenter instances, and badge counts
 * reach other readers as posted NotiCenter messages.
 */
package com.torvolio.ui.presenter.hr;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;

import com.torvolio.android.jobseeker.R;
import com.torvolio.application.PipaApp;
import com.torvolio.bean.userbean.JobRecommendBean;
import com.torvolio.bean.userbean.NotificationBean;
import com.torvolio.bean.userbean.NotificationContentBean;
import com.torvolio.constants.Constant;
import com.torvolio.constants.Global;
import com.torvolio.dao.modeldao.UserDataCache;
import com.torvolio.dao.sp.SP;
import com.torvolio.http.TorvolioHttpCallBack;
import com.torvolio.imageloader.ImgLoader;
import com.torvolio.support.Log;
import com.torvolio.ui.activity.MainOptimActivity;
import com.torvolio.ui.fragment.DiscoveryFragment;
import com.torvolio.ui.fragment.MansFragment;
import com.torvolio.ui.fragment.MsgsHrFragment;
import com.torvolio.ui.fragment.hr.RecMansFragment;
import com.torvolio.ui.fragment.jobseeker.JobsFragment;
import com.torvolio.ui.presenter.noticenter.NotiCenter;
import com.torvolio.ui.presenter.presview.IMainPresentView;
import com.torvolio.ui.profilecenter.common.ui.HrUserCenterActivity;
import com.torvolio.utils.EmptyUtils;
import com.torvolio.utils.XL;
import com.torvolio.utils.codehelper.CodeProcesser;
import com.torvolio.widgets.scanner.activity.CaptureActivity;
import com.melnofen.rong.ourapp.UserRefUtils;
import com.melnofen.rong.utils.RongStaticUtil;
import com.umeng.analytics.MobclickAgent;

import io.rong.imkit.fragment.ConversationListFragment;
import io.rong.imlib.model.Conversation;

/**
 * Two callback roles: NotiCenter calls noNewMsg with badge queries and updates, and the activity
 * calls toBind once its messaging SDK has loaded.
 */
public class PresenterHrMain implements NotiCenter.MsgReader, MainOptimActivity.loadConversation {
    private final static String tag = PresenterHrMain.class.getSimpleName();

    private Context context;
    private FragmentManager fm;

    private IMainPresentView view;

    /**
     * The fragment shown by the last selection of tabs one to three; choosing tab four leaves it
     * unchanged.
     */
    private Fragment lastFrag;

    private RecMansFragment fragRecmans;  //人才推荐
    private JobsFragment.OnTwiceChange mOnTwiceChange;
    private DiscoveryFragment discoveryFragment;   //发现
    private MansFragment fragMans;  //人脉
    private MsgsHrFragment fragMsgs;
    /**
     * Id of the view that holds the three stacked tab fragments; the message fragment goes into
     * R.id.container_rongyun instead.
     */
    private int container;


    private JobRecommendBean jobRecommendBean;
    private NotificationBean.NotificationData notification;
    private SP sp;
    private int total;
    private boolean isShow=false;
    private FragmentTransaction transaction2;
    private FragmentTransaction transaction3;
    private FragmentTransaction transaction4;
    public PresenterHrMain(Context context, FragmentManager fragmentManager, int container) {
        this.context = context;
        this.fm = fragmentManager;
        this.container = container;
        sp = SP.create();
        XL.d("NotiCenter", "PresenterHr Register Reader");
        // From here on noNewMsg receives messages, until didFinishLoading unregisters for a
        // jobseeker user.
        NotiCenter.register(this);
        ((MainOptimActivity) context).setLc(this);
    }

    /**
     * 传递进页面个个fragment
     *
     * @param view
     */
    public void setPresenterview(IMainPresentView view, JobsFragment.OnTwiceChange mOnTwiceChange) {
        this.view = view;
        this.mOnTwiceChange = mOnTwiceChange;
        fragRecmans = new RecMansFragment();
        fragRecmans.setTwice(this.mOnTwiceChange);
        fragRecmans.setPresenter(this);

        discoveryFragment = new DiscoveryFragment();
        discoveryFragment.setPresenter(this);
        fragMans = new MansFragment();
        fragMans.setPresenter(this);
        fragMsgs = new MsgsHrFragment();
        fragMsgs.setPresenter(this);
        FragmentTransaction transaction = fm.beginTransaction();
        // Tab one starts visible and the other two start hidden, so onChecked can switch tabs with
        // hide/show and keep each fragment's state.
        transaction.add(container, fragRecmans).show(fragRecmans);
        transaction.add(container, discoveryFragment).hide(discoveryFragment);
        transaction.add(container, fragMans).hide(fragMans);
        // replace is used because this container holds only the message fragment, so a later
        // replace swaps it rather than stacking another one.
        transaction.replace(R.id.container_rongyun, fragMsgs);
        // commitAllowingStateLoss lets the change go through even after the activity has saved its
        // state; the cost is that the change may be lost on restore.
        transaction.commitAllowingStateLoss();

        view.setFirTopImage(R.drawable.radio_recmans);
    }

    /**
     * 初始化结束
     *
     */
    public void didFinishLoading() {
        XL.d(tag, "didFinishLoading");
        String type = sp.get("user_type");
        // A missing user type counts as hr. The compare below ignores case, so "JobSeeker" also
        // takes the jobseeker branch.
        if (EmptyUtils.isEmpty(type))
            type = "hr";
        if (type.toLowerCase().equals("jobseeker")) {
            view.setFirBadgervalue(0);
            view.setSecBadgervalue(0);
            view.setThirBadgervalue(0);
            view.setFourBadgervalue(0);
            // For a jobseeker the HR fragments are removed and nulled, and the screen is handed
            // over through changeToAnother. onChecked null-checks each fragment and rebuilds it if
            // it is called later.
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.remove(discoveryFragment);
            transaction.remove(fragMans);
            transaction.remove(fragMsgs);
            transaction.remove(fragRecmans);
            transaction.commitAllowingStateLoss();
            discoveryFragment = null;
            fragMans = null;
            fragRecmans= null;
            fragMsgs = null;
            NotiCenter.unRegister(this);
            view.changeToAnother(true);
        } else {
            // -1 or 0 means no tab has been chosen yet, so tab one is the default. Any other value
            // reopens the tab that was selected before.
            if (Global.RADIO_ID == -1 || Global.RADIO_ID == 0) {
                Global.RADIO_ID = R.id.rb_fir;
                view.setCheckedId(R.id.rb_fir);
                onChecked(R.id.rb_fir);
            } else {
                view.setCheckedId(Global.RADIO_ID);
                onChecked(Global.RADIO_ID);
            }

            requestData();
        }
    }

    public void loadPerson(ImageView ivHead) {
        String url = SP.create().get("avatar");
        if (!EmptyUtils.isEmpty(url)) {
            // The stored avatar is a path relative to ImageBaseUrl. The placeholder is set first
            // so something shows until the loader fills in the image.
            url = Constant.URL.ImageBaseUrl + url;
            ivHead.setImageResource(R.drawable.me);
            ImgLoader.load(url, ivHead);
        } else {
            ivHead.setImageResource(R.drawable.me);
        }
    }

    public void jumpToProfile() {
        Intent intent = new Intent(context, HrUserCenterActivity.class);
        context.startActivity(intent);
    }

    public void startScan() {
        Intent intent = new Intent(context, CaptureActivity.class);
        ((Activity) context).startActivityForResult(intent, -1);
    }

    /**
     * 处理扫描结果
     *
     * @param result
     * @param codeType
     */
    public void handleCode(String result, int codeType) {
        CodeProcesser.handleCode(context, result);
    }

    /**
     * 单选按钮的监听
     *
     * @param checkedId
     */
    public void onChecked(int checkedId) {
        // All three stacked fragments are hidden first, so the chosen case only has to show one.
        // Fragments nulled by the jobseeker teardown are skipped.
        FragmentTransaction transaction = fm.beginTransaction();
        if (fragRecmans != null)
            transaction.hide(fragRecmans);
        if (discoveryFragment != null)
            transaction.hide(discoveryFragment);
        if (fragMans != null)
            transaction.hide(fragMans);
        switch (checkedId) {
            case R.id.rb_fir:
                view.setRongYunVisibility(View.GONE);
                view.setFirRadiotext("推荐");
                if (lastFrag != null) {
                    if (lastFrag != fragRecmans)
                        transaction.hide(lastFrag);
                }
                // A tab fragment is rebuilt here if didFinishLoading removed it; the other tab
                // cases below do the same.
                if (fragRecmans == null) {
                    fragRecmans = new RecMansFragment();
                    fragRecmans.setTwice(mOnTwiceChange);
                    fragRecmans.setPresenter(this);
                    transaction.add(container, fragRecmans);
                }
                transaction.show(fragRecmans).commitAllowingStateLoss();
                lastFrag = fragRecmans;
                break;
            case R.id.rb_sec:
                view.setRongYunVisibility(View.GONE);
                if (lastFrag != null) {
                    if (lastFrag != discoveryFragment)
                        transaction.hide(lastFrag);
                }
                if (discoveryFragment == null) {
                    discoveryFragment = new DiscoveryFragment();
                    discoveryFragment.setPresenter(this);
                    transaction.add(container, discoveryFragment);
                }
                transaction.show(discoveryFragment).commitAllowingStateLoss();
                lastFrag = discoveryFragment;
                break;
            case R.id.rb_thir:
                view.setRongYunVisibility(View.GONE);
                MobclickAgent.onEvent(context, "pipa_hr_human");
                if (lastFrag != null) {
                    if (lastFrag != fragMans)
                        transaction.hide(lastFrag);
                }
                if (fragMans == null) {
                    fragMans = new MansFragment();
                    fragMans.setPresenter(this);
                    transaction.add(container, fragMans);
                }

                transaction.show(fragMans).commitAllowingStateLoss();
                lastFrag = fragMans;
                break;
            // The message tab works through a separate container made visible by
            // setRongYunVisibility. Each selection builds a fresh MsgsHrFragment that replaces the
            // previous one.
            case R.id.rb_four:
                MobclickAgent.onEvent(context, "pipa_hr_message");
                view.setRongYunVisibility(View.VISIBLE);
                transaction3 = fm.beginTransaction();
                fragMsgs = new MsgsHrFragment();
                fragMsgs.setPresenter(this);
                transaction3.replace(R.id.container_rongyun, fragMsgs);
                transaction3.commitAllowingStateLoss();
                //融云已加载时绑定会话列表
                if (MainOptimActivity.isLoad)
                    toBind();
                // Badge counts are fetched again each time the message tab opens.
                requestData();
                break;
        }
        // Stored for every id, including ids no case matches, so didFinishLoading can restore the
        // choice.
        Global.RADIO_ID = checkedId;
    }

    /**
     * 监听消息
     */
    @Override
    public void noNewMsg(NotiCenter.NotiMsg msg) {
        // The FOR_* types are queries: the reply is the matching badge count in intValue, posted
        // back. SET_SYSNUM is an increment: a badge of 4 and an intValue of 3 give 7.
        switch (msg.type) {
            case FOR_APLDJOBSNUM:
                XL.d(NotiCenter.tag, "PresenterHr Receive A  Msg --> FOR_APLDJOBSNUM");
                // Both job-count queries are answered from the first badge.
                msg.intValue = view.getFirBadgervalue();
                msg.post(this);
                break;
            case FOR_RECJOBSNUM:
                XL.d(NotiCenter.tag, "PresenterHr Receive A  Msg --> FOR_RECJOBSNUM");
                msg.intValue = view.getFirBadgervalue();
                msg.post(this);
                break;
            case FOR_SYSNUM:
                Log.d(NotiCenter.tag, "PresenterHr Receive A  Msg --> FOR_SYSNUM");
                msg.intValue = view.getFourBadgervalue();
                msg.post(this);
                break;
            case FOR_MANSNUM:
                XL.d(NotiCenter.tag, "PresenterHr Receive A  Msg --> FOR_MANSNUM");
                msg.intValue = view.getThirBadgervalue();
                msg.post(this);
                break;
            case FOR_SYS_REFRESH:
                XL.d(NotiCenter.tag, "PresenterHr Receive A  Msg --> FOR_SYS_REFRESH");
                requestData();
                break;
            case SET_SYSNUM:
                XL.d(NotiCenter.tag, "PresenterHr Receive A SetSysNum Type Msg --> " + msg.intValue);
                int currNum = view.getFourBadgervalue();
                currNum += msg.intValue;
                view.setFourBadgervalue(currNum);
                break;
        }
    }

    /**
     * 请求数据
     *
     */
    public void requestData() {
        String url = Constant.URL.BaseUrl + "getnotification";
        // GET with no parameters. Only the success path is overridden, so failures go to the base
        // callback's own handling.
        PipaApp.getHttpClient().get(url, null, new TorvolioHttpCallBack<NotificationContentBean>(context, NotificationContentBean.class) {
            @Override
            public void onSuccess(NotificationContentBean t) {
                notification = t.content.notification;
                view.setFirBadgervalue(notification.trend);
                NotiCenter.NotiMsg mansMsg = NotiCenter.obtain();
                // The connection count sets the third badge and is also broadcast as FOR_MANSNUM.
                int connNum = notification.connection;
                view.setThirBadgervalue(connNum);
                mansMsg.type = NotiCenter.MsgType.FOR_MANSNUM;
                mansMsg.intValue = connNum;
                mansMsg.post(PresenterHrMain.this);
                //系统消息
                NotiCenter.NotiMsg sysMsg = NotiCenter.obtain();
                // System messages are the sum of six categories; for example boardcast 1 and event
                // 2, with the rest 0, gives 3.
                int msgNum = notification.boardcast + notification.event + notification.bindcompany + notification.resumestats+notification.jobfairnotice +notification.partynotice;
                sysMsg.type = NotiCenter.MsgType.SET_SYSNUM;
                sysMsg.intValue = msgNum;
                sysMsg.post(PresenterHrMain.this);
                // The fourth badge also counts unread chats: a system total of 3 plus im 5 shows
                // 8.
                int sysNum = msgNum + notification.im;
                view.setFourBadgervalue(sysNum);
                //发现：动态点赞、评论及未读招聘会
                int disNum = notification.trends_like + notification.trends_comment + notification.unreadjobfairs;
                // The same message object is reused for TRENDS_NUM. intValue carries likes plus
                // comments and the job-fair count travels separately, but the second badge adds
                // all three: like 2, comment 1 and fairs 4 post 3 and 4 and show 7.
                sysMsg.type = NotiCenter.MsgType.TRENDS_NUM;
                sysMsg.intValue = notification.trends_like + notification.trends_comment;
                sysMsg.intJobFairValue = notification.unreadjobfairs;
                sysMsg.post(PresenterHrMain.this);
                view.setSecBadgervalue(disNum);
            }
        });
    }

    @Override
    public void toBind() {
        // Binding needs the message fragment to exist, which it does not after the jobseeker
        // teardown, and the activity must not be finishing. The rc_load flag must not be
        // "notload".
        if (fragMsgs != null) {
            if(!((Activity)context).isFinishing()) {
                Log.d("MainOptimActivity", "rc_load == " + "toBind111");
                SP sp = SP.create();
                if (!sp.getRong("rc_load").equals("notload")) {
                    ConversationListFragment fragment2;
                    fragment2 = new ConversationListFragment();
                    // Refreshes the current user's chat profile: the id is user_id and hash joined
                    // by "|", plus the name and the full avatar URL.
                    RongStaticUtil.refFriendInfo(
                            sp.get("user_id") + "|" + sp.get("hash"), UserDataCache.getMUserData().user_name, Uri.parse(Constant.URL.ImageBaseUrl + sp.get("avatar")));
                    // Builds a RongCloud conversation-list URI for this package. The PRIVATE type
                    // set to "false" lists private chats one by one instead of merging them.
                    Uri uriil = Uri.parse("rong://" + PipaApp.getInstance().getPackageName()).buildUpon()
                            .appendPath("conversationlist")
                            .appendQueryParameter(Conversation.ConversationType.PRIVATE.getName(), "false").build();
                    fragment2.setUri(uriil);
                    transaction2 = fm.beginTransaction();
                    transaction2.replace(R.id.tv_rong, fragment2);
                    transaction2.commitAllowingStateLoss();
                    UserRefUtils.refAllConversion();
                }
            }
        }
    }

    

}
