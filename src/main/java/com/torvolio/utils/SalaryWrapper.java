package com.torvolio.utils;

/**
 * 薪资显示文字, 没有数据时显示 "面议"
 */
public class SalaryWrapper {

	public static String wrapSalary(String salary) {
		if (salary == null || salary.trim().length() == 0) {
			return "面议";
		}
		return salary.trim();
	}
}
