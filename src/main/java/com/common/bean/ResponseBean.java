/*
 * Base response carrying an error message and a numeric error code.
 */
package com.common.bean;

import java.io.Serializable;

/**
 * 请求响应的基类
 */
public class ResponseBean implements Serializable{
	public String error;
	public int error_code;

}
