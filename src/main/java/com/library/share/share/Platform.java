package com.library.share.share;

/**
 * The platforms ShareDialog shares to, with their display names.
 */
public enum Platform {
    QQ("QQ"),
    QZONE("QQ空间"),
    WEIXIN("微信"),
    WEIXIN_CIRECLE("朋友圈");

    private final String name;

    Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
