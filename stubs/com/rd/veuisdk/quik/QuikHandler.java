// Stand-in for the video-editing SDK (RD VEUISdk): the quick-video templates and the effect chosen from them.
package com.rd.veuisdk.quik;

import com.rd.veuisdk.model.AETextMediaInfo;

import java.util.List;

public class QuikHandler {
    public enum QuikTemplate {
        Boxed
    }

    public static class EffectInfo {
        public final QuikTemplate template;
        public final int iconId;
        public final String musicPath;
        public final String aeZipName;
        private final boolean piantou;
        private List<AETextMediaInfo> aeTextMediaList;

        public EffectInfo(QuikTemplate template, int iconId, String musicPath, String aeZipName, boolean piantou) {
            this.template = template;
            this.iconId = iconId;
            this.musicPath = musicPath;
            this.aeZipName = aeZipName;
            this.piantou = piantou;
        }

        /** Whether the effect is an opening (AE template) segment. */
        public boolean isPiantou() {
            return piantou;
        }

        public List<AETextMediaInfo> getAETextMediaList() {
            return aeTextMediaList;
        }

        public void setAETextMediaList(List<AETextMediaInfo> list) {
            aeTextMediaList = list;
        }
    }
}
