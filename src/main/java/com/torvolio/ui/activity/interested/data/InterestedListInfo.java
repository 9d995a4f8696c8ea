/*
 * Gson-mapped record for one saved position in a getsavedpos page, read by InterestedPresenter and
 * its list adapter. Most fields are strings. The int fields need numeric JSON values, or mapping
 * fails.
 */
package com.torvolio.ui.activity.interested.data;

import com.torvolio.bean.userbean.HrBean;

import java.io.Serializable;
import java.util.ArrayList;

public class InterestedListInfo implements Serializable {

    public String hot_remark;
    public String pos_txt;
    public String verified_time;
    public String first_sync_time;
    public String id_pos2_type;
    /**
     * Serializing this record also serializes hrlist, which works only if HrBean is itself
     * serializable.
     */
    public ArrayList<HrBean> hrlist;
    public String id_fl_level1;
    public String id_salary_type;
    /**
     * max_salary and min_salary are ints, so a value absent from the JSON maps to 0.
     */
    public int max_salary;
    public String city;
    public String keywords;
    public String verified_text;
    public String id_pos_type;
    public String salary_type;
    public String renew;
    public String comp_name;
    public String syncstatus;
    public String salary;
    public String long_desc;
    public String position;
    public String hot_date;
    public String job_number;
    /**
     * When the item is tapped, this is passed to JobDetailActivity as the job's company_id.
     */
    public String employer_id;
    public String tags;
    public int verified;
    public String is_hot;
    public String id_state;
    public String id_pos_type2;
    public String is_active;
    public String id_job_spec_categ;
    public String close_date;
    public String agefrom;
    public String source;
    public String ageto;
    public String employment_type;
    public String sub_domain;
    public String system;
    public String job_fileid;
    public String syncing_sources;
    public String save_date;
    public String num_applied;
    public String expire_date;
    public String id_fl2;
    public String date_trashed;
    /**
     * InterestedPresenter.onItemclick parses id with Long.parseLong, so it must be a decimal
     * number string. A null or any other text throws.
     */
    public String id;
    public String id_fl_level2;
    public String id_degree_level;
    public String degree_level;
    public String publish_date;
    public String exp_name;
    public int id_city;
    public String num_recommended_own;
    public int num_recommended_thirdparty;
    public int impressions;
    public String is_trashed;
    public String department;
    public String is_dinterview;
    public String ikey;
    public String id_job_exp;
    public int recommended_num;
    public String job_title;
    public String id_fl1;
    public int reported;
    public String dinterview_date;
    public String save_time;
    public String avatar;
    public String id_job_spec;
    public int avatarapproved;
    public String hidden_salary;
    public String is_apply;

    public String num_saved;
    public String auto_invite;
    public String last_notify_interview_setting;
    public int num_recommended_autofiltered;
    public int min_salary;
    public int num_needed;
    public String apply_date;

    public String contact_name;
    public String phone;
    public String email;
    public String last_sync_result;
    public String last_access;

    public String state;

    public String group_id;
}
