package com.torvolio.ui.profilecenter.jsprofilecenter.iviews;

import android.graphics.Bitmap;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torvolio.bean.profilebean.EntryDeadline;
import com.torvolio.bean.profilebean.ExpectedIndustry;
import com.torvolio.bean.profilebean.ExpectedJobtype;
import com.torvolio.bean.profilebean.ExpectedSalary;

import java.util.HashMap;

/**
 * View contract for the older jobseeker info page driven by JobSeekerUserInfoPresenter.
 */
public interface I_Jobseeker_UserInfos {
    void setContentVisible(int value);

    void setTip();

    void setTipGone();

    void scrollReset();

    void setUsername(String userName);

    void setSex(String sex);

    void setAddress(String state, String city);

    void setAduAndWorkInfo(String highest_degree_level_name, String workexp);

    void setUserhead(String path);

    void setUserAge(int age);

    void setRecmansAdapter(BaseAdapter adapter);

    void setExpectEmpty(boolean value);

    void setExpectTv_pos(HashMap<String, String> value);

    void setExpectPosAndSalary(String address, ExpectedSalary expect_salary);

    void setTv_industry(ExpectedIndustry expect_industry);

    void setDeadlineAndWorktype(EntryDeadline entry_deadline, ExpectedJobtype expect_jobtype);

    void checkExpectLayer();

    void setSkillEmpty();

    void removeAlltags();

    void addSkilltag(TextView tvJobtag);

    void tagsInvalidate();

    void setEduEmpty();

    void setEduexpsAdapter(BaseAdapter eduexpAdapter);

    void setWorkexpEmpty();

    void setWorkexpsAdapter(BaseAdapter workexpAdapter);

    void setCompanyname(String company_name);

    void setPosition(String position);

    void setTime(String workTime);

    Bitmap getHeadbm();

    void setBackTvEnable(boolean value);
}
