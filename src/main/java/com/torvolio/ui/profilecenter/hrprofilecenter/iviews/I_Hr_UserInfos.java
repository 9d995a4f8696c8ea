/*
 * Callbacks through which HrUserInfoPresenter pushes profile fields, bound-company fields, contact
 * fields, a visitor list adapter and content visibility into the view. getHeadBm is the one call
 * that returns data: the presenter embeds that Bitmap as the logo of the QR code it draws.
 */
package com.torvolio.ui.profilecenter.hrprofilecenter.iviews;

import android.graphics.Bitmap;
import android.widget.BaseAdapter;

/**
 * 功能：用户个人信息页面V层逻辑方法注册
 */
public interface I_Hr_UserInfos {
    void setUsername(String name);

    Bitmap getHeadBm();

    void setSex(String sex);

    void setAddress(String state, String city);

    void setUserhead(String avatar);

    void setLatestWorkName(String jobtitle);

    void setUserAge(int ageByBirth);

    void setVerifyStatus(boolean verifyStatus);

    void setBindCompanyNum(int jobnum, int hotjobnum);

    void setBindCompanyIndustry(String industry);

    void setBindCompany(boolean bindStatus);

    void setBindCompanylogo(String logourl);

    void setBindCompanybrief(String comp_type, String size_type);

    void setBindCompanyname(String companyname);

    void setPhoneAndEmail(String phone, String node_email);

    void setRecmansAdapter(BaseAdapter adapter);

    void setContentVisible(int visibility);
}
