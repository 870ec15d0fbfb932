/*
 * Carries the settings AudioEffectsView reads: head image source, image-to-view size ratio, star
 * count, tick delay in milliseconds and ring spacing factor. The fields are public and mutable,
 * and the nested builder's build copies its current values into a fresh instance each call.
 */
package com.ixlevel.baseui.view.audioeffects;

public class AudioEffectConfig {

    //head image url
    public String imgHead;
    /**
     * Fraction of the view's side given to the center image; AudioEffectsView floors the product
     * to a multiple of ten.
     */
    public float imgSizeRatio;
    /**
     * Number of stars kept alive; zero means none are generated.
     */
    public int starsCount;
    //画面刷新间隔
    public int refreshRate;
    //波纹间隙相对于小图的倍数
    public int rippleGap;

    public static final class AudioEffectConfigBuilder {
        private String imgHead;
        private float imgSizeRatio;
        private int starsCount;
        private int refreshRate;
        /**
         * Only builder field with a non-zero default; the others stay null or 0 unless set.
         */
        private int rippleGap = 2;

        private AudioEffectConfigBuilder() {
        }

        public static AudioEffectConfigBuilder anAudioEffectConfig() {
            return new AudioEffectConfigBuilder();
        }

        public AudioEffectConfigBuilder withImgSizeRatio(float imgSizeRatio) {
            this.imgSizeRatio = imgSizeRatio;
            return this;
        }

        public AudioEffectConfigBuilder withStarsCount(int starsCount) {
            this.starsCount = starsCount;
            return this;
        }

        public AudioEffectConfigBuilder withRefreshRate(int refreshRate) {
            this.refreshRate = refreshRate;
            return this;
        }

        public AudioEffectConfigBuilder withImgHead(String imgHead) {
            this.imgHead = imgHead;
            return this;
        }

        public AudioEffectConfigBuilder withRippleGap(int rippleGap) {
            this.rippleGap = rippleGap;
            return this;
        }

        public AudioEffectConfig build() {
            AudioEffectConfig audioEffectConfig = new AudioEffectConfig();
            audioEffectConfig.imgHead = this.imgHead;
            audioEffectConfig.imgSizeRatio = this.imgSizeRatio;
            audioEffectConfig.starsCount = this.starsCount;
            audioEffectConfig.refreshRate = this.refreshRate;
            audioEffectConfig.rippleGap = this.rippleGap;
            return audioEffectConfig;
        }
    }
}
