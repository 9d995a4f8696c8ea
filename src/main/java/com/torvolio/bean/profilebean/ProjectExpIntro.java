/*
 * One project record with its pid, name, description, responsibility, hardware, software and tool
 * environments, and start and end years.
 */
package com.torvolio.bean.profilebean;

import java.io.Serializable;

public class ProjectExpIntro implements Serializable
{
    /**
     * pid: 项目经历的ID
     */
    public int pid;
    public String responsibility;
    public String project_name;
    public String project_desc;
    public String hard_env;
    public String soft_env;
    public String dev_tool;
    public String project_year_start;
    public String project_year_end;

}
