/*
 * Holds the QQ and Wechat app ids, the Wechat app secret and the QQ_RANDOM and WX_RANDOM strings
 * as non-final public static fields.
 */
package com.solvitix.urmet.global;

/**
 * app id 密钥
 */

public class ThridConstants {

    /**
     * QQ
     */
    public static String QQ_RANDOM = "10000";
    public static String QQ_APPID = "YOUR_QQ_APP_ID";

    /**
     * 微信
     */
    public static String WX_APPID = "YOUR_WX_APP_ID";
    public static String WX_APPSECRET = "YOUR_WX_APP_SECRET";

    public static String WX_RANDOM = "p6s_wx";
}
