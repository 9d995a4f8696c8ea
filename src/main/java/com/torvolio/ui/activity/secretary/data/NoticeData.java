/*
 * Shared static constants for the notice screens: a key for passing the user type, codes for the
 * two user kinds, arrow directions, top or bottom load requests, and the list item view type
 * codes.
 */
package com.torvolio.ui.activity.secretary.data;

public class NoticeData
{
    public static final String USER_TYPE = "userType";

    public static final int USER_HR = 0;

    public static final int USER_JB = 1;

    public static final int ARROW_UP = 0;

    public static final int ARROW_DOWN = 1;

    //请求顶部数据
    public static final int REQUEST_FROMTOP = 0;
    //请求底部数据
    public static final int REQUEST_FROMBOTTOM = 1;

    //Listview有两种holder
    public static final int NOTICE_MODEL_COUNT = 2;

    //普通通知，不能展开合并
    public static final int NOTICE_ITEM_SINGLE = 0;
    //可展开合并的
    public static final int NOTICE_ITEM_EXTENSIBLE = 1;
    //hr版求职者报名
    public static final int NOTICE_ITEM_HR_JOBFAIR = 4;
    //求职者端报名
    public static final int NOTICE_ITEM_JS_JOBFAIR = 3;
}
