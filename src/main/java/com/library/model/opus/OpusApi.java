package com.library.model.opus;

//作品相关
public interface OpusApi {

    //查询系统作品（案例集）
    String HOME_OPUS_LIST = "/Opus/OpusIndexListsAsync";

    //获取首页作品列表
    String HOME_PAGE_OPUS_LIST = "/Opus/OpusGetIndexListAsync";

    //获取首页最新作品列表
    String HOME_PAGE_OPUS_LATEST_LIST = "/Opus/OpusGetIndexNewListAsync";

    //分页查询用户作品列表
    String USER_OPUS_LIST = "/Opus/OpusInfiniteLoadListsAsync";

    //分页查询他人作品列表
    String OTHER_OPUS_LIST = "/Opus/OpusInfiniteLoadsAsync";

    //分页查询用户点赞作品列表
    String USER_LIKE_LIST = "/Opus/OpusLikeInfiniteLoadListsAsync";

    //分页查询他人点赞作品列表
    String OTHER_LIKE_LIST = "/Opus/OpusLikeInfinitesLoadAsync";

    //创建作品
    String CREATE_OPUS = "/Opus/OpusCreateAsync";

    //删除作品
    String DELETE_OPUS = "/Opus/OpusDeleteAsync";

    //点赞作品
    String ADD_LIKE = "/Opus/OpusLikeAddAsync";

    //取消点赞作品
    String CANCEL_LIKE = "/Opus/OpusLikeCancelAsync";

    //音频作品
    String GET_AUDIO_OPUS_LIST = "/Opus/OpusListByAudiosAsync";

    //作品播放
    String ADD_OPUS_PLAY = "/Opus/OpusPlayAddAsync";

    //投诉作品
    String ADD_COMPLAINT = "/Opus/ComplaintAddAsync";

    //查询作品详情
    String GET_OPUS_DETAIL = "/Opus/OpusGetDetailByUsersAsync";

    //查询作品评论
    String COMMENT_LIST = "/Opus/DiscussInfiniteLoadListAsync";

    //添加评论点赞
    String ADD_COMMENT_LIKE = "/Opus/DiscussLikeAddAsync";
    //取消评论点赞
    String CANCEL_COMMENT_LIKE = "/Opus/DiscussLikeCancelAsync";

    //添加评论
    String ADD_COMMENT = "/Opus/DiscussAddAsync";

    //已收藏音频列表
    String AUDIO_COLLECT_LIST = "/Opus/AudioCollectLoadListAsync";
    //音频收藏列表(查看他人已收藏音频)
    String AUDIO_OTHER_COLLECT_LIST = "/Opus/AudioCollectListAsync";
    //已使用音频列表
    String AUDIO_USED_COLLECT_LIST = "/Opus/UseAudioLoadListAsync";
    //收藏音频
    String ADD_AUDIO_COLLECT = "/Opus/AudioCollectAddAsync";
    //取消收藏音频
    String CANCEL_AUDIO_COLLECT = "/Opus/AudioCollectCancelAsync";

    //根据音频ID查询音频详情
    String GET_AUDIO_DETAIL = "/Opus/AudioDetailAsync";


}
