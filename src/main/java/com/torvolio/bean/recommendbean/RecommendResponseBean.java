/*
 * Serializable response shape with an error string, a numeric error code and a list of strings as
 * data.
 */
package com.torvolio.bean.recommendbean;

import java.io.Serializable;
import java.util.ArrayList;

public class RecommendResponseBean implements Serializable {

	public String error;
	public int error_code;
	public ArrayList<String> data;

}
