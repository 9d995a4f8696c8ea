/*
 * Holds the live and test app credentials as public static fields that are not final, so any code
 * can reassign them at runtime.
 */
package com.melnofen.beecloud;

public class BeeCloudConstant {
    public static String AppSecret = "YOUR_APP_SECRET";
    public static String AppId = "YOUR_APP_ID";
    public static String TestSecret = "YOUR_TEST_SECRET";
    public static String AppTestId = "YOUR_TEST_APP_ID";
}
