/*
 * Carries one opus entry: ids, author, title, cover and media URLs, media and effect types,
 * counters, flags and audio info. It is Parcelable, so it can be passed in Intents and Bundles.
 * The Parcel constructor and writeToParcel must read and write the same fields in the same order
 * with the same types, or every value after the first mismatch lands in the wrong field. Booleans
 * travel as one byte each. getOpusId falls back to Id when OpusId is empty, and Width and Height
 * can be filled in after loading, as the home list adapter does with the cover size.
 */
package com.ixlevel.clip.ui.home.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class OpusItem implements Parcelable {

    /**
     * Id also serves as the fallback value of getOpusId.
     */
    private String Id;
    private String OpusId;
    private String UserId;
    private String UserName;
    private String Headimg;
    private String Title;
    private String CoverMap;
    private String OpusUrl;
    /**
     * Width and Height may be overwritten with the size of the loaded cover image; they are
     * written to the parcel like any other field.
     */
    private int Width;
    private int Height;
    private int PlayTime;
    private int MediaType;
    private String MediaTypeText;
    private int EffectType;
    private String EffectTypeText;
    private String EffectId;
    private boolean IsLike;
    private boolean IsOvert;
    private boolean IsRecomm;
    private String Labels;
    private int LikeTotal;
    private int DiscussTotal;
    private int PlayTotal;
    private int RelayTotal;
    private int DownTotal;
    private int LinkType;
    private String LinkUrl;
    private boolean IsAdvert;
    private String CreatedDate;
    private boolean IsFocus;
    private String AudioId;
    private String AudioName;
    private boolean IsAudioAuthor;

    public OpusItem() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them, so adding, removing or
     * reordering a field has to be done in both places together.
     */
    protected OpusItem(Parcel in) {
        // readString also restores null values that writeString wrote, so null fields survive a
        // round trip.
        Id = in.readString();
        OpusId = in.readString();
        UserId = in.readString();
        UserName = in.readString();
        Headimg = in.readString();
        Title = in.readString();
        CoverMap = in.readString();
        OpusUrl = in.readString();
        // Width is the ninth value read. If writeToParcel wrote Height before Width, the two would
        // swap without any error, because both are ints.
        Width = in.readInt();
        Height = in.readInt();
        PlayTime = in.readInt();
        MediaType = in.readInt();
        MediaTypeText = in.readString();
        EffectType = in.readInt();
        EffectTypeText = in.readString();
        EffectId = in.readString();
        // Any non-zero byte reads as true, matching the 1 or 0 that writeToParcel writes for each
        // boolean.
        IsLike = in.readByte() != 0;
        IsOvert = in.readByte() != 0;
        IsRecomm = in.readByte() != 0;
        Labels = in.readString();
        LikeTotal = in.readInt();
        DiscussTotal = in.readInt();
        PlayTotal = in.readInt();
        RelayTotal = in.readInt();
        DownTotal = in.readInt();
        LinkType = in.readInt();
        LinkUrl = in.readString();
        IsAdvert = in.readByte() != 0;
        CreatedDate = in.readString();
        IsFocus = in.readByte() != 0;
        AudioId = in.readString();
        AudioName = in.readString();
        IsAudioAuthor = in.readByte() != 0;
    }

    /**
     * Android looks up this field by the name CREATOR to rebuild items and arrays when
     * unparcelling, so it has to stay public, static and named exactly CREATOR.
     */
    public static final Creator<OpusItem> CREATOR = new Creator<OpusItem>() {
        @Override
        public OpusItem createFromParcel(Parcel in) {
            return new OpusItem(in);
        }

        @Override
        public OpusItem[] newArray(int size) {
            // Only allocates the array; its elements stay null until they are filled.
            return new OpusItem[size];
        }
    };

    public String getId() {
        return Id;
    }

    public void setId(String Id) {
        this.Id = Id;
    }

    public String getOpusId() {
        // Falls back to Id when OpusId is null or empty. Example: OpusId "" and Id "42" give "42",
        // while OpusId "7" gives "7" whatever Id holds; if both are empty, Id is returned as it
        // is, which may be null or "".
        return TextUtils.isEmpty(OpusId) ? getId() : OpusId;
    }

    public void setOpusId(String OpusId) {
        this.OpusId = OpusId;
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

    public void setHeadimg(String Headimg) {
        this.Headimg = Headimg;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String Title) {
        this.Title = Title;
    }

    public String getCoverMap() {
        return CoverMap;
    }

    public void setCoverMap(String CoverMap) {
        this.CoverMap = CoverMap;
    }

    public String getOpusUrl() {
        return OpusUrl;
    }

    public void setOpusUrl(String OpusUrl) {
        this.OpusUrl = OpusUrl;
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

    public int getPlayTime() {
        return PlayTime;
    }

    public void setPlayTime(int PlayTime) {
        this.PlayTime = PlayTime;
    }

    public int getMediaType() {
        return MediaType;
    }

    public void setMediaType(int MediaType) {
        this.MediaType = MediaType;
    }

    public String getMediaTypeText() {
        return MediaTypeText;
    }

    public void setMediaTypeText(String MediaTypeText) {
        this.MediaTypeText = MediaTypeText;
    }

    public int getEffectType() {
        return EffectType;
    }

    public void setEffectType(int EffectType) {
        this.EffectType = EffectType;
    }

    public String getEffectTypeText() {
        return EffectTypeText;
    }

    public void setEffectTypeText(String EffectTypeText) {
        this.EffectTypeText = EffectTypeText;
    }

    public String getEffectId() {
        return EffectId;
    }

    public void setEffectId(String EffectId) {
        this.EffectId = EffectId;
    }

    public boolean isLike() {
        return IsLike;
    }

    /**
     * The boolean setters take names without the Is prefix but write the Is-prefixed fields.
     */
    public void setLike(boolean Like) {
        IsLike = Like;
    }

    public boolean isOvert() {
        return IsOvert;
    }

    public void setOvert(boolean overt) {
        IsOvert = overt;
    }

    public boolean isRecomm() {
        return IsRecomm;
    }

    public void setRecomm(boolean Recomm) {
        IsRecomm = Recomm;
    }

    public String getLabels() {
        return Labels;
    }

    public void setLabels(String Labels) {
        this.Labels = Labels;
    }

    /**
     * The home list adapter shows this count as text under each cover.
     */
    public int getLikeTotal() {
        return LikeTotal;
    }

    public void setLikeTotal(int LikeTotal) {
        this.LikeTotal = LikeTotal;
    }

    public int getDiscussTotal() {
        return DiscussTotal;
    }

    public void setDiscussTotal(int DiscussTotal) {
        this.DiscussTotal = DiscussTotal;
    }

    public int getPlayTotal() {
        return PlayTotal;
    }

    public void setPlayTotal(int PlayTotal) {
        this.PlayTotal = PlayTotal;
    }

    public int getRelayTotal() {
        return RelayTotal;
    }

    public void setRelayTotal(int RelayTotal) {
        this.RelayTotal = RelayTotal;
    }

    public int getDownTotal() {
        return DownTotal;
    }

    public void setDownTotal(int DownTotal) {
        this.DownTotal = DownTotal;
    }

    public int getLinkType() {
        return LinkType;
    }

    public void setLinkType(int LinkType) {
        this.LinkType = LinkType;
    }

    public String getLinkUrl() {
        return LinkUrl;
    }

    public void setLinkUrl(String LinkUrl) {
        this.LinkUrl = LinkUrl;
    }

    public boolean isAdvert() {
        return IsAdvert;
    }

    public void setAdvert(boolean Advert) {
        IsAdvert = Advert;
    }

    public String getCreatedDate() {
        return CreatedDate;
    }

    public void setCreatedDate(String CreatedDate) {
        this.CreatedDate = CreatedDate;
    }

    public boolean isFocus() {
        return IsFocus;
    }

    public void setFocus(boolean Focus) {
        IsFocus = Focus;
    }

    public String getAudioId() {
        return AudioId;
    }

    public void setAudioId(String AudioId) {
        this.AudioId = AudioId;
    }

    public String getAudioName() {
        return AudioName;
    }

    public void setAudioName(String AudioName) {
        this.AudioName = AudioName;
    }

    public boolean isAudioAuthor() {
        return IsAudioAuthor;
    }

    public void setAudioAuthor(boolean AudioAuthor) {
        IsAudioAuthor = AudioAuthor;
    }

    @Override
    public String toString() {
        // Lists the raw fields, so OpusId shows its stored value here and not the Id fallback of
        // getOpusId.
        return "OpusItem{" +
                "Id='" + Id + '\'' +
                ", OpusId='" + OpusId + '\'' +
                ", UserId='" + UserId + '\'' +
                ", UserName='" + UserName + '\'' +
                ", Headimg='" + Headimg + '\'' +
                ", Title='" + Title + '\'' +
                ", CoverMap='" + CoverMap + '\'' +
                ", OpusUrl='" + OpusUrl + '\'' +
                ", Width=" + Width +
                ", Height=" + Height +
                ", PlayTime=" + PlayTime +
                ", MediaType=" + MediaType +
                ", MediaTypeText='" + MediaTypeText + '\'' +
                ", EffectType=" + EffectType +
                ", EffectTypeText='" + EffectTypeText + '\'' +
                ", EffectId='" + EffectId + '\'' +
                ", IsLike=" + IsLike +
                ", IsOvert=" + IsOvert +
                ", IsRecomm=" + IsRecomm +
                ", Labels='" + Labels + '\'' +
                ", LikeTotal=" + LikeTotal +
                ", DiscussTotal=" + DiscussTotal +
                ", PlayTotal=" + PlayTotal +
                ", RelayTotal=" + RelayTotal +
                ", DownTotal=" + DownTotal +
                ", LinkType=" + LinkType +
                ", LinkUrl='" + LinkUrl + '\'' +
                ", IsAdvert=" + IsAdvert +
                ", CreatedDate='" + CreatedDate + '\'' +
                ", IsFocus=" + IsFocus +
                ", AudioId='" + AudioId + '\'' +
                ", AudioName='" + AudioName + '\'' +
                ", IsAudioAuthor=" + IsAudioAuthor +
                '}';
    }

    @Override
    public int describeContents() {
        // 0 declares that no flattened value holds a file descriptor; every field written here is
        // a string, an int or a byte.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is the contract with the Parcel constructor: first eight strings, then
        // four ints, then MediaTypeText, and so on down to IsAudioAuthor last.
        dest.writeString(Id);
        dest.writeString(OpusId);
        dest.writeString(UserId);
        dest.writeString(UserName);
        dest.writeString(Headimg);
        dest.writeString(Title);
        dest.writeString(CoverMap);
        dest.writeString(OpusUrl);
        dest.writeInt(Width);
        dest.writeInt(Height);
        dest.writeInt(PlayTime);
        dest.writeInt(MediaType);
        dest.writeString(MediaTypeText);
        dest.writeInt(EffectType);
        dest.writeString(EffectTypeText);
        dest.writeString(EffectId);
        // Each boolean goes out as a single byte of 1 or 0.
        dest.writeByte((byte) (IsLike ? 1 : 0));
        dest.writeByte((byte) (IsOvert ? 1 : 0));
        dest.writeByte((byte) (IsRecomm ? 1 : 0));
        dest.writeString(Labels);
        dest.writeInt(LikeTotal);
        dest.writeInt(DiscussTotal);
        dest.writeInt(PlayTotal);
        dest.writeInt(RelayTotal);
        dest.writeInt(DownTotal);
        dest.writeInt(LinkType);
        dest.writeString(LinkUrl);
        dest.writeByte((byte) (IsAdvert ? 1 : 0));
        dest.writeString(CreatedDate);
        dest.writeByte((byte) (IsFocus ? 1 : 0));
        dest.writeString(AudioId);
        dest.writeString(AudioName);
        // IsAudioAuthor is the last value on both sides; a new field stays in step when it is
        // appended after it in both methods.
        dest.writeByte((byte) (IsAudioAuthor ? 1 : 0));
    }
}
