/*
 * Shared settings: the export format of 2 channels at 44100 with 2 bytes each, a debug flag,
 * progress maximum, milliseconds per second and file suffixes.
 */
package com.rd.audioedit.common;

public class Constant {


    public static final int ExportChannelNumber = 2;//输出声道
    public static final int ExportSampleRate = 44100;//输出采样率
    public static final int ExportByteNumber = 2;//输出字节数量
    public static final boolean Debug = false;//是否调试

    /**
     * Unlike the final fields, isBigEnding and both suffixes can be reassigned at run time.
     */
    public static boolean isBigEnding = false;
    public static final String NAME = "AudioEdit";
    public static final int NormalMaxProgress = 100;//正常进度条最大进度100
    public static final int OneSecond = 1000;//1秒=1000毫秒
    public static String SUFFIX_WAV = ".wav";
    public static String SUFFIX_PCM = ".pcm";

}
