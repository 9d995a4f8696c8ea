/*
 * Serializable full job record holding posting text, company and contact details, category ids,
 * salary and experience requirements, a status history, HR lists and online interview progress and
 * requirements. Two fields, id and job_id, both identify the job and start at -1. Each call to
 * equals reconciles them on both objects before comparing, so after that step equality rests on id
 * alone.
 */
package com.torvolio.bean.jobbean;

import com.torvolio.bean.userbean.HrBean;
import com.torvolio.dao.db.DBAnno;
import com.torvolio.ui.jobfair.bean.JobFairManModule;

import java.io.Serializable;
import java.util.ArrayList;

public class JobDetail implements Serializable
{

    public long system;

    public String fl1_level_name;

    public String phone;

    public String fl2_level_name;

    public String fl2_name;

    public String fl1_name;

    public String expire_date;

    public String contact_name;

    public float score;

    public int is_reviewed;

    /**
     * -1 marks an unset id, and equals then copies job_id into it.
     */
    public long id = -1;

    /**
     * Also -1 when unset, and equals overwrites it with id whenever id is set.
     */
    public long job_id = -1;

    public String token;

    public long hotjobnum = -1;

    public String source;

    public String salary_type;

    public int reported;

    public String persontest_title;

    public String personcreated;

    public String testedid;

    public String position2; // 职位名称2

    public String email;

    public String default_match_degree;

    public int is_trashed;

    public String is_active;

    public String saved;

    public String salary;

    public int num_applied;

    public String job_fileid;

    public long id_fl_level2;

    public String pos_txt;

    public String specialization;

    public String long_desc;

    public String city;

    public String position;

    public String agefrom;

    public String exp_name; // 经验要求

    public String employment_type_name;

    public String date_trashed;

    public long generate_time;

    public int onlinetest_time;

    public String ikey;

    public String date_diff;

    public int is_apply;

    public String date_added;

    public int is_new;// redpoint

    public String num_needed;// 招聘人数

    public String ageto;// 岁—岁

    public String company_title;

    public String employment_type;

    public String defeat_rate;

    /**
     * A list of JobStatus steps, each with a title, event time and status id, where JobIntro keeps
     * a single one.
     */
    public ArrayList<JobStatus> status;

    public ArrayList<HrBean> hr_list;

    public ArrayList<HrBean> hrlist;

    public long id_fl_level1;

    public String degree_level; // 学历要求

    public String fl2;

    public String fl1;

    public String fl_level1;

    public String fl_level2;

    public String onlinetest_id;

    public String onlinetest_title;

    public int impressions;

    public long persontest_id;

    public String persontest_result_id;

    public String persontest_date_diff;

    // 分类职能一id
    public long id_fl1;

    // 分类职能二id
    public long id_fl2;

    // 岗位类别一
    public long id_pos_type;

    // 岗位类别二
    public long id_pos_type2;

    // 薪酬类别id
    public long id_salary_type;

    // 经验要求id
    public long id_job_exp;

    // 职位分类id
    public long id_job_spec;

    // 职位分类二级
    public long id_job_spec_categ;

    // 学历要求id
    public int id_degree_level;

    // 公司id
    public String company_id;

    // 自动投递
    public int auto_send;

    // 自动邀请
    public int auto_invite;

    public String sheetid1;

    public long jobnum = -1;

    public String employer_id;

    public String num_saved;

    public long group_id;

    public String comp_name;

    public String comp_avatar;

    public String comp_email;

    public String comp_phone;

    public String close_date;

    public String job_title;

    public long jobseeker_id;

    public String name;

    public String publish_date;

    public String renew;

    public String state;

    public String sub_domain;

    public String tags;

    public String match_degree; // 匹配程度如:就是匹配度

    public String online_interview_completion;

    @DBAnno(type = "json")
    public OnlineInterviewProgress online_interview_progress;

    @DBAnno(type = "json")
    public OnlineInterviewRequirements online_interview_requirements;

    public ArrayList<JobFairManModule> saved_users;

    /**
     * Static, so one value is shared by every JobDetail, and Java serialization does not write it
     * with an instance.
     */
    public static boolean isRec = false;

    public String job_exp;

    public String last_notify_interview_setting;

    public ArrayList<String> jobfairs;

    public int syncstatus;

    public String sex;

    public String dateofbirth;

    /**
     * The argument must be a non-null JobDetail because it is cast directly. As a side effect the
     * method rewrites id and job_id on both this object and the argument, then compares id only.
     */
    @Override
    public boolean equals(Object object){
        boolean isEqual = false;
        JobDetail beanInfo = (JobDetail)object;
        // An unset id (-1) takes job_id, otherwise job_id is overwritten with id. For example,
        // id=-1 and job_id=42 give id=42, while id=7 and job_id=42 give job_id=7.
        if(id == -1){
            id = job_id;
        }else{
            job_id = id;
        }
        // The same reconciliation runs on the argument, so both sides are normalised before the
        // compare.
        if(beanInfo.id == -1){
            beanInfo.id = beanInfo.job_id;
        }else{
            beanInfo.job_id = beanInfo.id;
        }
        // For example, this id=-1, job_id=42 against other id=42, job_id=-1 leaves both ids at 42,
        // so the result is true. If id and job_id are -1 on both sides, both ids stay -1 and the
        // objects count as equal.
        if(id ==  beanInfo.id){
            isEqual = true;
        }
        return isEqual;
    }
}
