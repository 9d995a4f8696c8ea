/*
 * Serializable company record with name, type, size, industry, address, district, contact details,
 * tags, image, summary and HR entries.
 */
package com.torvolio.bean.jobbean;

import com.torvolio.bean.userbean.HrBean;

import java.io.Serializable;
import java.util.ArrayList;

public class CompanyBean implements Serializable
{
    public String size_type;

    public String comp_name;

    public String address;

    public String website;

    public String comp_type;

    public String industry;

    public String user_id;

    /**
     * Starts as an empty list, so callers can add HrBean entries without a null check unless it is
     * reassigned.
     */
    public ArrayList<HrBean> hr_list = new ArrayList<HrBean>();

    public String contact_name;

    public String phone;

    public String validated;

    public String tags;

    public String img_url;

    public String summary;

    public String district;
}
