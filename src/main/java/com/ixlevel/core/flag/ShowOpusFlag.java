/*
 * Two mutable static fields, read and written directly with no accessors.
 */
package com.ixlevel.core.flag;

/**
 * 导出后回到主页时是否展示我的作品，以及展示的页面名称
 */
public class ShowOpusFlag {
    public static boolean showMyOpus;
    public static String pageName;
}
