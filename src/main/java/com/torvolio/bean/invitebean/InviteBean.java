/*
 * Serializable invitation payload pairing a JobDetail with the token, sources, company name, job
 * title, jobseeker name and the need_email and need_phone strings.
 */
package com.torvolio.bean.invitebean;

import com.torvolio.bean.jobbean.JobDetail;

import java.io.Serializable;

public class InviteBean implements Serializable {

    public JobDetail jobdetail;

    public String real_token;

    public String sources;

    public String comp_name;

    public String job_title;

    public String need_email;

    public String need_phone;

    public String jobseeker_name;
}
