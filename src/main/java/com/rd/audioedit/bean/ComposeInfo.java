package com.rd.audioedit.bean;

/**
 * 描述：拼接信息
 */
public class ComposeInfo {
    public float offsetSeconds;//这个文件在合成文件里面的偏移量，单位秒
    /**
     * Scales this file's samples when mixing.
     */
    public float weight;//权重表示混音的力度
    public String pcmPath;//这个文件pcm路径
    public String audioPath;//这个文件对应的音频文件
}
