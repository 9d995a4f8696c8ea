/*
 * Gathers a profile's expectation records into one object. The jobseeker side holds position, job
 * type, arrival deadline, company nature, locations, salary and industry, each a record with
 * user_id, key and update_time. The HR side holds interested industries, sex, positions, locations
 * and companies from the HR profile bean package. Fields left unset stay null.
 */
package com.torvolio.bean.profilebean;

import com.torvolio.ui.profilecenter.hrprofilecenter.bean.HrInterestedCompanys;
import com.torvolio.ui.profilecenter.hrprofilecenter.bean.HrInterestedIndustrys;
import com.torvolio.ui.profilecenter.hrprofilecenter.bean.HrInterestedLocations;
import com.torvolio.ui.profilecenter.hrprofilecenter.bean.HrInterestedPositions;
import com.torvolio.ui.profilecenter.hrprofilecenter.bean.HrInterestedSex;

import java.io.Serializable;

public class Expections implements Serializable
{

    public ExpectedPosition expect_position;//期望职位
    public ExpectedJobtype expect_jobtype;//期望公司类型
    public EntryDeadline entry_deadline; // 到岗时间
    public ExpectedJobtypes expect_jobtypes;//期望公司性质
    public ExpectedLocation expect_locations;//期望地址，可能有多个
    public ExpectedSalary expect_salary;  //期望薪资
    public ExpectedIndustry expect_industry;//期望行业
    //HR的期望
    public HrInterestedIndustrys industries;
    public HrInterestedSex sex;
    public HrInterestedPositions positions;
    public HrInterestedLocations locations;
    public HrInterestedCompanys companies;
    
    
    

}
