/*
 * Parses a track of key frames from JSON and turns consecutive key frames into move animations on
 * the timeline. parse reads the track size, the times and the key frames. It converts seconds to
 * whole milliseconds and positions to rectangles expressed as fractions of the track width and
 * height. toAnimationEffects then pairs the frames, clamps their times to the track duration and
 * shifts them by the begin time. It also takes a gray flag from the theme's buildin effect.
 */
package com.rd.vecore.models.theme;

import android.graphics.RectF;
import android.text.TextUtils;

import com.rd.xpk.editor.modal.AnimationEffects;
import com.rd.xpk.editor.modal.M;
import com.rd.xpk.editor.modal.Track;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ThemeTrack extends Track {
    final String type;
    final List<TrackKeyFrame> keyFrames;

    final int beginTime, duration;

    private ThemeTrack(int beginTime, int duration, int videoWidth, int videoHeight, String type,
                          List<TrackKeyFrame> frames) {
        this.beginTime = beginTime;
        this.duration = duration;
        width = videoWidth;
        height = videoHeight;
        // An empty or null type becomes normal.
        this.type = TextUtils.isEmpty(type) ? "normal" : type;
        keyFrames = frames;
    }

    /**
     * Returns null when there are no key frames. A single key frame gives an empty list instead,
     * since no pair can form.
     */
    public List<M> toAnimationEffects(ThemeInfo theme) {
        if (keyFrames.size() > 0) {
            List<M> list = new ArrayList<>();
            int filter = 0;
            // Only the first buildin effect sets the filter; without one, it stays 0.
            for (ThemeEffect e : theme.getEffects()) {
                if ("buildin".equalsIgnoreCase(e.getFilterType())) {
                    filter = e.getGrayFlag();
                    break;
                }
            }
            // one move animation between each pair of consecutive key frames
            int endIndex;
            for (int i = 0; i < keyFrames.size(); i = endIndex) {
                endIndex = i + 1;
                // A pair is skipped when its end frame has a time of 0 or less. Times are clamped
                // to the duration: begin 2000, duration 3000 and frames at 0, 1000 and 5000 give
                // animations from 2000 to 3000 and from 3000 to 5000.
                if (endIndex < keyFrames.size() && keyFrames.get(endIndex).time > 0) {
                    TrackKeyFrame frameStart = keyFrames.get(i);
                    TrackKeyFrame frameEnd = keyFrames.get(endIndex);
                    AnimationEffects effects = new AnimationEffects(M.Constants.MO_ANIMATION_TYPE_MOVE,
                            beginTime + Math.min(frameStart.time, duration),
                            beginTime + Math.min(frameEnd.time, duration));
                    effects.setShowRectangle(frameStart.showRect, frameEnd.showRect);
                    effects.setClipRectangle(frameStart.clipRect, frameEnd.clipRect);
                    effects.setFilterType(filter);
                    effects.setFadeInOut(frameStart.fadeInTime, frameEnd.fadeOutTime);
                    list.add(effects);
                }
            }
            return list;
        }
        return null;
    }

    final int width, height;

    private static class TrackKeyFrame {
        int time;
        float left, top;
        int fadeInTime, fadeOutTime;
        float scaleX, scaleY;
        RectF clipRect, showRect;
        int centerX, centerY;

        static TrackKeyFrame parse(int width, int height, JSONObject jsonObject) throws JSONException {
            TrackKeyFrame frame = new TrackKeyFrame();
            // Times are given in seconds and truncated to milliseconds, so a tp of 1.25 gives
            // 1250.
            frame.time = (int) (jsonObject.getDouble("tp") * 1000);
            // Positions are shifted by half the track size, so an x of 400 on a track 640 wide
            // gives a left of 80.
            frame.left = (float) jsonObject.getDouble("x") - width / 2f;
            frame.top = (float) jsonObject.getDouble("y") - height / 2f;
            frame.centerX = jsonObject.getInt("cx");
            frame.centerY = jsonObject.getInt("cy");
            frame.scaleX = (float) jsonObject.getDouble("sw");
            // A zero scale is treated as 1.
            frame.scaleX = frame.scaleX == 0 ? 1 : frame.scaleX;

            frame.scaleY = (float) jsonObject.getDouble("sh");
            frame.scaleY = frame.scaleY == 0 ? 1 : frame.scaleY;

            frame.showRect = new RectF(frame.left, frame.top, frame.left + width, frame.top + height);
            // When both scales exceed 1, the clip rectangle is the full frame shrunk by 1/scale
            // around the center, stored as fractions. A 100 by 100 frame at scale 2 about (50, 50)
            // gives 0.25, 0.25, 0.75, 0.75. In every other case clipRect stays null.
            if (frame.scaleX > 1 && frame.scaleY > 1) {
                RectF mCropRect = new RectF(0, 0, width, height);
                frame.clipRect = new RectF(mCropRect);

                // The shared matrix is reset before each use so that no transform from an earlier
                // call carries over.
                SharedMatrix.getInstance().matrix.reset();
                SharedMatrix.getInstance().matrix
                        .setScale((1 / frame.scaleX), (1 / frame.scaleY), frame.centerX, frame.centerY);
                SharedMatrix.getInstance().matrix.mapRect(frame.clipRect, mCropRect);
                frame.clipRect.left = frame.clipRect.left / (float) width;
                frame.clipRect.right = frame.clipRect.right / (float) width;
                frame.clipRect.top = frame.clipRect.top / (float) height;
                frame.clipRect.bottom = frame.clipRect.bottom / (float) height;
            } else if (frame.scaleX != 1 || frame.scaleY != 1) {
                RectF mCropRect = new RectF(frame.showRect);
                SharedMatrix.getInstance().matrix.reset();
                SharedMatrix.getInstance().matrix
                        .setScale(frame.scaleX, frame.scaleY, frame.centerX, frame.centerY);
                SharedMatrix.getInstance().matrix.mapRect(frame.showRect, mCropRect);
            }
            frame.showRect.left = frame.showRect.left / (float) width;
            frame.showRect.right = frame.showRect.right / (float) width;
            frame.showRect.top = frame.showRect.top / (float) height;
            frame.showRect.bottom = frame.showRect.bottom / (float) height;
            frame.fadeInTime = (int) (jsonObject.getDouble("fi") * 1000.0);
            frame.fadeOutTime = (int) (jsonObject.getDouble("fo") * 1000.0);
            return frame;
        }
    }

    public static ThemeTrack parse(JSONObject jsonObject) {
        try {
            JSONArray arraykeyframes = jsonObject.getJSONArray("tracks");
            int width = jsonObject.getInt("w");
            int height = jsonObject.getInt("h");
            int beginTime = (int) (jsonObject.getDouble("begintime") * 1000);
            int duration = (int) (jsonObject.getDouble("duration") * 1000);
            String type = jsonObject.getString("type");
            List<TrackKeyFrame> listKeyframes = new ArrayList<>();
            for (int i = 0; arraykeyframes != null && i < arraykeyframes.length(); i++) {
                TrackKeyFrame frame = TrackKeyFrame.parse(width, height, arraykeyframes.getJSONObject(i));
                if (frame != null) {
                    listKeyframes.add(frame);
                }
            }
            return new ThemeTrack(beginTime, duration, width, height, type, listKeyframes);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
