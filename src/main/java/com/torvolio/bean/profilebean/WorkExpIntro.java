/*
 * One work record with company, position, salary, industry and type fields; equality compares only
 * cid.
 */
package com.torvolio.bean.profilebean;

import java.io.Serializable;

public class WorkExpIntro implements Serializable
{
    /**
     * Starts at -1, so two records whose cid is never set compare equal.
     */
    public long cid=-1;//用来表示工作经历的ID
    public String company_name;
    public String department;
    public String job_year_start;
    public String job_year_end;
    /**
     * Defaults to an empty string rather than null.
     */
    public String position = "";
    public String salary;
    public String currentcompany;// 表示当前的工作经历是否在职
    public String industry;
    public String comp_type;
    public String size_type;
    public int id_comp_type;
    public int id_size_type = -1;
    public int id_industry;
    public long id_pos_type = -1;
    public long id_pos2_type = -1;
    public String job_text;

    @Override
	public boolean equals(Object obj)
    {
		WorkExpIntro workExpIntro  = (WorkExpIntro) obj;
		return (cid == workExpIntro.cid);
	}
}
