/*
 * Serializable wrapper holding the job_categ list of CategBean entries.
 */
package com.torvolio.ui.activity.jobchoose.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class CategData implements Serializable {
    public ArrayList<CategBean> job_categ;
}
