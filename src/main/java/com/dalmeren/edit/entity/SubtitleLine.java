package com.dalmeren.edit.entity;

/**
 * One line of burnt-in subtitle: text, font file, size (px), colour (0xrrggbb), start and length
 * in seconds, and top y in video pixels. It is centred horizontally.
 */
public class SubtitleLine {
    private String content;
    private String fontPath;
    private int fontSize;
    private String fontColor;
    private float beginTimeS;
    private float durationS;
    private int y;

    public void setContent(String content) { this.content = content; }
    public void setFontPath(String fontPath) { this.fontPath = fontPath; }
    public void setFontSize(int fontSize) { this.fontSize = fontSize; }
    public void setFontColor(String fontColor) { this.fontColor = fontColor; }
    public void setBeginTimeS(float beginTimeS) { this.beginTimeS = beginTimeS; }
    public void setDurationS(float durationS) { this.durationS = durationS; }
    public void setY(int y) { this.y = y; }

    /**
     * This line as an ffmpeg drawtext filter.
     */
    public String toDrawText() {
        StringBuilder builder = new StringBuilder("drawtext=");
        // Without a font path ffmpeg's default font is used.
        if (fontPath != null && !fontPath.isEmpty()) {
            builder.append("fontfile='").append(escape(fontPath)).append("':");
        }
        builder.append("text='").append(escape(content == null ? "" : content)).append("'")
                .append(":fontsize=").append(fontSize)
                .append(":fontcolor=").append(fontColor)
                .append(":x=(w-text_w)/2:y=").append(y)
                .append(":enable='between(t,").append(beginTimeS).append(",").append(beginTimeS + durationS).append(")'");
        return builder.toString();
    }

    private static String escape(String text) {
        // Backslashes are doubled first, so the escapes added after them are not doubled again.
        // The straight quote becomes a typographic one because the value sits in single quotes.
        // Colon and percent are escaped because drawtext uses them as its option separator and
        // expansion marker.
        return text.replace("\\", "\\\\").replace("'", "\u2019").replace(":", "\\:").replace("%", "\\%");
    }
}
