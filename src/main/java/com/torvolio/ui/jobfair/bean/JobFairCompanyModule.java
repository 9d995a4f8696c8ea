/*
 * A Serializable record of one company's entry at a job fair. Every field, including those named
 * num_, is a public String that callers must parse themselves.
 */
package com.torvolio.ui.jobfair.bean;

import java.io.Serializable;

public class JobFairCompanyModule implements Serializable{
    public String	avatar;
    public String	boothinfo;
    public String	city;
    public String	comp_name;
    public String	comp_shortname;
    public String	comp_type;
    public String	contact_name;
    public String	industry;
    public String	num_follows;
    public String	num_job_published;
    public String	size_type;
    public String	state;
    public String	user_id;
    public String	is_invited;

}
