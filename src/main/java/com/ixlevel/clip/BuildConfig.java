package com.ixlevel.clip;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.beldarex.king.androids";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "king_去水印视频编辑";
  public static final int VERSION_CODE = 86;
  public static final String VERSION_NAME = "8.6";
  public static final String SHANYAN_ID = "YOUR_SHANYAN_APP_ID";
  public static final String PLATFORM = "normal";
}
