/*
 * Serializable wrapper holding the job_spec list of SpecBean entries.
 */
package com.torvolio.ui.activity.jobchoose.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class SpecData implements Serializable {

    public ArrayList<SpecBean> job_spec;
}
