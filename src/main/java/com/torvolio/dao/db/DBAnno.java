/*
 * Runtime field annotation read by reflection in DaoUtils: type names the column kind to use, and
 * ignore leaves the field out of table, insert and read.
 */
package com.torvolio.dao.db;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target( { ElementType.FIELD })
/**
 * 数据库对象注解
 */
public @interface DBAnno {
	String type()default "";
	int length() default 255;
	
	boolean ignore() default false; // 是否忽略存数据库
}
