/*
 * Serializable page of media, made of a total count and its MediaDataBean items.
 */
package com.torvolio.bean.trend;

import java.io.Serializable;
import java.util.ArrayList;

public class MediaBean implements Serializable{

	public int total;
	public ArrayList<MediaDataBean> list;
	
}
