/*
 * Serializable job list entry that repeats most JobDetail fields. It adds content and share URLs,
 * user VIP and HR markers, user location, image path and size type, and keeps one JobStatus rather
 * than a list. Like JobDetail, it holds two identity fields, id and job_id, that start at -1, and
 * its equals reconciles them on both objects before comparing ids.
 */
package com.torvolio.bean.jobbean;

import com.torvolio.bean.userbean.HrBean;
import com.torvolio.dao.db.DBAnno;

import java.io.Serializable;
import java.util.ArrayList;

public class JobIntro implements Serializable
{
    /**
     * Static, so one value is shared by every JobIntro, and Java serialization does not write it
     * with an instance. It defaults to false.
     */
    public static boolean isRec;

    public long id_pos_type2;

    public String long_desc;

    public String salary_type;

    public String pos_txt;

    public long id_fl_level1;

    public long id_fl_level2;

    public String content;

    public String content_url;

    public long id_pos_type;

    public String shareurl;

    public int onlinetest_time;

    public long id_fl1;

    public String default_match_degree; // 匹配度

    public String userVip;

    public String userIsHr;

    public String fl2;

    public String exp_name; // 经验要求

    public int is_apply; //// 0是没投递过

    //是否参加测试
    public String onlinetest_id;

    public String onlinetest_title;

    public int impressions;

    public long persontest_id;

    public String persontest_result_id;

    public String persontest_date_diff;

    public String persontest_title;

    public int auto_send;

    public int auto_invite;

    public int num_saved;

    public String state;

    public float score;

    public String industry;

    public String comp_name; // 公司名称

    public String match_degree; // 匹配程度

    public String fl1;

    public String comp_email;

    public int id_degree_level;

    public String onlineinterview_unfinish;

    public long id_salary_type;

    public long id_fl2;

    public String comp_phone;

    public String testedid;

    public String employment_type_name;

    public int is_new;// redpoint

    public long system;

    public long jobnum;

    public String is_active;

    public String degree_level;

    public String employment_type;

    public String salary;

    // 分类
    public String fl1_name;

    // 分类
    public String fl2_name;

    public String expire_date;

    public ArrayList<HrBean> hrlist;

    public String close_date; // 关闭时间

    public String comp_avatar;

    public String sub_domain;

    public String agefrom; // 年龄限制-从

    public String ageto;// 年龄限制-至

    public String date_added; // 发布时间

    public String date_trashed;

    public String renew;

    public String company_title;

    public String defeat_rate;

    public String phone;

    public String email;

    public String name;

    public String date_diff;

    public String contact_name;

    public String tags;

    public String personcreated;

    public int is_reviewed;

    /**
     * -1 means unset, and equals replaces it with job_id in that case.
     */
    public long id = -1;

    /**
     * Starts at -1, and equals overwrites it with id whenever id is not -1.
     */
    public long job_id = -1;

    public String token;

    public String sex;

    public String source;

    public long generate_time;

    public long group_id;

    public String fl_level1;

    public String fl_level2;

    public String job_exp;

    public int is_trashed;

    public String ikey;

    public int reported;

    public String num_needed;

    public String comp_type;

    public String employer_id;

    public String user_location;

    public String img_path;

    public String city;

    public String user_type;

    // 年龄
    public String dateofbirth;

    // 这个job是否在公司中被保存
    public String saved;

    public String job_fileid;

    public String job_title;

    public long jobseeker_id;

    public String last_notify_interview_setting;

    public String publish_date;

    public String sheetid1;

    public String size_type;

    public String specialization;

    /**
     * A single JobStatus, where JobDetail keeps a list.
     */
    public JobStatus status;

    public int syncstatus;

    public String online_interview_completion;

    @DBAnno(type = "json")
    public OnlineInterviewProgress online_interview_progress;

    @DBAnno(type = "json")
    public OnlineInterviewRequirements online_interview_requirements;

    public String user_hash;

    // 职位分类二级
    public long id_job_spec_categ;

    public String position;

    // 公司id
    public String company_id;

    public String position2;

    // 职位分类id
    public long id_job_spec;

    // 经验要求id
    public long id_job_exp;

    public int num_applied;

    public String fl1_level_name;

    public String fl2_level_name;

    /**
     * The argument must be a non-null JobIntro because it is cast directly. The method mutates id
     * and job_id on both objects, then compares id only.
     */
    @Override
    public boolean equals(Object object){
        boolean isEqual = false;
        JobIntro beanInfo = (JobIntro)object;
        // An unset id (-1) takes job_id, otherwise job_id is set to id. For example, id=-1 and
        // job_id=15 give id=15, while id=3 and job_id=15 give job_id=3.
        if(id == -1){
            id = job_id;
        }else{
            job_id = id;
        }
        // The same step on the argument makes both sides comparable by id alone.
        if(beanInfo.id == -1){
            beanInfo.id = beanInfo.job_id;
        }else{
            beanInfo.job_id = beanInfo.id;
        }
        // For example, this id=15, job_id=-1 against other id=-1, job_id=15 ends with both ids at
        // 15, so the result is true. Two entries with both fields at -1 are also equal.
        if(id ==  beanInfo.id){
            isEqual = true;
        }
        return isEqual;
    }



}
