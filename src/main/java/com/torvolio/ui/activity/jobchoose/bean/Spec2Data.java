/*
 * Serializable wrapper holding the job_spec2 list of Spec2Bean entries.
 */
package com.torvolio.ui.activity.jobchoose.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class Spec2Data implements Serializable {
    public ArrayList<Spec2Bean> job_spec2;
}
