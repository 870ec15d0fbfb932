// Stand-in for Umeng share's UMVideo (com.umeng.socialize, vendor share SDK; not served): a video to share.
package com.umeng.socialize.media;

public class UMVideo extends BaseMediaObject {
    private final String url;

    public UMVideo(String url) {
        this.url = url;
    }
}
