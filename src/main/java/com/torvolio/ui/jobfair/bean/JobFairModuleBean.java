/*
 * Response envelope with an error code, error text and the list of job fairs under data.content.
 */
package com.torvolio.ui.jobfair.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class JobFairModuleBean implements Serializable{
    public int error_code;
    public String	error;
    public DataBean data;

    public static class DataBean implements Serializable{
        public ArrayList<JobFairModule> content;
    }
}
