package com.torvolio.ui.campaign.iviews;

/**
 * 得到所有参加活动中的edittext数据
 * 
 * */
public interface ISendEditView {

	/**
	 * 获取名称
	 * 
	 * @return
	 */
	String getName();

	/**
	 * 获取本市日期的开始时间
	 * 
	 * @return
	 */
	String getStartTime();

	/**
	 * 获取本市日期的结束时间
	 * 
	 * @return
	 */
	String getEndTime();

	/**
	 * 获取所选城市
	 * 
	 * @return
	 */
	String getCity();

	/**
	 * 获取具体地点
	 * 
	 * @return
	 */
	String getLocal();

	/**
	 * 获取地图地址
	 * 
	 * @return
	 */
	String getLocalDetail();

	/**
	 * 获取人数
	 * 
	 * @return
	 */
	String getNum();

	/**
	 * 获取活动开始的日期
	 * 
	 * @return
	 */
	String getStartDate();

	/**
	 * 获取活动结束的日期
	 * 
	 * @return
	 */
	String getEndDate();

	/**
	 * 获取活动内容的编辑框
	 * 
	 * @return
	 */
	String getContent();

	/**
	 * 获取费用
	 * 
	 * @return
	 */
	String getPrices();

	/**
	 * 改变按钮是否可点击的状态
	 * 
	 * @param status
	 */
	void changeEnable(boolean status);

	/**
	 * 初始化修改时设置信息得api
	 * 
	 * @param name
	 */
	void setSettingText(String name);

	/**
	 * 活动开始日期
	 * 
	 * @param Start_date
	 */
	void setStartDate(String Start_date);

	/**
	 * 活动结束日期
	 * 
	 * @param endDate
	 */
	void setEndDate(String endDate);

	/**
	 * 开始时间
	 * 
	 * @param Start_time
	 */
	void setStartTime(String Start_time);

	/**
	 * 结束时间
	 * 
	 * @param End_time
	 */
	void setEndTime(String End_time);

	/**
	 * 城市
	 * 
	 * @param city
	 */
	void setCity(String city);

	/**
	 * 地址代表
	 * 
	 * @param local
	 */
	void setLocal(String local);

	/**
	 * 设置地址
	 * 
	 * @param detail
	 */
	void setLocalDetail(String detail);

	/**
	 * 设置费用
	 * 
	 * @param price
	 */
	void setPrices(String price);

	/**
	 * 设置人数
	 * 
	 * @param num
	 */
	void setNum(String num);

	/**
	 * 设置内容
	 * 
	 * @param content
	 */
	void setContent(String content);

	/**
	 * 设置名称
	 * 
	 * @param name
	 */
	void setName(String name);

}
