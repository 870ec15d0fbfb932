/*
 * What the share presenter calls: a new QR link, the share count, or sharing closed.
 */
package com.beldarex.loveeditor.ui.share;

import com.library.arch.mvp.BaseView;

public interface ShareView extends BaseView {
    void updateQrCode(String url);

    void updateShareCount(int k_shareTotal);

    void shareClosed();
}
