/*
 * Response envelope in which data.content nests one level deeper than in the company response,
 * holding a total beside the list of attendee records.
 */
package com.torvolio.ui.jobfair.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class JobFairManModuleBean implements Serializable{

    public int error_code;
    public String	error;
    public DataBean data;

    public static class DataBean implements Serializable{
        public DataContentBean content;
    }

    public static class DataContentBean implements Serializable{

        public int total;
        public ArrayList<JobFairManModule> list;
    }
}
