/*
 * A Serializable attendee record that both adapters read; every field, dates and the is_invited
 * and is_liked flags included, is a String.
 */
package com.torvolio.ui.jobfair.bean;

import java.io.Serializable;

public class JobFairManModule implements Serializable{
    public String avatar,avatarapproved,cb_usertype,city,company_id,company_name,hash;    public String dateofbirth,degree_level,is_invited,is_liked,job_title,major_name,memberid,name,position,position2,save_date,school_name,sex,state,mb_usertype;

}
