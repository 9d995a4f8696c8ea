package com.torvolio.ui.campaign.iviews;

/**
 * 所有对view的操作
 * 
 * **/
public interface ISetChooseView {
	/**
	 * 重新布局，个数发生改变了
	 * 
	 * */
	void reLoad();

	/**
	 * 设置应该显示的标题
	 * 
	 * */
	void setTitleText(String titleText);

	/**
	 * 传递标记，让它旋转
	 * 
	 * */
	void setArrow(int state);

}
