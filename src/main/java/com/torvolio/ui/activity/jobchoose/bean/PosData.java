/*
 * Serializable wrapper holding the job_pos list of PosBean entries.
 */
package com.torvolio.ui.activity.jobchoose.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class PosData implements Serializable {
    public ArrayList<PosBean> job_pos;
}
