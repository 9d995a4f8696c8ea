package com.torvolio.bean.nearbys;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 附近的人List
 *
 */
public class NearByPeopleBean implements Serializable {
	/**
	 * total: 查询总数
	 * list 数据列表
	 */
	public int total;
	/**
	 * Only the current page; total is the full match count.
	 */
	public ArrayList<NearByData> list;
}
