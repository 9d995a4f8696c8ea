/*
 * Static fields that screens share for the delete state and the count of people.
 */
package com.torvolio.ui.label.common;

public class MansCommon {
	
	public static int DeleteMans;  //  是否被删除
	
	public static boolean DeleteMansSure= false;  //  删除列表是否全选数据
	
	public static int MansSize= 0 ;  // 联系人的个数
}
