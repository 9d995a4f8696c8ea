/*
 * Serializable holder of optional notice details, which a notice entry reaches through its data
 * field. Every field is a public String and the class has no logic, so ids, dates, times and flags
 * all arrive as text and any parsing is left to readers. A field that a given notice does not use
 * simply stays null.
 */
package com.torvolio.ui.activity.secretary.data;

import java.io.Serializable;

public class NoticeContentBeanListBasicSubFinal implements Serializable
{
    public String address;
    public String avatar;
    public String category;
    public String city;
    public String company_id;

    public String company_logo;

    public String company_name;

    public String contact;

    public String contact_phone;
    public String end_date;
    public String end_time;
    public String event_type;
    public String hash;

    public String is_phone;
    public String job_id;

    public String job_title;
    public String jobfair_id;

    public String jobfair_name;

    public String jobfair_url;

    public String jobseeker_name;

    public String logo;
    public String major_name;
    public String name;
    public String notify_text;

    public String school_name;

    public String start_date;

    public String start_time;

    public String startdate;
    public String state;
    public String status;
    public String status_id;
    public String status_text;
    public String title;
    public String token;
    public String userid;
    public String username;

    public String party_id;
}
