/*
 * Serializable pair of job title and job id attached to a recommendation.
 */
package com.torvolio.bean.connbean;

import java.io.Serializable;

public class RecSourceData implements Serializable{

	public String job_title;
	public long job_id;
}
