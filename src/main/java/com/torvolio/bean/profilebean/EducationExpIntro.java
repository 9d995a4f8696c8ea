/*
 * One education record whose equality compares only eid, so records sharing an eid are equal
 * whatever their school, major or dates.
 */
package com.torvolio.bean.profilebean;

import java.io.Serializable;

public class EducationExpIntro implements Serializable
{
    /**
     * Starts at -1, so two records whose eid is never set compare equal.
     */
    public long eid=-1;//教育记录的ID;
    public String school_name;
    public String school_desc;
    public String school_year_start;
    public String school_year_end;
    public String major_name;
    /**
     * degree_level: 对应id_degreelevel
     * id_degreelevel:对应degree_level
     * currentschool：生效中的学校--被选中的那个
     */
    public String degree_level;
    public int id_degree_level;
    public String currentschool;
    @Override
    public boolean equals(Object obj)
    {
        EducationExpIntro test = (EducationExpIntro)obj;
        return (eid == test.eid);
    }
}
