/*
 * Base payment type whose pay method, given order data and a result callback, does nothing.
 */
package com.melnofen.beecloud;

import com.melnofen.beecloud.bean.BeeCloudData;

public class AbstractPayment {
    public AbstractPayment(){}

    public  void pay(BeeCloudData data,PipaBeeCloudCallback callback){ }
}
