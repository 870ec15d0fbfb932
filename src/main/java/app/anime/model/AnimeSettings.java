/*
 * Turns an Anime's frames into timed ClipItems for the renderer, converting each frame's play time
 * in seconds to a frame index at FPS. Each text frame's animate-in length is bounded by the gap to
 * the next frame's start, or to the anime's end for the last one. Outside the typewriter template
 * that length is also capped at ANIM_FRAMES. Clips take one of four entrance styles in turn,
 * chosen by the frame's position in the list.
 */
package app.anime.model;

import com.dalmeren.anime.entity.Anime;
import com.dalmeren.anime.entity.Frame;

import java.util.ArrayList;
import java.util.List;

/**
 * The anime prepared for the renderer: 30 frames a second, one clip per text frame.
 */
public class AnimeSettings {
    public static final int FPS = 30;
    /** Longest animate-in of one clip, in frames. */
    private static final int ANIM_FRAMES = 10;

    public final Anime anime;
    public final List<ClipItem> clips = new ArrayList<>();

    public AnimeSettings(Anime anime) {
        this.anime = anime;
        List<Frame> frames = anime.getFrames();
        // With no frame list no clips are built, but anime is still set, so getTotalFrames keeps
        // working.
        if (frames == null) {
            return;
        }
        // Template id 2 gives typewriter timing: the animate-in runs over the clip's whole span
        // instead of at most ANIM_FRAMES.
        boolean typewriter = anime.getTemplateId() == 2;
        // Computed once and used as the end point of the last frame, and of any frame whose
        // successor is null.
        int total = getTotalFrames();
        for (int i = 0; i < frames.size(); i++) {
            Frame frame = frames.get(i);
            // Skipped frames still advance i, so they count in the effect rotation below.
            if (frame == null || frame.getFrameText() == null) {
                continue;
            }
            // Seconds are rounded to the nearest frame, for example 1.25 s × 30 = 37.5 → 38.
            int start = Math.round(frame.getPlayTime() * FPS);
            int next = i + 1 < frames.size() && frames.get(i + 1) != null
                    ? Math.round(frames.get(i + 1).getPlayTime() * FPS) : total;
            // The span is at least 1, so a successor that starts at the same time or earlier still
            // leaves a one-frame animation. Example: start 38 and next 60 give span 22, and a
            // non-typewriter duration of min(10, 22) = 10.
            int span = Math.max(1, next - start);
            ClipItem clip = new ClipItem(frame.getFrameText(), start, typewriter ? span : Math.min(ANIM_FRAMES, span));
            clip.autoSize = frame.getFrameText().isAdaptive();
            clip.typewriter = typewriter;
            // The effects take turns so that consecutive lines enter differently.
            switch (i % 4) {
                case 0:
                    clip.animType = 0;
                    clip.slideUp = true;
                    clip.fade = true;
                    break;
                case 1:
                    clip.animType = 1;
                    break;
                case 2:
                    clip.animType = 0;
                    clip.scaleFrom = 0.3f;
                    clip.bouncy = true;
                    clip.pivot = 1;
                    break;
                // For i % 4 == 3, rotateMode 0 enables the 3D turn that the default of -1 leaves
                // off.
                default:
                    clip.animType = 0;
                    clip.rotateMode = 0;
                    clip.fade = true;
                    break;
            }
            clips.add(clip);
        }
    }

    /**
     * Rounds up, so a partial last frame counts: 4.01 s × 30 ≈ 120.3 → 121 frames.
     */
    public int getTotalFrames() {
        return (int) Math.ceil(anime.getDuration() * FPS);
    }
}
