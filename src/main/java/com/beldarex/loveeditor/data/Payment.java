/*
 * Lists the two payment channels, ALIPAY and WECHAT, as constants.
 */
package com.beldarex.loveeditor.data;

public enum Payment {
    ALIPAY, WECHAT
}
