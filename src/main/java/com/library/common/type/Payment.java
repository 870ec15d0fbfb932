/*
 * Lists the two payment channels, Alipay and WeChat, as enum constants.
 */
package com.library.common.type;

public enum Payment {
    ALIPAY,
    WECHAT
}
