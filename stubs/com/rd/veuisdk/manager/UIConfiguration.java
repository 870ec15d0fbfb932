// Stand-in for the video-editing SDK (RD VEUISdk): album, editor and export-screen options.
package com.rd.veuisdk.manager;

import android.os.Bundle;

public class UIConfiguration {
    public enum EditAndExportModules {SOUNDTRACK, DUBBING, FILTER, TITLING, SPECIAL_EFFECTS, CLIP_EDITING}

    public enum ClipEditingModules {
        IMAGE_DURATION_CONTROL, EDIT, TRIM, VIDEO_SPEED_CONTROL, SPLIT, COPY, PROPORTION, SORT, TEXT, REVERSE, TRANSITION
    }

    /** The options as set on the builder, by setter name. */
    public final Bundle values;

    private UIConfiguration(Bundle values) {
        this.values = values;
    }

    public static class Builder {
        private final Bundle b = new Bundle();

        public Builder useCustomAlbum(boolean v) { b.putBoolean("useCustomAlbum", v); return this; }
        public Builder enableWizard(boolean v) { b.putBoolean("enableWizard", v); return this; }
        public Builder enableAutoRepeat(boolean v) { b.putBoolean("enableAutoRepeat", v); return this; }
        public Builder setVoiceLayoutType(int v) { b.putInt("voiceLayoutType", v); return this; }
        public Builder setAlbumSupportFormat(int v) { b.putInt("albumSupportFormat", v); return this; }
        public Builder setVideoProportion(int v) { b.putInt("videoProportion", v); return this; }
        public Builder setFilterType(int v) { b.putInt("filterType", v); return this; }
        public Builder setMediaCountLimit(int v) { b.putInt("mediaCountLimit", v); return this; }
        public Builder enableAlbumCamera(boolean v) { b.putBoolean("enableAlbumCamera", v); return this; }
        public Builder setEffectUrl(String v) { b.putString("effectUrl", v); return this; }
        public Builder setMusicUrl(String v) { b.putString("musicUrl", v); return this; }
        public Builder setCloudMusicUrl(String v) { b.putString("cloudMusicUrl", v); return this; }
        public Builder setTitlingUrl(String v) { b.putString("titlingUrl", v); return this; }
        public Builder setFontUrl(String v) { b.putString("fontUrl", v); return this; }
        public Builder setSpecialEffectsUrl(String v) { b.putString("specialEffectsUrl", v); return this; }
        public Builder setFilterUrl(String v) { b.putString("filterUrl", v); return this; }
        public Builder setTransitionUrl(String v) { b.putString("transitionUrl", v); return this; }
        public Builder setNewMusicUrl(String v) { b.putString("newMusicUrl", v); return this; }
        public Builder setNewCloudMusicUrl(String v) { b.putString("newCloudMusicUrl", v); return this; }
        public Builder enableLocalMusic(boolean v) { b.putBoolean("enableLocalMusic", v); return this; }
        public Builder enableTitlingAndSpecialEffectOuter(boolean v) { b.putBoolean("enableTitlingAndSpecialEffectOuter", v); return this; }

        public Builder enableMV(boolean enable, String url) {
            b.putBoolean("enableMV", enable);
            b.putString("mvUrl", url);
            return this;
        }

        public Builder enableNewMV(boolean enable, String url) {
            b.putBoolean("enableMV", enable);
            b.putString("newMvUrl", url);
            return this;
        }

        public Builder setEditAndExportModuleVisibility(EditAndExportModules module, boolean visible) {
            b.putBoolean(module.name(), visible);
            return this;
        }

        public Builder setClipEditingModuleVisibility(ClipEditingModules module, boolean visible) {
            b.putBoolean(module.name(), visible);
            return this;
        }

        public UIConfiguration get() {
            return new UIConfiguration(new Bundle(b));
        }
    }
}
