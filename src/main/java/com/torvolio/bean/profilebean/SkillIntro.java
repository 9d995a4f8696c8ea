/*
 * One skill tag with its id, name, experience and level, plus two flags: one tells whether it came
 * from a recommendation, the other whether it came from the network. Equality compares only tid.
 */
package com.torvolio.bean.profilebean;

import java.io.Serializable;

public class SkillIntro implements Serializable
{
    public long tid = -1;//技能标签的ID
    public String name;
    public int exp; //int 经验时长
    public String exp_level;//经验等级
    public int month; //月
    public String is;
    /**
     * isRec 判断是否为推荐得到的测评标签，默认为假
     * isNetData 判断当前的数据源是网络还是本地存储，true 则是网络生成的，
     * false则代表是从本地数据库中获取的数据.默认是从网络获取到的
     * 
     */
    public boolean isRec =false;
    public boolean isNetData = true;
    

    @Override
    public boolean equals(Object obj)
    {
        SkillIntro skill = (SkillIntro) obj;
        return (tid == skill.tid);
    }

    @Override
    public String toString()
    {
        return tid +" "+ name +"  "+ exp + "   "+ exp_level+"   "+ month;
    }
    
    /**
     * Copies tid, name, exp, month and exp_level only; is, isRec and isNetData keep this object's
     * own values.
     */
    public void copy(SkillIntro skillIntro)
    {
    	this.tid=skillIntro.tid;
    	this.name =skillIntro.name;
    	this.exp = skillIntro.exp;
    	this.month =skillIntro.month;
    	this.exp_level = skillIntro.exp_level;
    	
    }
}
/*其中tid是个ID,name是这个标签的名字，exp是其经验，month特指月份，exp_level特指等级，比如A,B,C,D*/
