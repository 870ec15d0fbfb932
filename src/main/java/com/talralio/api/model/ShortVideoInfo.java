package com.talralio.api.model;

/**
 * 代表每一个短视频
 */
public interface ShortVideoInfo {
    /**
     * 删除短视频草稿，相关的文件也被同步删除
     */
    void delete();

    /**
     * 获取短视频时长
     *
     * @return 短视频时长
     */
    public float getDuration();

    /**
     * 得到制作单播视频模板的时候关联的音乐实例
     *
     * @return
     */
    MusicInfo getMusicInfo();

    /**
     * 获取话题
     *
     * @return
     */
    public String getTopic();

    /**
     * 设置话题
     *
     * @param topic
     */
    public void setTopic(String topic);

    /**
     * 设置标题
     *
     * @param title
     */
    public void setTitle(String title);

    /**
     * 获取标题
     *
     * @return
     */
    public String getTitle();


    /**
     * 获取视频的修改时间
     *
     * @return
     */
    long getModifyTime();

    /**
     * 获取外部数据
     *
     * @return 外部数据
     */
    public Object getExtraInfo();

    /**
     * 设置外部数据
     *
     * @param info 外部数据
     */
    public void setExtraInfo(Object info);

    /**
     * 获取第一个视频片段，用作封面
     */
    String getFirstVideoClip();
}
