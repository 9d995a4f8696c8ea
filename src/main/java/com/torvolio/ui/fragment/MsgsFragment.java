/*
 * Shows the message tab: a conversation list layout with a system-notice row put in above its
 * content, plus the avatar, profile and code buttons. The setPresenter overloads do nothing, so
 * the profile target and the analytics event are picked from the "user_type" value stored in SP.
 * Views are wired in onCreateView through addView. onResume refreshes the avatar and the notice
 * row's text from stored values. While the view exists, SET_SYSNUM messages from NotiCenter set
 * the notice row's unread count.
 */
package com.torvolio.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvolio.android.jobseeker.R;
import com.torvolio.constants.Constant;
import com.torvolio.dao.sp.SP;
import com.torvolio.imageloader.ImgLoader;
import com.torvolio.ui.activity.MainOptimActivity;
import com.torvolio.ui.activity.secretary.activity.NoticeSecretaryActivity;
import com.torvolio.ui.presenter.hr.PresenterHrMain;
import com.torvolio.ui.presenter.jobseeker.PresenterJobseekerMain;
import com.torvolio.ui.presenter.noticenter.NotiCenter;
import com.torvolio.ui.profilecenter.common.ui.HrUserCenterActivity;
import com.torvolio.ui.profilecenter.common.ui.JsUserCenterActivity;
import com.torvolio.utils.EmptyUtils;
import com.torvolio.utils.ViewFindUtils;
import com.torvolio.utils.codehelper.CodeBaseHelper;
import com.torvolio.widgets.view.CircleImageView;
import com.umeng.analytics.MobclickAgent;

import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.ConversationListFragment;
import io.rong.imkit.util.RongDateUtils;

import java.util.Date;

public class MsgsFragment extends Fragment implements NotiCenter.MsgReader {
    private LinearLayout root;
    private View mView,code;
    private Context context;
    private CircleImageView head;
    private static final String Tag=MsgsFragment.class.getSimpleName();
    private TextView psTv, time,tvNum,tv_back;
    private View person;
    /**
     * This one SP instance serves the click handlers. Other methods create new instances with
     * SP.create().
     */
    private SP sp = SP.create();

    /**
     * Both overloads leave their argument unused. The profile target comes from the stored user
     * type instead.
     */
    public void setPresenter(PresenterJobseekerMain presenter) {}

    public void setPresenter(PresenterHrMain presenter) {}

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.e("MainOptimActivity", "onCreateView");
        mView=inflater.inflate(R.layout.conversation_list,null);
        context=getActivity();
        // Matches the unRegister call in onDestroyView.
        NotiCenter.register(this);
        addView(mView);
        return mView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * lvHead is inflated on its own, so its text views are found before it is placed into root.
     * The avatar and button views come from the passed-in root layout.
     */
    private void addView(View mView) {
        View lvHead = LayoutInflater.from(context).inflate(R.layout.headerview_message_fragment, null);
        person = ViewFindUtils.findViewById(R.id.iv_person, mView);
        head = (CircleImageView) ViewFindUtils.findViewById(R.id.iv_head, mView);
        head.setIsNeedBord(false);
        psTv = (TextView) ViewFindUtils.findViewById(R.id.tv_ps, lvHead);
        tvNum = (TextView) ViewFindUtils.findViewById(R.id.tv_num, lvHead);
        time = (TextView) ViewFindUtils.findViewById(R.id.time, lvHead);
        loadPerson(head);
        person.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only "jobseeker" opens the job-seeker center. Any other stored value opens the
                // HR center.
                if (sp.get("user_type").equals("jobseeker")) {
                    jumpJsToProfile();
                } else {
                    jumpHrToProfile();
                }

            }
        });
        code = ViewFindUtils.findViewById(R.id.iv_code, mView);
        code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CodeBaseHelper.showFuncsView(context);
            }
        });
        root = (LinearLayout) ViewFindUtils.findViewById(R.id.root, mView);
        // The notice row goes in at index 0, above the existing content, only when root holds
        // exactly two children.
        if (root.getChildCount()==2) {
            root.addView(lvHead,0);
        }
        lvHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets MainOptimActivity's static xiaomishu field to 0 before the notice screen
                // opens.
                MainOptimActivity.xiaomishu=0;
                // Sends an analytics event for "hr" or "jobseeker" only. Any other user type opens
                // the notice screen with no event.
                if ("hr".equals(sp.get("user_type"))) {
                    MobclickAgent.onEvent(context,"pipa_hr_system_message");
                }else if ("jobseeker".equals(sp.get("user_type"))) {
                    MobclickAgent.onEvent(context,"pipa_seeker_system_message");
                }
                Intent intent=new Intent(context,NoticeSecretaryActivity.class);
                context.startActivity(intent);
            }
        });
        ConversationListFragment.getInstance();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Log.e("MainOptimActivity", "onViewCreated");
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Log.e("MainOptimActivity", "onHiddenChanged "+hidden);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Called again on every resume, after which the avatar and notice row are refreshed.
        RongIM.getInstance().setMessageAttachedUserInfo(true);
        loadPerson(head);
        Log.e("MainOptimActivity", "onResume");
        String content = SP.create().get("lastnoticcontent");
        String tt = SP.create().get("lastnotictime");
        // Empty stored content gives a fixed greeting. Otherwise the content is shown. The time
        // label is set to GONE in both branches, even though its text is still formatted.
        if (EmptyUtils.isEmpty(content)) {
            psTv.setText("Hi,欢迎来到枇杷派");
            time.setVisibility(View.GONE);
        } else {
            psTv.setText(content);
            time.setVisibility(View.GONE);
            // The stored time is read as seconds and multiplied by 1000 for Date. A missing value
            // becomes "0", so "1500" gives Date(1500000) and empty gives the epoch. A value that
            // is not a number makes Long.parseLong throw NumberFormatException.
            if (EmptyUtils.isEmpty(tt)) tt = "0";
            String result = RongDateUtils.getConversationListFormatDate(new Date(Long.parseLong(tt) * 1000));
            time.setText(result);
        }
    }

    public void addRongList() {
    }

    public void jumpJsToProfile() {
        Intent intent = new Intent(context, JsUserCenterActivity.class);
        context.startActivity(intent);

    }

    public void jumpHrToProfile() {
        Log.e("sss", "jumpHrToProfile");
        Intent intent = new Intent(context, HrUserCenterActivity.class);
        context.startActivity(intent);
    }

    /**
     * The default drawable is set first, so it shows while ImgLoader fetches the URL, which is the
     * image base URL plus the stored avatar path. With no stored avatar, only the default is set.
     */
    public void loadPerson(ImageView ivHead) {
        String avator = SP.create().get("avatar");
        if (!EmptyUtils.isEmpty(avator)) {
            String url = Constant.URL.ImageBaseUrl + avator;
            ivHead.setImageResource(R.drawable.me);
            ImgLoader.load(url, ivHead);
        } else {
            ivHead.setImageResource(R.drawable.me);
        }
    }

    @Override
    public void noNewMsg(NotiCenter.NotiMsg msg) {
        // A message without a type is dropped, and only SET_SYSNUM is handled. A count of 4 shows
        // "4". A count of 0 or less hides the badge.
        if (msg.type == null)
            return;
        if (msg.type == NotiCenter.MsgType.SET_SYSNUM) {
            if (msg.intValue > 0) {
                tvNum.setVisibility(View.VISIBLE);
                tvNum.setText("" + msg.intValue);
            } else {
                tvNum.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this the fragment no longer receives messages, so the badge of a destroyed view is
        // not touched.
        NotiCenter.unRegister(this);
    }
}
