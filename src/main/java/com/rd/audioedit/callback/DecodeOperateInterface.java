/*
 * Callbacks a decoder uses to report progress, success and failure.
 */
package com.rd.audioedit.callback;

/**
 * 解码过程中的操作
 */
public interface DecodeOperateInterface {

    void updateDecodeProgress(int progress);

    void decodeSuccess();

    void decodeFail();
}
