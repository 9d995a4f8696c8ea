/*
 * Builds the HR message tab: it inflates the conversation_list layout, inserts a header row for
 * secretary notices at the top of its root LinearLayout, and wires clicks on the avatar, the code
 * icon and the header to the profile screens, CodeBaseHelper and the notice screen. onCreateView
 * saves the activity as context, registers with NotiCenter and then runs addView, which looks up
 * every view field that later methods use. onResume refreshes the avatar and the last-notice
 * preview from SP. NotiCenter SET_SYSNUM messages drive the unread badge through noNewMsg until
 * onDestroyView unregisters.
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

import io.rong.imkit.fragment.ConversationListFragment;
import io.rong.imkit.util.RongDateUtils;

import java.util.Date;

/**
 * hr消息中心
 * 
 */
public class MsgsHrFragment extends Fragment implements NotiCenter.MsgReader
{
    private static final String Tag = MsgsHrFragment.class.getSimpleName();
    private CircleImageView head;
    private View mView;
    private Context context;
    private TextView tv_back;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        Log.e("MainOptimActivity", "onViewCreated");

    }

    /**
     * The mView parameter and the mView field are the same object, because onCreateView passes the
     * field. The person, head, code and root views come from that layout, while psTv, tvNum and
     * time come from the inflated header.
     */
    private void addView(View mView)
    {
        /**
         * 添加listvie的头部
         */
        View lvHead = LayoutInflater.from(context).inflate(R.layout.headerview_message_fragment, null);
        person=ViewFindUtils.findViewById(R.id.iv_person, this.mView);
        head=(CircleImageView) ViewFindUtils.findViewById(R.id.iv_head, this.mView);
        head.setIsNeedBord(false);
        psTv=(TextView) ViewFindUtils.findViewById(R.id.tv_ps, lvHead);
        tvNum=(TextView) ViewFindUtils.findViewById(R.id.tv_num, lvHead);
        time=(TextView) ViewFindUtils.findViewById(R.id.time, lvHead);
        loadPerson(head);

        person.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {

                // Any user_type other than "jobseeker" opens the HR profile.
                if (sp.get("user_type").equals("jobseeker"))
                {
                    jumpJsToProfile();
                }
                else
                {
                    jumpHrToProfile();
                }

            }
        });

        code=ViewFindUtils.findViewById(R.id.iv_code, this.mView);

        code.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                CodeBaseHelper.showFuncsView(context);
            }
        });
        /**
         * 把消息中心头部插入根布局
         */

        root=(LinearLayout) ViewFindUtils.findViewById(R.id.root, mView);

        // The header goes in at index 0 only when root holds exactly two children. With any other
        // count it is still inflated and wired up, but it is not attached.
        if (root.getChildCount() == 2)
        {
            root.addView(lvHead, 0);
        }

        lvHead.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // Resets the static MainOptimActivity.xiaomishu to 0 before the notice screen
                // opens.
                MainOptimActivity.xiaomishu = 0;
                // The constant comes first, so a missing user_type does not throw here. A user
                // type that is neither value logs no event but still opens
                // NoticeSecretaryActivity.
                if ("hr".equals(sp.get("user_type")))
                {
                    MobclickAgent.onEvent(context, "pipa_hr_system_message");
                }
                else if ("jobseeker".equals(sp.get("user_type")))
                {
                    MobclickAgent.onEvent(context, "pipa_seeker_system_message");
                }
                Intent intent=new Intent(context, NoticeSecretaryActivity.class);
                context.startActivity(intent);

            }
        });

        ConversationListFragment.getInstance();

    }

    public void addRongList()
    {

    }

    /**
     * Field initializers run during construction, so sp is ready before onCreateView attaches the
     * click listeners that read it.
     */
    private SP sp=SP.create();

    /**
     * 头像点击事件
     */
    public void jumpJsToProfile()
    {
        Intent intent=new Intent(context, JsUserCenterActivity.class);
        context.startActivity(intent);
    }

    public void jumpHrToProfile()
    {
        Intent intent=new Intent(context, HrUserCenterActivity.class);
        context.startActivity(intent);
    }

    /**
     * Called from addView and again from every onResume, so an avatar changed elsewhere shows when
     * the tab returns. The stored avatar is a path that gets the ImageBaseUrl prefix, and the
     * default drawable is set before the load starts.
     */
    public void loadPerson(ImageView ivHead)
    {
        String res=SP.create().get("avatar");
        if (!EmptyUtils.isEmpty(res))
        {
            res=Constant.URL.ImageBaseUrl + res;
            ivHead.setImageResource(R.drawable.me);
            ImgLoader.load(res, ivHead);
        }
        else
        {
            ivHead.setImageResource(R.drawable.me);
        }
    }

    public void setPresenter(PresenterJobseekerMain presenter)
    {

    }

    public void setPresenter(PresenterHrMain presenter2)
    {

    }

    /**
     * 小秘书消息
     */

    private TextView psTv, tvNum, time;
    private LinearLayout root;

    private View person;

    private View code;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        Log.e("MainOptimActivity", "onCreateView");
        mView=inflater.inflate(R.layout.conversation_list, null);
        // All listeners and profile jumps start activities through this context.
        context=getActivity();
        // Paired with unRegister in onDestroyView. Until then, noNewMsg can be called with the
        // badge view already looked up by addView.
        NotiCenter.register(this);
        addView(mView);
        return mView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onHiddenChanged(boolean hidden)
    {
        super.onHiddenChanged(hidden);
        Log.e("MainOptimActivity", "onHiddenChanged " + hidden);
    }

    @Override
    public void noNewMsg(NotiCenter.NotiMsg msg)
    {
        // Only SET_SYSNUM messages are handled. A count of 3 shows the badge as "3", and a count
        // of 0 or less hides it.
        if (msg.type != null && msg.type == NotiCenter.MsgType.SET_SYSNUM)
        {
            if (msg.intValue > 0)
            {
                tvNum.setVisibility(View.VISIBLE);
                tvNum.setText(msg.intValue + "");
            }
            else
            {
                tvNum.setVisibility(View.GONE);
            }

        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        loadPerson(head);
        // Paired with onPageEnd in onPause under the same string resource.
        MobclickAgent.onPageStart(getResources().getString(R.string.name_msgs_hr_fragment));
        Log.e("MainOptimActivity", "onResume");
        String s=SP.create().get("lastnoticcontent");
        String time2=SP.create().get("lastnotictime");

        // With no stored notice, a fixed welcome text is shown.
        if (EmptyUtils.isEmpty(s))
        {
            psTv.setText("Hi,欢迎来到枇杷派");
            time.setVisibility(View.GONE);
        }
        else
        {
            psTv.setText(s);
            time.setVisibility(View.GONE);
            // An empty stored time becomes "0", which gives the epoch.
            if (EmptyUtils.isEmpty(time2))
            time2="0";
            // The stored time is in seconds, and times 1000 gives the milliseconds Date expects:
            // 1500000000 becomes 1500000000000 ms.
            String timeResult=RongDateUtils.getConversationListFormatDate(new Date(Long.parseLong(time2) * 1000));
            time.setText(timeResult);
        }

    }

    @Override
    public void onPause()
    {
        super.onPause();
        MobclickAgent.onPageEnd(getResources().getString(R.string.name_msgs_hr_fragment));
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        NotiCenter.unRegister(this);
    }

}
