// Stand-in for Umeng share's SHARE_MEDIA (com.umeng.socialize, vendor share SDK; not served): the platforms a
// share can go to.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    /**
     * Fewer platforms than the real enum.
     */
    QQ("qq"), QZONE("qzone"), SINA("sina"), WEIXIN("wxsession"), WEIXIN_CIRCLE("wxtimeline");

    private final String name;

    SHARE_MEDIA(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
