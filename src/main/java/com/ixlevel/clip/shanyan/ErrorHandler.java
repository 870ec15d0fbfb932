/*
 * Lazily creates a single lookup table that maps the one-key login SDK's integer status codes to
 * Chinese message text. ShanyanBindPhoneManager uses it only to log failures. Codes such as 1000
 * (auth success) and 1022 (init and prefetch success) are the values the manager compares against.
 */
package com.ixlevel.clip.shanyan;

import android.util.SparseArray;

/**
 * 错误信息表
 */

@Deprecated
public class ErrorHandler {
    private static ErrorHandler instance;
    /**
     * Zero-length array used only as the monitor for creating the instance.
     */
    private static final byte[] lock = new byte[0];

    private SparseArray<String> errorCode = new SparseArray<>();


    private ErrorHandler(){
        init();
    }

    public static ErrorHandler getInstance(){
        if(instance == null){
            synchronized (lock){
                if(instance == null){
                    instance = new ErrorHandler();
                }
            }
        }
        return instance;
    }

    public String getMsg(int code){
        // Codes not in the table return the fallback text instead of null.
        return errorCode.get(code, "未知错误");
    }



    /**
     * Filled once from the constructor; nothing writes to the table afterwards.
     */
    private void init(){
        errorCode.put(1000, "一键登录成功，解析result，可得到网络请求参数");
        errorCode.put(1001, "运营商通道关闭");
        errorCode.put(1002, "运营商信息获取失败");
        errorCode.put(1003, "一键登录获取token失败");
        errorCode.put(1007, "网络请求失败");
        errorCode.put(1011, "点击返回，用户取消免密登录");
        errorCode.put(1014, "SDK内部异常");
        errorCode.put(1016, "APPID为空");
        errorCode.put(1019, "其他错误");
        errorCode.put(1022, "网络初始化、预取号成功");
        errorCode.put(1023, "预初始化失败");
        errorCode.put(1031, "请求过于频繁");
        errorCode.put(1032, "用户禁用");
        errorCode.put(2000, "本机号校验返回成功，解析result，可得到网络请求参数");
        errorCode.put(2001, "传入的手机号phone为空");
        errorCode.put(2003, "本机号校验返回失败");
        errorCode.put(2020, "非三大运营商");
    }
}
