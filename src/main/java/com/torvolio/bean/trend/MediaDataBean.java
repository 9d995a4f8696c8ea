/*
 * One media file attached to a trend, with its ids, URL, name, upload time, size, height and
 * width.
 */
package com.torvolio.bean.trend;

import java.io.Serializable;

public class MediaDataBean implements Serializable{

	public long media_id;
	public int trend_id;
	public long user_id;
	public String file_url;
	public long upload_time;
	public String file_name;
	public int file_size;
	public int file_height;
	public int file_width;
	
}
