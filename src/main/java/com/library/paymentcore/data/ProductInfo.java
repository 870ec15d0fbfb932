/*
 * Plain data holder for one product: its identity, display data, prices, discount quota and
 * window, Huawei product id, sort order and recommendation flag, with one getter and setter per
 * field.
 */
package com.library.paymentcore.data;

public class ProductInfo {

    /**
     * ProductDatabase stores only ProductId, Name, BuyType, Image, Price, HuaWeiProductId and
     * Sort, so objects read back through getProducts hold null, 0 or false in every other field.
     */
    private String ProductId;//商品ID
    private String Name;//商品名称
    private String Package;//包名
    private int BuyType;//购买类型
    private String Image;//商品图片
    /**
     * Prices are kept as strings; nothing here parses or validates them.
     */
    private String Price;//商品价格
    private String OrgPrice;//原价
    private int Quota;//可折扣配额
    /**
     * Start and end times are plain strings, and no format is enforced here.
     */
    private String StartTime;//折扣开始时间
    private String EndTime;//折扣结束时间
    /**
     * Written to a NOT NULL column, as are ProductId and Name, so a null in any of them makes that
     * product's insert fail.
     */
    private String HuaWeiProductId;//华为支付ID
    /**
     * Stored with a default of 0, but getProducts does not order its rows by this value.
     */
    private int Sort;//排序
    private boolean IsRecommend;//是否推荐
    private String Describe;//描述

    public String getProductId() {
        return ProductId;
    }

    public void setProductId(String productId) {
        ProductId = productId;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getPackage() {
        return Package;
    }

    public void setPackage(String aPackage) {
        Package = aPackage;
    }

    public int getBuyType() {
        return BuyType;
    }

    public void setBuyType(int buyType) {
        BuyType = buyType;
    }

    public String getImage() {
        return Image;
    }

    public void setImage(String image) {
        Image = image;
    }

    public String getPrice() {
        return Price;
    }

    public void setPrice(String price) {
        Price = price;
    }

    public String getOrgPrice() {
        return OrgPrice;
    }

    public void setOrgPrice(String orgPrice) {
        OrgPrice = orgPrice;
    }

    public int getQuota() {
        return Quota;
    }

    public void setQuota(int quota) {
        Quota = quota;
    }

    public String getStartTime() {
        return StartTime;
    }

    public void setStartTime(String startTime) {
        StartTime = startTime;
    }

    public String getEndTime() {
        return EndTime;
    }

    public void setEndTime(String endTime) {
        EndTime = endTime;
    }

    public String getHuaWeiProductId() {
        return HuaWeiProductId;
    }

    public void setHuaWeiProductId(String huaWeiProductId) {
        HuaWeiProductId = huaWeiProductId;
    }

    public int getSort() {
        return Sort;
    }

    public void setSort(int sort) {
        Sort = sort;
    }

    public boolean isIsRecommend() {
        return IsRecommend;
    }

    public void setIsRecommend(boolean isRecommend) {
        IsRecommend = isRecommend;
    }

    public String getDescribe() {
        return Describe;
    }

    public void setDescribe(String describe) {
        Describe = describe;
    }
}
