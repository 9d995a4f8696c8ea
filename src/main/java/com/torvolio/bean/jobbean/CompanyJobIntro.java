/*
 * Serializable summary of one company job posting. It holds numeric ids for city, experience,
 * specialization, position type, salary type and degree, and text for title, salary, contact and
 * description. It also holds save, apply and headcount counters and the online interview
 * requirements.
 */
package com.torvolio.bean.jobbean;

import java.io.Serializable;

public class CompanyJobIntro implements Serializable
{
    public long id_city;

    public int id_job_exp;

    public int id_job_spec;

    public int id_job_spec_categ;

    public int id_pos_type;

    public int id_pos_type2;

    public int id_salary_type;

    public String salary_type;

    public String employer_id;

    public String group_id;

    public String department; // 部门

    public String email;

    public int is_hot;

    public String phone;

    public String salary;// 月薪

    public String position;

    public String long_desc;

    public String city;

    public String contact_name;// hr 姓名

    public int num_saved;

    public int num_applied;

    public String publish_date;

    public long id;

    public String state;// jobfair

    public String job_title;

    public long id_state;// jobfair

    public String pos_txt;

    public String workexp_name;// 3-5经验

    public String id_fl2;

    public String id_fl1;

    public int num_needed; // 招聘人数

    public String agefrom;

    public String ageto;

    public String id_fl_level1;

    public String id_fl_level2;

    public String degree_level;

    public int id_degree_level;

    public String specializations;

    /**
     * Nested object whose three int flags each default to -1 until set.
     */
    public OnlineInterviewRequirements online_interview_requirements;

}
