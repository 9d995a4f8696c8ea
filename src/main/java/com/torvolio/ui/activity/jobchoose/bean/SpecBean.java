/*
 * One specialization; the sub adapter shows its text beside an arrow.
 */
package com.torvolio.ui.activity.jobchoose.bean;

import java.io.Serializable;

public class SpecBean implements Serializable {

    public String id_spec;
    public String id_spec2;
    public String specialization;
}
