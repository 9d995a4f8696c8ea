/*
 * Wraps one JobDetail under a single content field.
 */
package com.torvolio.bean.jobbean;

public class JobDetailContent {

    public JobDetail content;
}
