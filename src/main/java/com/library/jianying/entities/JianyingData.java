/*
 * Holds the data for one item kept in JianyingDataHolder's list and shown by AEBrowserAdapter,
 * which reads only Image to load a cover. The class carries state and no logic: each private field
 * has a matching getter and setter, and unset fields read as null, 0 or false by type.
 */
package com.library.jianying.entities;

public class JianyingData {

    private String Id;
    private String SilhouetteId;
    private String ClassifyId;
    private String Name;
    /**
     * Passed unchanged to Glide by AEBrowserAdapter.instantiateItem as the cover source.
     */
    private String Image;
    private String Video;
    /**
     * Width and Height are ints, so an unset size reads as 0 rather than as missing.
     */
    private int Width;
    private int Height;
    /**
     * Files is a single String; this class does not split or parse it.
     */
    private String Files;
    private int ImgNum;
    private int VideoNum;
    private int TextNum;
    /**
     * UseCondition and UseConditionText are stored separately; nothing here keeps the text in step
     * with the number.
     */
    private int UseCondition;
    private String UseConditionText;
    private int ShareNumUse;
    /**
     * Price is a plain int with no unit recorded in this class.
     */
    private int Price;
    private String ThirdProductId;
    private String JumpLink;
    /**
     * Read through isIsRecom and written through setIsRecom, names built from the field as it
     * stands.
     */
    private boolean IsRecom;
    /**
     * Read through isCollect and written through setCollect, whose parameter is named collect
     * rather than after the field.
     */
    private boolean IsCollect;
    private String UserId;
    private String UserName;
    private String Headimg;

    public String getId() {
        return Id;
    }

    public void setId(String Id) {
        this.Id = Id;
    }

    public String getSilhouetteId() {
        return SilhouetteId;
    }

    public void setSilhouetteId(String SilhouetteId) {
        this.SilhouetteId = SilhouetteId;
    }

    public String getClassifyId() {
        return ClassifyId;
    }

    public void setClassifyId(String ClassifyId) {
        this.ClassifyId = ClassifyId;
    }

    public String getName() {
        return Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public String getImage() {
        return Image;
    }

    public void setImage(String Image) {
        this.Image = Image;
    }

    public String getVideo() {
        return Video;
    }

    public void setVideo(String Video) {
        this.Video = Video;
    }

    public int getWidth() {
        return Width;
    }

    public void setWidth(int Width) {
        this.Width = Width;
    }

    public int getHeight() {
        return Height;
    }

    public void setHeight(int Height) {
        this.Height = Height;
    }

    public String getFiles() {
        return Files;
    }

    public void setFiles(String Files) {
        this.Files = Files;
    }

    public int getImgNum() {
        return ImgNum;
    }

    public void setImgNum(int ImgNum) {
        this.ImgNum = ImgNum;
    }

    public int getVideoNum() {
        return VideoNum;
    }

    public void setVideoNum(int VideoNum) {
        this.VideoNum = VideoNum;
    }

    public int getTextNum() {
        return TextNum;
    }

    public void setTextNum(int TextNum) {
        this.TextNum = TextNum;
    }

    public int getUseCondition() {
        return UseCondition;
    }

    public void setUseCondition(int UseCondition) {
        this.UseCondition = UseCondition;
    }

    public String getUseConditionText() {
        return UseConditionText;
    }

    public void setUseConditionText(String UseConditionText) {
        this.UseConditionText = UseConditionText;
    }

    public int getShareNumUse() {
        return ShareNumUse;
    }

    public void setShareNumUse(int ShareNumUse) {
        this.ShareNumUse = ShareNumUse;
    }

    public int getPrice() {
        return Price;
    }

    public void setPrice(int Price) {
        this.Price = Price;
    }

    public String getThirdProductId() {
        return ThirdProductId;
    }

    public void setThirdProductId(String ThirdProductId) {
        this.ThirdProductId = ThirdProductId;
    }

    public String getJumpLink() {
        return JumpLink;
    }

    public void setJumpLink(String JumpLink) {
        this.JumpLink = JumpLink;
    }

    public boolean isIsRecom() {
        return IsRecom;
    }

    public void setIsRecom(boolean IsRecom) {
        this.IsRecom = IsRecom;
    }

    public boolean isCollect() {
        return IsCollect;
    }

    public void setCollect(boolean collect) {
        // The parameter name differs from the field, so the assignment needs no this prefix.
        IsCollect = collect;
    }

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String UserId) {
        this.UserId = UserId;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String UserName) {
        this.UserName = UserName;
    }

    public String getHeadimg() {
        return Headimg;
    }

    public void setHeadimg(String headimg) {
        this.Headimg = headimg;
    }
}
