/*
 * Tag record with id, name, usage count kept as text and two UI flags; LabelListUtils stores these
 * in its local table.
 */
package com.torvolio.ui.label.bean;

import java.io.Serializable;

/**
 * 标签实体对象
 */
public class LabelBean implements Serializable {
    public String tag_id;
    public String tag_name = "";
    /**
     * Must hold a decimal integer, since removeLabelNum parses it with Integer.parseInt.
     */
    public String hits = "0";
    public boolean selected;
    public boolean delstatus;

}
