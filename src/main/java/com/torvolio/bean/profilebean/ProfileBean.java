/*
 * Aggregates a full user profile: basic info, completion, expectations, connection, work, school
 * and project records, skills and tags. Every field except chatted carries DBAnno with type json.
 * Work, school and project records sit in Long-keyed maps, while skills and tags are lists.
 */
package com.torvolio.bean.profilebean;

import com.torvolio.bean.connbean.HumanResponceIntro;
import com.torvolio.bean.userbean.Completion;
import com.torvolio.dao.db.DBAnno;
import com.torvolio.ui.label.bean.LabelBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class ProfileBean implements Serializable
{
    public String chatted;
    @DBAnno(type = "json")
    public ProfileIntro profile;
    @DBAnno(type = "json")
    public Completion completion;
    @DBAnno(type = "json")
    public Expections expections;
    @DBAnno(type = "json")
    public HumanResponceIntro connection;
    /**
     * ProfileDataUtils sorts Lists, so pass it these maps' values copied into a list.
     */
    @DBAnno(type = "json")
    public HashMap<Long,WorkExpIntro> companylist;
    @DBAnno(type = "json")
    public HashMap<Long,EducationExpIntro> schoollist;
    //项目经历
    @DBAnno(type = "json")
    public HashMap<Long,ProjectExpIntro> projectlist;
    //技能标签列表
    @DBAnno(type = "json")
    public ArrayList<SkillIntro> skills;
    
    @DBAnno(type = "json")
    public ArrayList<LabelBean> tag_list;   //个人标签对象列表
    
    
    
    
    @DBAnno(type = "json")
    public ArrayList<LabelBean> all_tags_list; // 全部的标签列表
    
}
