/*
 * Shows the discovery screen: an avatar and profile button, a code button, and entry rows that
 * open the nearby, friends, job fair and campaign screens. One click handler routes every wired
 * view by its id. Profile jumps and avatar reloads go to whichever presenter was set last; the two
 * presenter fields are static, so all instances of this class share them. While the view exists
 * the fragment listens to NotiCenter, and trends messages turn its two red badge dots on or off.
 */
package com.torvolio.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torvolio.android.jobseeker.R;
import com.torvolio.ui.campaign.controll.CampaignControllCenter;
import com.torvolio.ui.jobfair.controll.JobFairControllCenter;
import com.torvolio.ui.presenter.hr.PresenterHrMain;
import com.torvolio.ui.presenter.jobseeker.PresenterJobseekerMain;
import com.torvolio.ui.presenter.noticenter.NotiCenter;
import com.torvolio.ui.trends.uis.DiscoverFriendsActivity;
import com.torvolio.ui.trends.uis.NearByActivity;
import com.torvolio.utils.ViewFindUtils;
import com.torvolio.utils.codehelper.CodeBaseHelper;
import com.torvolio.widgets.view.CircleImageView;
import com.umeng.analytics.MobclickAgent;

public class DiscoveryFragment extends Fragment implements View.OnClickListener,NotiCenter.MsgReader {

    private View mView;
    private CircleImageView head;
    private View discovery_jobfair, discovery_campaign;
    private View person, code, nearby, friends,red_circle,red_circle_jobfair;
    /**
     * Static, so every DiscoveryFragment instance shares them. Each setPresenter overload sets one
     * of the two and clears the other, so at most one is non-null at a time.
     */
    private static PresenterJobseekerMain jsParent;
    private static PresenterHrMain hrParent;
    private Context context;
    View trans_view;

    /**
     * Clearing hrParent here is what makes onClick and onHiddenChanged pick jsParent, since both
     * check jsParent first.
     */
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
        context = getActivity();
        mView = inflater.inflate(R.layout.fragment_discovery,null);
        // Registered on every view creation; the fragment then receives NotiCenter messages until
        // onDestroyView unregisters it.
        NotiCenter.register(this);
        return mView;

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Lookups go through mView, the root returned by onCreateView, so they see the same tree
        // as the view parameter.
        person = ViewFindUtils.findViewById(R.id.iv_person, mView);
        head = (CircleImageView) ViewFindUtils.findViewById(R.id.iv_head, mView);
        head.setIsNeedBord(false);
        code = ViewFindUtils.findViewById(R.id.iv_code,mView);
        red_circle = ViewFindUtils.findViewById(R.id.red_circle,mView);
        red_circle_jobfair=ViewFindUtils.findViewById(R.id.red_circle_jobfair,mView);
        nearby = ViewFindUtils.findViewById(R.id.discovery_nearby_community,mView);
        friends = ViewFindUtils.findViewById(R.id.discovery_friends_community,mView);
        discovery_jobfair = ViewFindUtils.findViewById(R.id.discovery_jobfair,mView);
        discovery_campaign = ViewFindUtils.findViewById(R.id.discovery_campaign,mView);
        // trans_view gets this listener, but onClick has no case for its id, so its clicks reach
        // the default branch.
        trans_view=mView.findViewById(R.id.trans_view);
        discovery_jobfair.setOnClickListener(this);
        discovery_campaign.setOnClickListener(this);
        trans_view.setOnClickListener(this);
        nearby.setOnClickListener(this);
        friends.setOnClickListener(this);
        person.setOnClickListener(this);
        code.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // One listener serves all wired views. The case taken depends only on the clicked view's
        // id.
        switch (v.getId()) {
            case R.id.discovery_nearby_community:
                Intent intent = new Intent(getActivity(), NearByActivity.class);
                // REORDER_TO_FRONT brings an existing NearByActivity in the task back to the front
                // instead of stacking a second copy.
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                getActivity().startActivity(intent);
                break;

            case R.id.discovery_friends_community:
                Intent intent1=new Intent(context, DiscoverFriendsActivity.class);
                context.startActivity(intent1);
                break;

            case R.id.discovery_jobfair:
                JobFairControllCenter.JumpToCommonJobFairActivity(getActivity(), null);
                break;
            case R.id.discovery_campaign:
                CampaignControllCenter.JumpToCampaignListActivity(getActivity(), null);
                break;
            // Goes to the job-seeker presenter when one is set, and otherwise to the HR presenter.
            case R.id.iv_person:
                if (jsParent != null) {
                    jsParent.jumpToProfile();
                } else {
                    hrParent.jumpToProfile();
                }
                break;
            case R.id.iv_code:
                CodeBaseHelper.showFuncsView(context);
                break;
            default:
                break;
        }
    }

    /**
     * Runs when a fragment transaction shows or hides this fragment. Only the change to shown
     * reloads the avatar into head, through the presenter chosen in setPresenter.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        if (!hidden) {
            if (jsParent != null) {
                jsParent.loadPerson(head);
            } else {
                hrParent.loadPerson(head);
            }
        }
    }

    /**
     * Only TRENDS_NUM messages are handled, and each one sets both dots. For example, intValue 3
     * and intJobFairValue 0 show the trends dot and hide the job fair dot. Each change is posted
     * to the dot's own view, so it runs on the UI thread whatever thread sent the message.
     */
    @Override
    public void noNewMsg(NotiCenter.NotiMsg msg) {

        if (msg.type == NotiCenter.MsgType.TRENDS_NUM) {
            if (msg.intValue > 0) {
                red_circle.post(new Runnable() {
                    @Override
                    public void run() {
                        red_circle.setVisibility(View.VISIBLE);
                    }
                });

            } else {
                red_circle.post(new Runnable() {
                    @Override
                    public void run() {
                        red_circle.setVisibility(View.GONE);
                    }
                });

            }
            if (msg.intJobFairValue > 0) {
                red_circle_jobfair.post(new Runnable() {
                    @Override
                    public void run() {
                        red_circle_jobfair.setVisibility(View.VISIBLE);
                    }
                });
            } else {
                red_circle_jobfair.post(new Runnable() {
                    @Override
                    public void run() {
                        red_circle_jobfair.setVisibility(View.GONE);
                    }
                });
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Pairs with onPageEnd in onPause under the same string resource, so analytics records one
        // page span per resume-pause cycle.
        MobclickAgent.onPageStart(getResources().getString(R.string.name_discovery_fragment));
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getResources().getString(R.string.name_discovery_fragment));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matches the register call in onCreateView, so messages that arrive after the view is
        // gone no longer reach its badge views.
        NotiCenter.unRegister(this);
    }
}
