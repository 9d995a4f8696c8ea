/*
 * Gson-mapped envelope for the interested-people reply: error_code and error, then data.content
 * holding total and one page of JobFairManModule entries.
 */
package com.torvolio.ui.activity.interested.bean;

import com.torvolio.ui.jobfair.bean.JobFairManModule;

import java.io.Serializable;
import java.util.ArrayList;

public class InterestedMansBean implements Serializable {
    public int error_code;
    public String error;
    public DataBean data;

    public static class DataBean implements Serializable {

        public DataContentBean content;
    }

    public static class DataContentBean implements Serializable {
        public int total;
        public ArrayList<JobFairManModule> list;
    }

}
