/*
 * Gathers navigation helpers and shared values for the campaign screens. Each Jump method builds
 * an explicit Intent for one activity, copies the given extras when the bundle is non-null, keeps
 * that Intent in the static intent field and starts the activity from the caller. The static
 * fields, including the chosen-city values, live for the whole process and are shared by every
 * screen that reads them. Status values use two forms: numeric strings "1" to "4" and the words
 * approved and reject.
 */
package com.torvolio.ui.campaign.controll;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.torvolio.ui.campaign.ui.CampaignDetailsActivity;
import com.torvolio.ui.campaign.ui.CampaignListActivity;
import com.torvolio.ui.campaign.ui.EnrollListActivity;
import com.torvolio.ui.campaign.ui.ExamineCampaignActivity;
import com.torvolio.ui.campaign.ui.MyCampaignActivity;
import com.torvolio.ui.campaign.ui.SendCampaignActivity;
import com.torvolio.ui.campaign.ui.SendCampaignEditActivity;

public class CampaignControllCenter {

    /**
     * Overwritten by every Jump call, so it only ever holds the most recently built Intent.
     */
    public static Intent intent = null;
    /**
     * Request codes 10000 to 10003 are distinct; among the calls here only REQUEST_CODE goes to
     * startActivityForResult.
     */
    public static final int CHOOSE_LOCAL = 10000;
    public static final int ENROLL_EDIT_CODE = 10001;
    public static final int REQUEST_CODE = 10002;
    public static final int DETAILS_CODE = 10003;
    public static String partyIdKey = "party_id";
    public static String signUpStatusKey = "signup_status";
    public static String ticketData = "ticket_data";
    /**
     * No method here changes chooseId, idCity or lastIdCity; they start at 0 and "0" and keep
     * whatever callers assign.
     */
    public static int chooseId = 0;//记录城市列表选中ID
    public static String idCity = "0";//现在选中的城市
    public static String lastIdCity = "0";//上次选中的城市

    public static String tab_index = "tab_index";

    public static String campaign_id = "campaign_id";
    public static boolean isEnroll = false;
    public static String partyName = "partyName";//招聘会title

    //招聘会进行中，超过三天的招聘会的状态
    public static final String campaign_progress_1 = "1";//报名中
    /**
     * Progress codes are Strings to match CampaignBean.progress_status, so compare them with
     * equals, not ==.
     */
    public static final String campaign_progress_2 = "2";//活动中
    public static final String campaign_progress_3 = "3";//已结束

    //招聘会报名状态
    public static final String wait = "1";
    //最终通过
    public static final String pass = "2";
    //暂时未公布
    public static final String approved = "approved";
    //最终拒绝
    public static final String jujue = "3";
    //报名被拒绝
    public static final String reject = "reject";
    //取消招聘会
    public static final String cancel = "4";

    /**
     * A null bundle starts the screen with no extras; from must be non-null, and startActivity
     * returns no result to the caller, unlike JumpToSendCampaignActivity.
     */
    public static void JumpToMyCompaignActivity(Activity from, Bundle bundle) {
        intent = new Intent(from, MyCampaignActivity.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        from.startActivity(intent);
    }

    public static void JumpToExamineCampaignActivity(Activity from, Bundle bundle) {
        intent = new Intent(from, ExamineCampaignActivity.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        from.startActivity(intent);
    }

    public static void JumpToCampaignListActivity(Activity from, Bundle bundle) {
        intent = new Intent(from, CampaignListActivity.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        from.startActivity(intent);
    }

    public static void JumpToSendCampaignActivity(Activity from, Bundle bundle) {
        intent = new Intent(from, SendCampaignActivity.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // Only this screen is started for a result, so the caller's onActivityResult receives
        // requestCode 10002 when it finishes.
        from.startActivityForResult(intent, CampaignControllCenter.REQUEST_CODE);
    }

    public static void JumpToEnrollListActivity(Activity from, Bundle bundle) {
        intent = new Intent(from, EnrollListActivity.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        from.startActivity(intent);
    }

    public static void JumpToCampaignDetailsActivity(Activity from, Bundle bundle) {
        intent = new Intent(from, CampaignDetailsActivity.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        from.startActivity(intent);
    }

    public static void JumpToSendCampaignEditActivity(Activity from, Bundle bundle) {
        intent = new Intent(from, SendCampaignEditActivity.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        from.startActivity(intent);
    }

}
