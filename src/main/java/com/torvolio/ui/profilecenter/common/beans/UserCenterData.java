/*
 * Serializable wrapper whose single field content carries every user-center value. All values are
 * strings, counts and flags included, so callers must parse them.
 */
package com.torvolio.ui.profilecenter.common.beans;

import java.io.Serializable;

public class UserCenterData implements Serializable {

    public Content content;

    /**
     * Static nested, so it can be built and serialized without an outer instance.
     */
    public static class Content implements Serializable {
        public String avatar; //头像
        public String charm_degree; //魅力值
        public String is_signin_today;  //是否签到
        public String last_signin_time; //上次签到时间
        public String mb_usertype;   //身份  jobseeker-职场人  hr-招聘者
        public String name;  //姓名
        public String new_visit_total;  //新增访客数
        public String points;  //拥有积分
        public String sex; //性别
        public String signin_num;
        public String trend_total; //动态总量
        public String verification_status; //个人认证状态
        public String verified;  //职场人认证
        public String visit_total; //个人主页被访总数
    }
}
