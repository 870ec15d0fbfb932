package com.dalmeren.edit.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * The subtitle lines of a video, turned into one ffmpeg -vf filter chain.
 */
public class Subtitle {
    private List<SubtitleLine> lines = new ArrayList<>();

    public void setLines(List<SubtitleLine> lines) {
        this.lines = lines;
    }

    /**
     * The drawtext filters joined by commas; with no lines the result is "", which createVideo
     * treats as no subtitles.
     */
    public String getFfmpegCmd() {
        StringBuilder builder = new StringBuilder();
        for (SubtitleLine line : lines) {
            if (builder.length() > 0) {
                builder.append(',');
            }
            builder.append(line.toDrawText());
        }
        return builder.toString();
    }
}
