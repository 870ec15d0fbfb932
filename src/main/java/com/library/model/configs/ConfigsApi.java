package com.library.model.configs;

/**
 * Paths here are relative; ConfigsModel passes each one to UrlUtil.getUrl before building a
 * request.
 */
public interface ConfigsApi {

    //应用分享信息
    String GET_SHARE_INFO = "/Configs/GetShareInfo";

    //获取作品分享信息
    String GET_OPUS_SHARE_INFO = "/Configs/GetShareOpusInfo";

    //获取app活动配置
    String GET_APP_ACTIVITY_INFO = "/Configs/GetAppActivityInfo";

}
