/*
 * Serializable page of person entries with a total count and a separate list of tags.
 */
package com.torvolio.bean.connbean;

import com.torvolio.ui.label.bean.LabelBean;

import java.io.Serializable;
import java.util.ArrayList;

public class HumanBean implements Serializable{

public ArrayList<HumanResponceIntro> list;
public int total;
public ArrayList<LabelBean> tag_list;

}
