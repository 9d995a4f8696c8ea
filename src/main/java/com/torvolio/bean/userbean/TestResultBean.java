/*
 * Serializable result of one test: sheet and result titles, detail text, and start and end times.
 */
package com.torvolio.bean.userbean;

import java.io.Serializable;

public class TestResultBean implements Serializable {

	public String result_detail;
	public String end_time;
	public String sheet_title;
	public String start_time;
	public String result_title;

}
