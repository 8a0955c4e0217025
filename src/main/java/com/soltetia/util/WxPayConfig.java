/*
 * Holds payment API settings as public static, non-final strings, so any code can reassign them at
 * run time. The URLs point at the unified order, query, close and refund endpoints.
 */
package com.soltetia.util;

public class WxPayConfig {
    public static String WX_PAY_REBACK = "";
    public static String WX_PAY_UNIFIEDORDER = "https://api.mch.weixin.qq.com/pay/unifiedorder";
    /** Order query endpoint */
    public static String WX_PAY_QUERYORDER = "https://api.mch.weixin.qq.com/pay/orderquery";
    /** Order close endpoint */
    public static String WX_PAY_CLOSEORDER = "https://api.mch.weixin.qq.com/pay/closeorder";
    /** Refund endpoint */
    public static String WX_PAY_REFUND = "https://api.mch.weixin.qq.com/secapi/pay/refund";
    /**
     * Relative folder ending in a slash, so a file name can be appended directly.
     */
    public static String WX_CODE_URL_PATH = "wxImages/";
}
