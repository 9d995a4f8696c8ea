/*
 * Shows a grid of user-center entrance tiles, sets the visitor and trend badge counts, and opens a
 * different screen for each tapped tile. The constructor inflates the layout, looks up the tiles
 * and attaches listeners, so all three steps are done before any other call. setData keeps a
 * reference to the content object, and later clicks read it and write back into it. The user type
 * saved in SP decides which interest and job-fair screens open, and whether the shared payload
 * marks the user as HR.
 */
package com.torvolio.ui.profilecenter.widgets.business.version160;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.torvolio.android.jobseeker.R;
import com.torvolio.bean.jobbean.JobIntro;
import com.torvolio.dao.sp.SP;
import com.torvolio.ui.activity.VisitorsActivity;
import com.torvolio.ui.activity.interested.activity.InterestedListActivity;
import com.torvolio.ui.campaign.controll.CampaignControllCenter;
import com.torvolio.ui.jobfair.controll.JobFairControllCenter;
import com.torvolio.ui.profilecenter.common.beans.UserCenterData;
import com.torvolio.ui.profilecenter.hrprofilecenter.uis.InterestedActivity;
import com.torvolio.ui.profilecenter.widgets.common.EntranceTuppleView;
import com.torvolio.ui.trends.uis.MyTrendsActivity;
import com.torvolio.utils.EmptyUtils;
import com.torvolio.utils.ViewFindUtils;
import com.melnofen.share.ShareMansActivity;

public class UserCenterEntrancesView extends LinearLayout implements View.OnClickListener {
    /**
     * Tile views looked up from the inflated layout. Only six of them get this view as their click
     * listener in addListeners.
     */
    EntranceTuppleView entrance_share,
            entrance_mytrends,
            entrance_visitors,
            entrance_mycommens,
            entrance_mytest,
            entrance_myacs,
            entrance_myintreset,
            entrance_video,
            entrance_myjobfair;
    /**
     * Shared reference set by setData. Clearing a badge writes into this same object, so whoever
     * else holds it sees the reset count.
     */
    UserCenterData.Content data;


    public UserCenterEntrancesView(Context context) {
        this(context, null);
    }

