/*
 * Carries one test sheet: its id, total time in minutes, question count and question list.
 */
package com.torvolio.bean.onlinetestbean;

import java.io.Serializable;
import java.util.ArrayList;

public class OnLineTestBean implements Serializable
{
    /**
     * sheetid: 测试签名
     * totaltime：总共测试时间单位是分钟
     * question_count: 总共问题数量
     */
    public long sheetid;
    public int totaltime;
    public int question_count;
    public ArrayList<OnlineTestIntro> list;
}
