/*
 * Holds notice type names as string constants and builds two lists from them. The static finals
 * can be read through the class. The non-static fields, such as the title texts, template letters
 * and parameter keys, need an instance before they can be read. Both static methods build and
 * return a new list on every call, so callers may change the result without affecting later calls.
 */
package com.torvolio.ui.activity.secretary.data;

import java.util.ArrayList;

public class NoticeStringConstant
{
    public static final String hr_event = "hr_event";
    public static final String all = "all";
    public static final String boardcast = "boardcast";
    public static final String event = "event";
    public static final String connrecommend = "connrecommend";
    public static final String connection = "connection";
    public static final String interview = "interview";
    public static final String bindcompany = "bindcompany";
    public static final String jobstats = "jobstats";
    public static final String resumestats = "resumestats";
    /**
     * Page size is kept as text, not as a number, so parse it before doing arithmetic with it.
     */
    public String countValue = "10";
    public String templateA = "A";
    public String templateB = "B";
    public String url = "url";
    public String recruitTitle = "招聘动态";
    public String jobWantedTitle = "求职动态";
    public String systemTitle = "系统通知";
    public String activityTitle = "活动";
    public String allNoticeTitle = "全部通知";
    public String hr = "hr";
    public String jobseeker = "jobseeker";
    public String type = "type";
    public String count = "count";
    public String start = "start";
    public static final String offer_notice = "offer_notice";
    public static final String offer_notify = "offer_notify";

    public static final String jobrecommend = "jobrecommend";

    public static final String jobfair_enroll_jobfair = "jobfair_enroll_jobfair";
    public static final String jobfair_will_start = "jobfair_will_start";
    public static final String jobfair_company_boothinfo_update = "jobfair_company_boothinfo_update";
    public static final String jobfair_like_company = "jobfair_like_company";
    public static final String jobfair_modify = "jobfair_modify";
    public static final String jobfair_new_company = "jobfair_new_company";
    public static final String jobfair_invite = "jobfair_invite";
    public static final String jobfair_company_new_job = "jobfair_company_new_job";
    public static final String jobfair_offline = "jobfair_offline";

    public static final String jobfair_follow = "jobfair_follow";
    public static final String party_signup_succeed = "party_signup_succeed";
    public static final String party_refund_succeed ="party_refund_succeed";
    public static final String party_refund_failed="party_refund_failed";
    public static final String party_pay_failed = "party_pay_failed";

    /**
     * From here on the campaign_ names differ from their values: all of the values use a party_
     * prefix except campaign_common, whose value is common. When matching strings, compare by
     * value, not by name.
     */
    public static final String campaign_start = "party_will_start";//线下开始

    public static final String campaign_cancel = "party_cancelled";
    public static final String campaign_common = "common";
    public static final String campaign_pass = "party_audit_notify";
    public static final String campaign_signout = "party_signup_cancelled";
    public static final String campaign_singin = "party_signin_success";
    public static final String campaign_singup = "party_user_signup";
    public static final String campaign_downline = "party_online_offline";

    public static final String campaign_edit = "party_edit_notify";

    public static final String campaign_singuppass = "party_signup_approved";//报名通过

    /**
     * Gathers the jobfair type names, the party type names and hr_event into a new list. Some
     * party names are added twice, so the list holds 25 entries for 21 distinct names; a contains
     * check gives the same answer either way.
     */
    public static ArrayList<String> jumpNotice()
    {
        ArrayList<String> array = new ArrayList<String>();
        array.add(jobfair_company_new_job);
        array.add(jobfair_enroll_jobfair);
        array.add(jobfair_follow);
        array.add(jobfair_like_company);
        array.add(jobfair_modify);
        array.add(jobfair_new_company);
        array.add(jobfair_offline);
        array.add(jobfair_will_start);
        array.add(jobfair_invite);
        array.add(jobfair_company_boothinfo_update);

        //party
        array.add(campaign_common);
        array.add(campaign_singuppass);
        array.add(campaign_singin);
        array.add(campaign_singup);
        array.add(campaign_signout);
        array.add(campaign_start);
        array.add(campaign_singin);
        array.add(campaign_singup);
        array.add(campaign_signout);
        array.add(campaign_start);
        array.add(campaign_pass);
        array.add(campaign_cancel);
        array.add(campaign_downline);
        array.add(campaign_edit);
        //hrevent专用
        array.add(hr_event);
        return array;
    }

    /**
     * Builds a new list of 31 entries. It has event and hr_event, the bindcompany, jobstats and
     * resumestats names, both offer names, the jobfair names, and the same party names as
     * jumpNotice, with the same four added twice. Unlike jumpNotice, it puts hr_event second and
     * includes the offer and stats names.
     */
    public static ArrayList<String> getArray(boolean isUser) {
         ArrayList<String> array = new ArrayList<String>();
            array.add(event);
            array.add(hr_event);
            array.add(bindcompany);
            array.add(jobstats);
            array.add(resumestats);
            array.add(offer_notice);
            array.add(jobfair_follow);

            array.add(jobfair_new_company);
            array.add(jobfair_modify);
            array.add(jobfair_like_company);
            array.add(jobfair_enroll_jobfair);
            array.add(jobfair_will_start);
            array.add(jobfair_company_new_job);
            array.add(jobfair_offline);
            array.add(jobfair_invite);
            array.add(offer_notify);
            array.add(jobfair_company_boothinfo_update);

            // The party names are added in the same order as in jumpNotice, so both lists agree on
            // which party types they hold.
            array.add(campaign_common);
            array.add(campaign_singuppass);
            array.add(campaign_singin);
            array.add(campaign_singup);
            array.add(campaign_signout);
            array.add(campaign_start);
            array.add(campaign_singin);
            array.add(campaign_singup);
            array.add(campaign_signout);
            array.add(campaign_start);
            array.add(campaign_pass);
            array.add(campaign_cancel);
            array.add(campaign_downline);
            array.add(campaign_edit);
        return array;
    }
}
