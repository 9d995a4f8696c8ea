/*
 * One job category: its id and display name.
 */
package com.torvolio.ui.activity.jobchoose.bean;

import java.io.Serializable;

public class CategBean implements Serializable {

    public String categ_id;
    public String categ_name;
}
