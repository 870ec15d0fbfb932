/*
 * Volume panel callbacks, implemented by MixEditActivity.
 */
package com.talralio.demo.listener;

/**
 * 音量调节：配乐音量、原声音量（0~100），确定
 */
public interface IVoiceListener {
    void onMusic(int progress);

    void onOriginal(int progress);

    void onSure();
}
