/*
 * Serializable wrapper holding the job_pos2 list of Pos2Bean entries.
 */
package com.torvolio.ui.activity.jobchoose.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class Pos2Data implements Serializable {
    public ArrayList<Pos2Bean> job_pos2;
}
