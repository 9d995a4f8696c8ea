/*
 * Holds a server reply that lists tags, each with its id, its name and the people carrying it; the
 * nested LabelBean here is a separate type from the top-level LabelBean.
 */
package com.torvolio.ui.label.bean;

import com.torvolio.bean.connbean.HumanResponceIntro;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 标签实体对象
 */
public class LabelListBean implements Serializable {
    public String error;
    public int error_code;
    public LabelData data;

    public static class LabelData implements Serializable {
        public ArrayList<LabelBean> list;
    }

    public static class LabelBean implements Serializable {
        public String tag_id;
        public String tag_name;
        public ArrayList<HumanResponceIntro> user_list;

    }
}
