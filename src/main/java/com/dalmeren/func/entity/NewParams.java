/*
 * Parameters for starting a new creation: an edit flag, one image path, a raw list of image
 * addresses, a size type and a theme id.
 */
package com.dalmeren.func.entity;

import java.util.List;

/**
 * 表示新开始创建的参数
 */
public class NewParams extends BaseObject {

    /**
     * 是否是编辑状态
     */
    private boolean isEdit;

    /**
     * 多张图片的地址列表
     */
    private List selectableImages;
    private String path;//图片的路径
    private int sizeType;//尺寸类型
    private int themeId;//主题id

    public String getPath() {
        return path;
    }

    /**
     * Returns the stored list reference itself, typed as a raw List with no element type.
     */
    public List getSelectableImages() {
        return selectableImages;
    }

    public int getSizeType() {
        return sizeType;
    }

    public int getThemeId() {
        return themeId;
    }

    public boolean isEdit() {
        return isEdit;
    }

    public void setEdit(boolean edit) {
        isEdit = edit;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * Keeps the caller's list reference as given, so later changes to that list show through the
     * getter.
     */
    public void setSelectableImages(List selectableImages) {
        this.selectableImages = selectableImages;
    }

    public void setSizeType(int sizeType) {
        this.sizeType = sizeType;
    }

    public void setThemeId(int themeId) {
        this.themeId = themeId;
    }
}
