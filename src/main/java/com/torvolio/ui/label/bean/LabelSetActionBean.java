/*
 * Holds a server reply with a page of tags: a total kept as text and a list of top-level LabelBean
 * records.
 */
package com.torvolio.ui.label.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 标签列表的返回对象
 */
public class LabelSetActionBean implements Serializable {
    public String error;
    public int error_code;
    public LabelData data;

    public static class LabelData implements Serializable {
        public String total;
        public ArrayList<LabelBean> list;
    }
}
