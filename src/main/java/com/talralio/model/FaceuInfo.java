/*
 * Immutable pair of a face sticker's display name and the assets file that holds its prop.
 */
package com.talralio.model;

/**
 * 一个人脸贴纸：名称和assets中的道具文件
 */
public class FaceuInfo {
    private final String mName;
    private final String mAssetFile;

    public FaceuInfo(String name, String assetFile) {
        mName = name;
        mAssetFile = assetFile;
    }

    public String getName() {
        return mName;
    }

    public String getAssetFile() {
        return mAssetFile;
    }
}
