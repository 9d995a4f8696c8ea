/*
 * One specialization; id_category links it to a CategBean group.
 */
package com.torvolio.ui.activity.jobchoose.bean;

import java.io.Serializable;

public class Spec2Bean implements Serializable {

    public String id_spec2;
    public String id_category;
    public String specialization;
}
