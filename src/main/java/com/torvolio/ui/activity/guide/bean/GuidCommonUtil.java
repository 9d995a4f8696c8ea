/*
 * Process-wide guide values: a first-dialog flag that starts false, and an extra key name.
 */
package com.torvolio.ui.activity.guide.bean;

public class GuidCommonUtil {
       /*
        * 判断是否需要弹出第一个对话框
        */
       public static boolean showFirstFialog = false;
       /*
        * 跳转来源的键名
        */
       public static String jump_sign="jumpfrom";

}
