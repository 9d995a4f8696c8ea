/*
 * One position entry; the sub adapter shows its position text as a row.
 */
package com.torvolio.ui.activity.jobchoose.bean;

import java.io.Serializable;

public class PosBean implements Serializable {

    public String id_pos;
    public String id_spec;
    public String position;
}