    /**
     * Inflating with this view as root has to come before initWidgets, because the lookups search
     * this view's children.
     */
    public UserCenterEntrancesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.layout_commen_usercenter_entrances, this);
        initWidgets();
        addListeners();
    }

    protected void initWidgets() {
        entrance_share = (EntranceTuppleView) ViewFindUtils.findViewById(R.id.entrance_share, this);
        entrance_mytrends = (EntranceTuppleView) ViewFindUtils.findViewById(R.id.entrance_mytrends, this);
        entrance_visitors = (EntranceTuppleView) ViewFindUtils.findViewById(R.id.entrance_visitors, this);
        entrance_mycommens = (EntranceTuppleView) ViewFindUtils.findViewById(R.id.entrance_mycommens, this);
        entrance_mytest = (EntranceTuppleView) ViewFindUtils.findViewById(R.id.entrance_mytest, this);
        entrance_myacs = (EntranceTuppleView) ViewFindUtils.findViewById(R.id.entrance_myacs, this);
        entrance_myintreset = (EntranceTuppleView) ViewFindUtils.findViewById(R.id.entrance_myintreset, this);
        entrance_video = (EntranceTuppleView) ViewFindUtils.findViewById(R.id.entrance_video, this);
        entrance_myjobfair = (EntranceTuppleView) ViewFindUtils.findViewById(R.id.entrance_myjobfair, this);
    }

    void addListeners(){
        entrance_share.setOnClickListener(this);
        entrance_mytrends.setOnClickListener(this);
        entrance_visitors.setOnClickListener(this);
        entrance_myintreset.setOnClickListener(this);
        entrance_myjobfair.setOnClickListener(this);
        entrance_myacs.setOnClickListener(this);
    }


    /**
     * Must be called before a share, trends or visitors click, since those branches read or write
     * data. An empty count is replaced by "0" in the object itself and then parsed. For example, a
     * null new_visit_total becomes "0" and shows a badge of 0, while "5" shows 5. A non-numeric
     * string makes Integer.parseInt throw NumberFormatException.
     */
    public void setData(UserCenterData.Content data) {
        this.data = data;
        //未读访客数量
        data.new_visit_total= EmptyUtils.isEmpty(data.new_visit_total)?"0":data.new_visit_total;
        entrance_visitors.setEntranceNumber(Integer.parseInt(data.new_visit_total));
        //我的动态角标
        data.trend_total=EmptyUtils.isEmpty(data.trend_total)?"0":data.trend_total;
        entrance_mytrends.setEntranceNumber(Integer.parseInt(data.trend_total));
    }

    public void setInterestedVisibility(int visibility){
        entrance_myintreset.setVisibility(visibility);
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Builds a share payload that mostly holds empty strings, the stored hash and two
            // flags. A verification_status of "2" gives userVip "1", and anything else gives "0".
            // userIsHr is "1" only when the stored user_type is exactly "hr". An empty or missing
            // type gives "0".
            case R.id.entrance_share: {
                JobIntro job = new JobIntro();
                job.company_id="";
                job.comp_avatar="";
                job.comp_name="";
                job.shareurl="";
                job.user_hash= SP.create().get("hash");
                job.city="";
                if ("2".equals(data.verification_status)) {
                    job.userVip = "1";
                } else {
                    job.userVip = "0";
                }

                String userType = SP.create().get("user_type");
                if (!EmptyUtils.isEmpty(userType) && userType.equals("hr")) {
                    job.userIsHr = "1";
                } else {
                    job.userIsHr = "0";
                }
                if (EmptyUtils.isEmpty(userType) || userType.equals("jobseeker")) {
                    job.industry="";
                }else{
                    job.industry="";
                }
                job.state="";
                Intent share = new Intent(getContext(), ShareMansActivity.class);
                // Both the type code 1004 and the payload go to the share screen as extras.
                share.putExtra("type", 1004);
                share.putExtra("sharemodule",job);
                getContext().startActivity(share);
            }
            break;
            case R.id.entrance_mytrends: {
                Intent intent = new Intent(getContext(), MyTrendsActivity.class);
                // The count is cleared in both the data object and the badge before launching, so
                // the badge is already 0 when the user returns.
                data.trend_total="0";
                entrance_mytrends.setEntranceNumber(0);
                getContext().startActivity(intent);
            }
            break;
            case R.id.entrance_visitors: {
                Intent intent = new Intent(getContext(), VisitorsActivity.class);
                data.new_visit_total="0";
                entrance_visitors.setEntranceNumber(0);
                getContext().startActivity(intent);
            }
            break;
            case R.id.entrance_myintreset:
                // Any non-empty user type other than "jobseeker" opens InterestedActivity. An
                // empty type or "jobseeker" opens InterestedListActivity.
                String myUserType = SP.create().get("user_type");
                if (!EmptyUtils.isEmpty(myUserType) && !myUserType.equals("jobseeker")) {  //感兴趣的人
                    Intent intent = new Intent(getContext(), InterestedActivity.class);
                    getContext().startActivity(intent);
                } else {
                    Intent intent = new Intent(getContext(), InterestedListActivity.class);
                    getContext().startActivity(intent);
                }
                break;
            case R.id.entrance_myjobfair:
                // Job seekers go to the job-fair attention screen and all other types go to the
                // enroll screen. The cast to Activity requires this view to be hosted with an
                // Activity context.
                if (SP.create().get("user_type").equals("jobseeker")) {
                    //我感兴趣的招聘会
                    JobFairControllCenter.JumpToJobSeekerJobFairAttentionActivity((Activity) getContext(), null);
                } else {
                    JobFairControllCenter.JumpToHrJobFairEnrollActivity((Activity) getContext(), null);//我的招聘会
                }

                break;
            case R.id.entrance_myacs:
                //跳到我的宣讲会
                CampaignControllCenter.JumpToMyCompaignActivity((Activity) getContext(), null);
                break;
        }

    }

}
