/*
 * Holds a frame's text settings (font, size limits, colours, border, margin, bounds rectangle and
 * display options) as mutable fields with getters and setters. It can be sent two ways. As a
 * Parcelable, writeToParcel and the Parcel constructor must handle the fields in the same order.
 * As a Serializable, custom writeObject and readObject write the Rect's four bounds by hand after
 * the default fields. The field initializers give starting values only for the no-argument
 * constructor; the other two paths replace them with the stream's values.
 */
package com.dalmeren.anime.entity;

import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.EOFException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class FrameText implements Serializable, Parcelable {
    public String typeface;
    /**
     * The defaults 26 and 16 and the colour string below are only starting values, and nothing in
     * this class checks that minTextSize stays at or below textSize.
     */
    public int textSize = 26;
    public int minTextSize = 16;
    public String textColor = "#ffffff";
    //边框颜色
    public String borderColor;
    //边框宽度
    public float borderWidth;
    //文字
    public String text;
    /**
     * Default serialization never writes this field, because writeObject clears it around
     * defaultWriteObject and appends its bounds separately.
     */
    public Rect rect;
    //左右上下边距
    public int margin = 60;
    public String fontName;

    public int showType;
    public int showTemplate;
    public boolean textBold;

    public String typeFacePath;
    public boolean adaptive = true;//是否自动调节大小

    public String getBorderColor() {
        return borderColor;
    }

    public float getBorderWidth() {
        return borderWidth;
    }

    public String getFontName() {
        return fontName;
    }

    public int getMargin() {
        return margin;
    }

    public int getMinTextSize() {
        return minTextSize;
    }

    public Rect getRect() {
        return rect;
    }

    public int getShowTemplate() {
        return showTemplate;
    }

    public int getShowType() {
        return showType;
    }

    public String getText() {
        return text;
    }

    public boolean isTextBold() {
        return textBold;
    }

    public String getTextColor() {
        return textColor;
    }

    public int getTextSize() {
        return textSize;
    }

    public String getTypeFacePath() {
        return typeFacePath;
    }

    public String getTypeface() {
        return typeface;
    }

    public boolean isAdaptive() {
        return adaptive;
    }

    public void setAdaptive(boolean adaptive) {
        this.adaptive = adaptive;
    }

    public void setBorderColor(String borderColor) {
        this.borderColor = borderColor;
    }

    public void setBorderWidth(float borderWidth) {
        this.borderWidth = borderWidth;
    }

    public void setFontName(String fontName) {
        this.fontName = fontName;
    }

    public void setMargin(int margin) {
        this.margin = margin;
    }

    public void setMinTextSize(int minTextSize) {
        this.minTextSize = minTextSize;
    }

    public void setRect(Rect rect) {
        this.rect = rect;
    }

    public void setShowTemplate(int showTemplate) {
        this.showTemplate = showTemplate;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTextBold(boolean textBold) {
        this.textBold = textBold;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public void setTypeFacePath(String typeFacePath) {
        this.typeFacePath = typeFacePath;
    }

    public void setTypeface(String typeface) {
        this.typeface = typeface;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Field order here is the wire format. The Parcel constructor reads the same fifteen values in
     * the same sequence, so adding, removing or reordering a field must change both places, or
     * later reads will pick up the wrong values.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(fontName);
        dest.writeString(typeFacePath);
        dest.writeString(typeface);
        dest.writeInt(textSize);
        dest.writeInt(minTextSize);
        dest.writeString(textColor);
        // Booleans are written as one byte, 1 for true and 0 for false, and the reader treats any
        // non-zero byte as true.
        dest.writeByte((byte) (textBold?1:0));
        dest.writeString(borderColor);
        dest.writeFloat(borderWidth);
        dest.writeString(text);
        // The Rect is nested as a Parcelable with the same flags, and a null rect reads back as
        // null.
        dest.writeParcelable(rect,flags);
        dest.writeInt(margin);
        dest.writeInt(showType);
        dest.writeInt(showTemplate);
        dest.writeByte((byte) (adaptive?1:0));
    }

    public static final Parcelable.Creator<FrameText> CREATOR = new Parcelable.Creator<FrameText>() {
        @Override
        public FrameText createFromParcel(Parcel in) {
            return new FrameText(in);
        }

        @Override
        public FrameText[] newArray(int size) {
            return new FrameText[size];
        }
    };

    public FrameText(Parcel in){
        fontName = in.readString();
        typeFacePath = in.readString();
        typeface = in.readString();
        textSize = in.readInt();
        minTextSize = in.readInt();
        textColor = in.readString();
        textBold = in.readByte() != 0;
        borderColor = in.readString();
        borderWidth = in.readFloat();
        text = in.readString();
        // Rect's class loader is passed so the nested Parcelable can be recreated.
        rect = in.readParcelable(Rect.class.getClassLoader());
        margin = in.readInt();
        showType = in.readInt();
        showTemplate = in.readInt();
        adaptive = in.readByte() != 0;
    }

    /**
     * Field initializers run here, but Java deserialization skips them because Object is the first
     * superclass that is not Serializable.
     */
    public FrameText(){}

    /**
     * rect is set to null before defaultWriteObject so the default mechanism does not try to
     * serialize it. The finally block restores it even if that write throws, so the live object
     * keeps its rect.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        // Rect is not Serializable, so its bounds are written after the default fields.
        Rect r = rect;
        rect = null;
        try {
            out.defaultWriteObject();
        } finally {
            rect = r;
        }
        // A presence flag comes before the bounds so readObject knows whether four ints follow.
        // For example, a rect of 0,0,100,50 writes true and then 0, 0, 100, 50.
        out.writeBoolean(r != null);
        if (r != null) {
            out.writeInt(r.left);
            out.writeInt(r.top);
            out.writeInt(r.right);
            out.writeInt(r.bottom);
        }
    }

    /**
     * Reads must mirror writeObject: the default fields come first, with rect coming back null,
     * and then the flag and the bounds.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        try {
            if (in.readBoolean()) {
                // Java evaluates arguments left to right, so the four reads fill left, top, right
                // and bottom in the order they were written.
                rect = new Rect(in.readInt(), in.readInt(), in.readInt(), in.readInt());
            }
        } catch (EOFException e) {
            // Data written without rect bounds; rect stays as read.
        }
    }


}
