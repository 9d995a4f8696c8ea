package com.melnofen.rong.common;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtil {
	  /**
	   * Returns null when the URL is malformed or the connection fails; the caller owns and must
	   * close the stream.
	   */
	  public static InputStream downLoad(String key) {
		  	InputStream inputStream = null;
	        try {
	            URL url = new URL(key); // 构造URL
	            HttpURLConnection con = (HttpURLConnection) url.openConnection();
	            inputStream = con.getInputStream(); // 获取输入流
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
	        return inputStream;
	    }
}
