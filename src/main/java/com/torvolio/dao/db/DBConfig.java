/*
 * Schema version given to the open helper; raising it drops every table.
 */
package com.torvolio.dao.db;

/**
 * 数据库配置
 */

public class DBConfig {
	public static int VERSION = 22;
}
