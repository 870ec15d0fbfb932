package com.library.model.data;

//应用版本信息
@SuppressWarnings({"unused", "NullableProblems"})
public class AppVersionInfo {
    //版本号
    private String Version;
    // Fields keep the server's capitalised JSON keys, so renaming one breaks Gson mapping for that
    // value.
    private String VersionMin;

    //包名
    private String Package;

    //下载地址
    private String DownUrl;

    //更新描述
    private String UpdateDescribe;

    //使用条件
    private int UseCondition;
    // Text form of UseCondition, sent alongside the numeric code.
    private String UseConditionText;

    //分享解锁使用次数
    private int ShareNumUse;

    // The fields from here down are mapped the same way as those above, by matching name.
    private String Id;
    private String Name;
    private String Image;
    // Numeric code, with SystTypeText carrying its display text.
    private int SystType;
    private String SystTypeText;

    // Kept as a string, so no number parsing or rounding happens on the client.
    private String Price;

    // Kept exactly as the server sends it.
    private String ThirdProductId;

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getImage() {
        return Image;
    }

    public void setImage(String image) {
        Image = image;
    }

    public String getPackage() {
        return Package;
    }

    public void setPackage(String aPackage) {
        Package = aPackage;
    }

    public int getSystType() {
        return SystType;
    }

    public void setSystType(int systType) {
        SystType = systType;
    }

    public String getSystTypeText() {
        return SystTypeText;
    }

    public void setSystTypeText(String systTypeText) {
        SystTypeText = systTypeText;
    }

    public String getVersion() {
        return Version;
    }

    public void setVersion(String version) {
        Version = version;
    }

    public String getVersionMin() {
        return VersionMin;
    }

    public void setVersionMin(String versionMin) {
        VersionMin = versionMin;
    }

    public String getDownUrl() {
        return DownUrl;
    }

    public void setDownUrl(String downUrl) {
        DownUrl = downUrl;
    }

    public String getUpdateDescribe() {
        return UpdateDescribe;
    }

    public void setUpdateDescribe(String updateDescribe) {
        UpdateDescribe = updateDescribe;
    }

    public int getUseCondition() {
        return UseCondition;
    }

    public void setUseCondition(int useCondition) {
        UseCondition = useCondition;
    }

    public String getUseConditionText() {
        return UseConditionText;
    }

    public void setUseConditionText(String useConditionText) {
        UseConditionText = useConditionText;
    }

    public int getShareNumUse() {
        return ShareNumUse;
    }

    public void setShareNumUse(int shareNumUse) {
        ShareNumUse = shareNumUse;
    }

    public String getPrice() {
        return Price;
    }

    public void setPrice(String price) {
        Price = price;
    }

    public String getThirdProductId() {
        return ThirdProductId;
    }

    public void setThirdProductId(String thirdProductId) {
        ThirdProductId = thirdProductId;
    }
}
