/*
 * Callback through which volume controls report a mix track's level by its index, and the
 * background music level.
 */
package com.talralio.demo.fragment.helper;

public interface IMixFactor {
    /**
     * 合拍声音音量
     * index:合拍binder下标  mixFactor:合拍音量
     */
    public void onMixVoice(int index, int mixFactor);

    /**
     * 背景音乐音量
     */
    public void onMusicFactor(int musicFactor);
}
