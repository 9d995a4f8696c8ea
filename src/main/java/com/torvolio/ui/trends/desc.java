package com.torvolio.ui.trends;

/**
 * 一、包内各文件的功能
 *      adapters目录：
 *
 *          专用于 动态/附近职位/附近公司 处理的适配器都放在这里面
 *      bean
 *          包内所使用的bean
 *      uis
 *          动态/附近职位/附近公司
 *      utils
 *          业务辅助工具库
 *      widgets
 *          与业务相关的控件
 *
 */
public class desc
{
}
