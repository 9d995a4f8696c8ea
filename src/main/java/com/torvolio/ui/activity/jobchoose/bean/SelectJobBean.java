/*
 * Serializable record of one job choice, with category, specialization, position and group
 * identifiers together.
 */
package com.torvolio.ui.activity.jobchoose.bean;

import java.io.Serializable;

public class SelectJobBean implements Serializable  {

    public String categ_id;
    public String specialization;
    public String id_spec;
    public String id_spec2;
    public String id_pos_id;
    public String group_id;
    public String position;

}
