/*
 * Callbacks that MyJavaScriptInterface uses to open native screens. The implementer passed to
 * setJumpActivity decides which activity actually starts.
 */
package com.torvolio.ui.activity.integration.logic;

/**
 * 便于activity间跳转的接口
 * 
 */
public interface JumpActivity {

	/**
	 * Both counts arrive as strings taken from the page's JSON, whatever their JSON type was.
	 */
	public void setJumpAddMansActivity(String finish_num, String total_num);

	public void setJumpShareAppActivity(String finish_num, String total_num);
	
	//HR开启h5页面
	public void setJumpHrProfileEditActivity();
	
	//JS开启h5页面
	public void setJsProfileActivity_Version160();
	
	public void setJumpJsBasiceditEditActivity();
	
	public void setJumpJsExpectionEditActivity();
	
	public void setJumpHRVerifyActivity();
	
}
