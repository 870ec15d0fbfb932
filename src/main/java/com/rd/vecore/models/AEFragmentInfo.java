package com.rd.vecore.models;

import com.rd.vecore.graphics.Paint;

import java.util.List;

/**
 * 动画素材信息。
 */
public interface AEFragmentInfo {

    /**
     * EDIT layers wait for a media object supplied through setMediaObject, while NONE_EDIT layers
     * are drawn from the resource at getPath.
     */
    public enum LayerType {
        /**
         * 未知类型
         */
        UNKNOWN,
        /**
         * 不需要编辑图层
         */
        NONE_EDIT,
        /**
         * 需要编辑图层
         */
        EDIT
    }

    /**
     * Registered per layer through LayerInfo.setCallBack. The return value decides whether the
     * layer's MediaObject is still drawn afterwards.
     */
    public interface LayerCallBack {
        /**
         * 绘制需要编辑的图层。
         *
         * @param canvas 画布。
         * @param layer  需要编辑的图层信息。
         * @param sw     当前图层活动拷贝宽。
         * @param sh     当前图层活动拷贝高。
         * @param paint  画笔。
         * @return true，拦截后续的绘制，不会调用 {@link MediaObject} 进行绘制。
         * false，释放拦截，{@link MediaObject} 进行绘制。
         * @linkplain LayerInfo#setCallBack(LayerCallBack)
         */
        boolean onDraw(CanvasObject canvas, LayerInfo layer,
                       int sw, int sh, Paint paint);
    }

    /**
     * Times are in seconds on the whole fragment's timeline.
     */
    public interface TimeLine {
        /**
         * 图层有效起始时间。
         *
         * @return 单位秒。
         */
        float getStartTime();

        /**
         * 图层有效结束时间。
         *
         * @return 单位秒
         */
        float getEndTime();
    }


    /**
     * A layer can appear in several spans, listed by getTimeLine. Its own start and end come from
     * TimeLine.
     */
    public interface LayerInfo extends TimeLine {
        /**
         * 深度复制对象
         *
         * @return
         */
        LayerInfo clone();

        /**
         * 图层类型。
         *
         * @return EDIT {@linkplain  #setMediaObject(MediaObject)}
         * <p/>
         * NONE_EDIT {@linkplain #getPath()}
         */
        LayerType getLayerType();

        /**
         * 得到图层引用Id
         *
         * @return
         */
        String getRefId();

        /**
         * 图层路径
         *
         * @return
         */
        String getPath();

        /**
         * 长宽比，请使用 {@link #getAspectRatio()}
         *
         * @return
         */
        @Deprecated
        float getAsp();

        /**
         * 长宽比
         *
         * @return
         */
        float getAspectRatio();


        /**
         * 设置当前图层的类型。
         *
         * @param layerType LayerType.EDIT, 需要编辑图层，等待用户编辑；
         *                  LayerType.NONE_EDIT, 不需要用户编辑图层。
         * @return LayerInfo 对象。
         */
        LayerInfo setLayerType(LayerType layerType);

        /**
         * 获得当前图层按照总时间轴的位置。
         *
         * @return List  <TimeLine> 所有有效时间线。
         */
        List<TimeLine> getTimeLine();

        /**
         * 得到图层名称。
         *
         * @return
         */
        String getName();

        /**
         * 得到图层的媒体对象。
         *
         * @return
         */
        MediaObject getMediaObject();

        /**
         * 设置图层的媒体对象。
         *
         * @param mediaObject
         */
        void setMediaObject(MediaObject mediaObject);

        /**
         * 设置图层媒体路径。
         *
         * @param mediaPath
         */
        void setPath(String mediaPath);

        /**
         * 设置图层绘制回调。
         *
         * @param callBack
         */
        void setCallBack(LayerCallBack callBack);
    }




    /**
     * Returns an AEFragmentInfo, so a copy can be edited, for example by changing layer media,
     * without touching this one.
     */
    AEFragmentInfo clone();

    /**
     * @param imagesFolder 编辑图路径，若为null则使用此动画素材资源文件。
     */

    void setImagesFolder(String imagesFolder);


    /**
     * @param useAllScene 是否使用所有场景的时间线
     * @return
     */
    AEFragmentInfo setUseAllScene(boolean useAllScene);

    /**
     * Reports the flag set by setUseAllScene, which chooses whether the timelines of all scenes
     * are used.
     */
    boolean isUseAllScene();

    /**
     * 得到动画素材总时长，单位秒。
     *
     * @return
     */
    float getDuration();

    /**
     * 得到帧率。
     *
     * @return
     */
    float getFPS();

    /**
     * 得到动画素材下所有图层信息。
     *
     * @return List <LayerInfo>
     */
    List<LayerInfo> getLayers();

    /**
     * 动画素材版本，不需要关注。
     *
     * @return
     */
    String getVersion();

    /**
     * 动画素材工程宽。
     *
     * @return
     */
    int getWidth();

    /**
     * 动画素材工程高。
     *
     * @return
     */
    int getHeight();
}
