package com.torvolio.bean.profilebean;

import java.io.Serializable;

public class ProfileIntro implements Serializable
{
    /**
     * basic information
     */
    public String name;
    public String user_id;
    public String userid;
    public String email;//email addr
    public String profile_email;//resume email addr
    public String avatar;
    public String hash;
    public String dateofbirth;
    public String sex;
    public String address;//live addr
    public String mb_usertype;//user type = prememeber user
    public String registeripaddr;//register ip
    public String lastactivedate;//last login date
    public String cb_usertype;//现在的用户类型
    public String cbactivation;//认证码
    public int workexp;
    public int confirmed;//认证状态
    public int approved;//小黄标
    public String cb_lastlogondate;//上次branch登陆时间
    /**
     * -1 means unset; otherwise 0 single, 1 married, 2 divorced.
     */
    public int marriage = -1;// -1 undefined, 0 single, 1 married 2divoricce***
    public int current_stat = -1;//undefined, 0 暂时稳定, 1 随时看机会
    /**
     * -1 means unset.
     */
    public int highest_degree_level = -1;//如果使用数字 = 0，1，2，博士，研究生，本科，专科,大专
    public String highest_degree_level_name;
    /**
     * -1 means no bound company.
     */
    public long bind_companyid = -1;
    public String bind_companylogo;
    public long bind_req_time;
    public long bind_time;
    public int bind_approved;
    public String jobtitle;
    public String companyname;
    public int pos_happiness;
    public int num_trend;   //trends count
    public int num_connection;
    public int workYear;
    public int workMonth;
    public int num_tskills; //技能掌握算法的总分数
    
    /**
     * Count of applications to hot jobs.
     */
    public int hotjobnum = 0;   //热投数目
    /**
     * Count of applications to ordinary jobs.
     */
    public int jobnum = 0;      //普通职位投递数目
    
    
    /**
     * extra information
     */
    public int acceptedterms;
    public int avatarapproved;
    public String bannedby;
    public String banneddate;
    public String bannedreason;
    public int banned;
    public String date_updated;//create date
    public String lastupdatedate;// last update
    public String session_id;
    public int id_state;
    public int id_city;
    public int verification_status;
    /**
     * Holds local UI state rather than data from the server.
     */
    public boolean editmode;
    public int verified;
    public String unbannedby;
    public String unbanneddate;
    /**
     * HR information
     */
    public String industry;
    public String city;
    public String state;
    public int id_industry;
    public String summary;// HR's place summary
    public String phone;
    public String size_type;
    public String comp_type;
    public int id_size_type;
    public int id_comp_type;
    public int allow_recommend;
    public int charm_degree;
}
