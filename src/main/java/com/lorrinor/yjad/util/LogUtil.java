/*
 * Every method has an empty body, so each logging call does nothing.
 */
package com.lorrinor.yjad.util;

/**
 * 日志工具类
 */


public class LogUtil {

    public static void v(String msg) {
    }

    public static void d(String msg) {
    }


    public static void json(String msg) {
    }

    public static void i(String msg) {
    }

    public static void w(String msg) {
    }


    public static void e(String ms) {
    }


}
