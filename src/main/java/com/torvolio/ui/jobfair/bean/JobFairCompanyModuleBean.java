/*
 * Response envelope with an error code, error text and, under data.content, the list of company
 * entries.
 */
package com.torvolio.ui.jobfair.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class JobFairCompanyModuleBean implements Serializable{

    public int error_code;
    public String	error;
    public DataBean data;

    public static class DataBean implements Serializable{
        public ArrayList<JobFairCompanyModule> content;
    }
}
