/*
 * Holds a CompanyJobBean, which carries the position list and total.
 */
package com.torvolio.bean.jobbean;

public class CompanyPositionsBean {

    public CompanyJobBean positions;// 列表
}
