package com.melnofen.beecloud.bean;

import java.util.Map;

/**
 * 支付时需要传递的数据
 */
public class BeeCloudData {
    /**
     * 账单号
     */
    public String billNum;

    /**
     * 标题(订单名称)
     */
    public String billTitle;

    /**
     * 总金额 ,单位为分
     */
    public int billTotalFee;

    /**
     * 自定义选项部分（可选）
     */
    public Map<String, String> optional;
}
