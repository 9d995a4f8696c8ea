/*
 * Tag record with id, name and two UI flags, but no hit count, unlike LabelBean.
 */
package com.torvolio.ui.label.bean;

import java.io.Serializable;

/**
 * 标签bean
 */
public class TagBean implements Serializable {


    public String tag_id;
    public String tag_name;

    public boolean selected;
    public boolean delstatus;

}
