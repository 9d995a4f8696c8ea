/*
 * One position entry; the sub adapter shows its position text as a row.
 */
package com.torvolio.ui.activity.jobchoose.bean;

import java.io.Serializable;

public class Pos2Bean implements Serializable {

    public String id_pos2;
    public String position;
    public String group_id;
    public String id_spec;
}
