/*
 * Serializable wrapper that carries one TrendBean in its content field.
 */
package com.torvolio.ui.profilecenter.hrprofilecenter.bean;

import com.torvolio.bean.trend.TrendBean;

import java.io.Serializable;

public class UserTrendBean implements Serializable{
public TrendBean content;

}
