/*
 * Holds one server reply: an error text, an error code and one tag.
 */
package com.torvolio.ui.label.bean;

import java.io.Serializable;

/**
 * 标签实体对象
 */
public class LabelActionBean implements Serializable {
    public String error;
    public int error_code;
    public LabelBean data;
}
